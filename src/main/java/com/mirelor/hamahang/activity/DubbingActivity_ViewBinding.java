/*
 * ButterKnife binding for DubbingActivity: the constructors find the karaoke_pager and
 * karaoke_tabs views and assign them to pager and tabStrip, and unbind sets both fields back to
 * null. The single-argument constructor searches the window's decor view, so the layout must
 * already be set. unbind works once per instance; a second call throws IllegalStateException.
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

public class DubbingActivity_ViewBinding implements Unbinder {
    private DubbingActivity target;

    @UiThread
    public DubbingActivity_ViewBinding(DubbingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DubbingActivity_ViewBinding(DubbingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view is of another class, and
        // names the field in its error message.
        target.pager = Utils.findRequiredViewAsType(source, R.id.karaoke_pager, "field 'pager'", ViewPager.class);
        target.tabStrip = Utils.findRequiredViewAsType(source, R.id.karaoke_tabs, "field 'tabStrip'", PagerSlidingTabStrip.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DubbingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means any later unbind call hits the null check above.
        this.target = null;

        target.pager = null;
        target.tabStrip = null;
    }
}
