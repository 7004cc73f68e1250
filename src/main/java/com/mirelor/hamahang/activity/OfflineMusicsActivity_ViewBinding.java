/*
 * Binds the offline-music screen's views into fields of an OfflineMusicsActivity and later clears
 * them. The constructor looks up ten views by id and checks each against its expected widget
 * class. unbind nulls the same fields and may run only once per binding.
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

/**
 * Implements Unbinder so the caller can keep this object and release every bound view with a
 * single unbind call.
 */
public class OfflineMusicsActivity_ViewBinding implements Unbinder {
  private OfflineMusicsActivity target;

  @UiThread
  public OfflineMusicsActivity_ViewBinding(OfflineMusicsActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineMusicsActivity_ViewBinding(OfflineMusicsActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view has
    // another class. A layout change that drops or retypes one of these views therefore fails at
    // bind time.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.offlineCountIcon = Utils.findRequiredViewAsType(source, R.id.offlineMusicCountIV, "field 'offlineCountIcon'", Button.class);
    target.offlineCountLayout = Utils.findRequiredViewAsType(source, R.id.offlineMusicCountLayout, "field 'offlineCountLayout'", RelativeLayout.class);
    target.offlineCountTxt = Utils.findRequiredViewAsType(source, R.id.offlineMusicCountTxt, "field 'offlineCountTxt'", TextView.class);
    target.usedTeraficIcon = Utils.findRequiredViewAsType(source, R.id.usedTeraficIV, "field 'usedTeraficIcon'", Button.class);
    target.usedTeraficLayout = Utils.findRequiredViewAsType(source, R.id.usedTeraficLayout, "field 'usedTeraficLayout'", RelativeLayout.class);
    target.usedTeraficTxt = Utils.findRequiredViewAsType(source, R.id.usedTeraficTxt, "field 'usedTeraficTxt'", TextView.class);
    target.deleteAllIcon = Utils.findRequiredViewAsType(source, R.id.deleteAllMusicIV, "field 'deleteAllIcon'", Button.class);
    target.deleteAllLayout = Utils.findRequiredViewAsType(source, R.id.deleteAllMusicLayout, "field 'deleteAllLayout'", RelativeLayout.class);
    target.deleteAllTxt = Utils.findRequiredViewAsType(source, R.id.deleteAllMusicTxt, "field 'deleteAllTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineMusicsActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.offlineCountIcon = null;
    target.offlineCountLayout = null;
    target.offlineCountTxt = null;
    target.usedTeraficIcon = null;
    target.usedTeraficLayout = null;
    target.usedTeraficTxt = null;
    target.deleteAllIcon = null;
    target.deleteAllLayout = null;
    target.deleteAllTxt = null;
  }
}
