/*
 * Connects SettingActivity's annotated view fields to its layout: each constructor looks up every
 * view by id under a root view and assigns it to the matching field, failing if a required view is
 * missing or has another type. unbind clears the stored target and sets each of those fields back
 * to null, and a second call throws because the target is already null.
 */
package com.mirelor.hamahang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup passes a field description so a missing or wrongly typed view fails with an
    // error naming it; these sixteen assignments must match the sixteen @BindView fields.
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.editLayout, "field 'editLayout'", RelativeLayout.class);
    target.subscribeStatusLayout = Utils.findRequiredViewAsType(source, R.id.subscribeStatusLayout, "field 'subscribeStatusLayout'", RelativeLayout.class);
    target.continuation = Utils.findRequiredViewAsType(source, R.id.continuation, "field 'continuation'", RelativeLayout.class);
    target.offlineMusics = Utils.findRequiredViewAsType(source, R.id.offlineMusics, "field 'offlineMusics'", RelativeLayout.class);
    target.ContributionLayout = Utils.findRequiredViewAsType(source, R.id.contributionLayout, "field 'ContributionLayout'", RelativeLayout.class);
    target.aboutUs = Utils.findRequiredViewAsType(source, R.id.aboutUs, "field 'aboutUs'", RelativeLayout.class);
    target.exitLayout = Utils.findRequiredViewAsType(source, R.id.exitLayout, "field 'exitLayout'", RelativeLayout.class);
    target.updateLayout = Utils.findRequiredViewAsType(source, R.id.updateLayout, "field 'updateLayout'", RelativeLayout.class);
    target.sendMessageLayout = Utils.findRequiredViewAsType(source, R.id.sendMessageLayout, "field 'sendMessageLayout'", RelativeLayout.class);
    target.userIV = Utils.findRequiredViewAsType(source, R.id.userIV, "field 'userIV'", TextView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
    target.deadLine = Utils.findRequiredViewAsType(source, R.id.deadLine, "field 'deadLine'", TextView.class);
    target.ubadgef = Utils.findRequiredViewAsType(source, R.id.ubadgef, "field 'ubadgef'", FrameLayout.class);
    target.ubadge = Utils.findRequiredViewAsType(source, R.id.ubadge, "field 'ubadge'", TextView.class);
    target.offlineMusicCountTxt = Utils.findRequiredViewAsType(source, R.id.offlineMusicCountTxt, "field 'offlineMusicCountTxt'", TextView.class);
    target.switch_btn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'switch_btn'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Clearing target before the views makes unbind usable once; any later call reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any SettingActivity code that touches
    // them after unbind sees null.
    target.editLayout = null;
    target.subscribeStatusLayout = null;
    target.continuation = null;
    target.offlineMusics = null;
    target.ContributionLayout = null;
    target.aboutUs = null;
    target.exitLayout = null;
    target.updateLayout = null;
    target.sendMessageLayout = null;
    target.userIV = null;
    target.mainLayout = null;
    target.deadLine = null;
    target.ubadgef = null;
    target.ubadge = null;
    target.offlineMusicCountTxt = null;
    target.switch_btn = null;
  }
}
