/*
 * Fills and clears the pager and tab strip fields of a KaraokeHomeFragment. Each id is looked up
 * in the root view and cast to ViewPager or PagerSlidingTabStrip. unbind drops the target
 * reference and then both fields, and a second call throws.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.mirelor.hamahang.R;

public class KaraokeHomeFragment_ViewBinding implements Unbinder {
  private KaraokeHomeFragment target;

  @UiThread
  public KaraokeHomeFragment_ViewBinding(KaraokeHomeFragment target, View source) {
    this.target = target;

    target.karaoke_pager = Utils.findRequiredViewAsType(source, R.id.karaoke_pager, "field 'karaoke_pager'", ViewPager.class);
    target.karaoke_tabs = Utils.findRequiredViewAsType(source, R.id.karaoke_tabs, "field 'karaoke_tabs'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaraokeHomeFragment target = this.target;
    // Guards against a second unbind, since the reference is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.karaoke_pager = null;
    target.karaoke_tabs = null;
  }
}
