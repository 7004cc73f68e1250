/*
 * ButterKnife binding for KaraokeActivity: the constructors find karaoke_pager and karaoke_tabs in
 * the root view and assign them to the fields of the same names, and unbind sets both back to
 * null. The single-argument constructor searches the window's decor view, so the layout must be
 * set first. unbind works once per instance; a repeat call throws IllegalStateException.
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

public class KaraokeActivity_ViewBinding implements Unbinder {
    private KaraokeActivity target;

    @UiThread
    public KaraokeActivity_ViewBinding(KaraokeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KaraokeActivity_ViewBinding(KaraokeActivity target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a ViewPager, naming 'karaoke_pager' in the
        // message.
        target.karaoke_pager = Utils.findRequiredViewAsType(source, R.id.karaoke_pager, "field 'karaoke_pager'", ViewPager.class);
        target.karaoke_tabs = Utils.findRequiredViewAsType(source, R.id.karaoke_tabs, "field 'karaoke_tabs'", PagerSlidingTabStrip.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KaraokeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes any second unbind fail the check above instead of
        // clearing the fields again.
        this.target = null;

        target.karaoke_pager = null;
        target.karaoke_tabs = null;
    }
}
