/*
 * ButterKnife binding for EntranceActivity: the constructors look up viewPager, mainLayout and
 * titles in the root view and assign them to pager, mainLayout and indicator, and unbind clears
 * all three. The single-argument constructor searches the window's decor view, so setContentView
 * must already have run. A second unbind on the same instance throws IllegalStateException.
 */
package com.mirelor.hamahang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;
import com.viewpagerindicator.CirclePageIndicator;

public class EntranceActivity_ViewBinding implements Unbinder {
    private EntranceActivity target;

    @UiThread
    public EntranceActivity_ViewBinding(EntranceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EntranceActivity_ViewBinding(EntranceActivity target, View source) {
        this.target = target;

        target.pager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'pager'", ViewPager.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
        // The quoted string names the field in the error thrown when the view is missing or is not
        // a CirclePageIndicator.
        target.indicator = Utils.findRequiredViewAsType(source, R.id.titles, "field 'indicator'", CirclePageIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EntranceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so this instance cannot
        // bind or unbind again.
        this.target = null;

        target.pager = null;
        target.mainLayout = null;
        target.indicator = null;
    }
}
