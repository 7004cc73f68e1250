/*
 * ButterKnife view binding for SubscriptionStatusActivity. The constructor fills each @BindView
 * field with the view found under the matching id, and unbind clears them again. Each lookup goes
 * through Utils.findRequiredViewAsType, which fails if the id is missing or the view is of a
 * different type; the quoted field name appears in that error. The target reference records
 * whether the binding is still active, so unbind can run only once.
 */
package com.mirelor.hamahang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class SubscriptionStatusActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind; a null value means the bindings have
   * already been cleared.
   */
  private SubscriptionStatusActivity target;

  @UiThread
  public SubscriptionStatusActivity_ViewBinding(SubscriptionStatusActivity target) {
    // The window's decor view is the root of the whole window, so views from the layout set with
    // setContentView can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscriptionStatusActivity_ViewBinding(SubscriptionStatusActivity target, View source) {
    this.target = target;

    // The string names the field, so a missing or wrongly typed view produces an error that says
    // which field failed.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.endDateIcon = Utils.findRequiredViewAsType(source, R.id.endDateIV, "field 'endDateIcon'", Button.class);
    target.endDateLayout = Utils.findRequiredViewAsType(source, R.id.endDateLayout, "field 'endDateLayout'", RelativeLayout.class);
    target.endDateTxt = Utils.findRequiredViewAsType(source, R.id.endDateTxt, "field 'endDateTxt'", TextView.class);
    target.remainDaysIcon = Utils.findRequiredViewAsType(source, R.id.remainDaysIV, "field 'remainDaysIcon'", Button.class);
    target.remainDaysLayout = Utils.findRequiredViewAsType(source, R.id.remainDaysLayout, "field 'remainDaysLayout'", RelativeLayout.class);
    target.remainDaysTxt = Utils.findRequiredViewAsType(source, R.id.remainDaysTxt, "field 'remainDaysTxt'", TextView.class);
    target.playCountIcon = Utils.findRequiredViewAsType(source, R.id.playCountIV, "field 'playCountIcon'", Button.class);
    target.playCountLayout = Utils.findRequiredViewAsType(source, R.id.playCountLayout, "field 'playCountLayout'", RelativeLayout.class);
    target.playCountTxt = Utils.findRequiredViewAsType(source, R.id.playCountTxt, "field 'playCountTxt'", TextView.class);
    target.offlineMusicsIcon = Utils.findRequiredViewAsType(source, R.id.offlineMusicsIV, "field 'offlineMusicsIcon'", Button.class);
    target.offlineMusicsLayout = Utils.findRequiredViewAsType(source, R.id.offlineMusicsLayout, "field 'offlineMusicsLayout'", RelativeLayout.class);
    target.offlineMusicsTxt = Utils.findRequiredViewAsType(source, R.id.offlineMusicsTxt, "field 'offlineMusicsTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionStatusActivity target = this.target;
    // A second call to unbind throws instead of silently nulling fields on an activity that is no
    // longer tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first marks the binding as used before the fields are reset.
    this.target = null;

    // Nulling every field drops the activity's references to its views, leaving the fields as they
    // were before binding.
    target.mainLayout = null;
    target.endDateIcon = null;
    target.endDateLayout = null;
    target.endDateTxt = null;
    target.remainDaysIcon = null;
    target.remainDaysLayout = null;
    target.remainDaysTxt = null;
    target.playCountIcon = null;
    target.playCountLayout = null;
    target.playCountTxt = null;
    target.offlineMusicsIcon = null;
    target.offlineMusicsLayout = null;
    target.offlineMusicsTxt = null;
  }
}
