/*
 * Binds and unbinds the main_layout field of a LipsyncListFragment. The constructor looks up
 * R.id.layout in the given view and fails if it is absent or not a RelativeLayout. unbind clears
 * the field and throws if called again.
 */
package com.mirelor.hamahang.fragments.lipsync;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class LipsyncListFragment_ViewBinding implements Unbinder {
    private LipsyncListFragment target;

    @UiThread
    public LipsyncListFragment_ViewBinding(LipsyncListFragment target, View source) {
        this.target = target;

        target.main_layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'main_layout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LipsyncListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.main_layout = null;
    }
}
