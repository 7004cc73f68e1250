/*
 * Connects LipsycnActivity's pager and tab-strip fields to their views and clears them again. The
 * constructor looks up both ids under a root view, and unbind sets the fields to null, after which
 * a second unbind fails.
 */
package com.mirelor.hamahang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.mirelor.hamahang.R;

public class LipsycnActivity_ViewBinding implements Unbinder {
  private LipsycnActivity target;

  @UiThread
  public LipsycnActivity_ViewBinding(LipsycnActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LipsycnActivity_ViewBinding(LipsycnActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
    // names the field in that error.
    target.lipsync_pager = Utils.findRequiredViewAsType(source, R.id.karaoke_pager, "field 'lipsync_pager'", ViewPager.class);
    target.karaoke_tabs = Utils.findRequiredViewAsType(source, R.id.karaoke_tabs, "field 'karaoke_tabs'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LipsycnActivity target = this.target;
    // The target is cleared before the fields, so calling unbind twice throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lipsync_pager = null;
    target.karaoke_tabs = null;
  }
}
