/*
 * ButterKnife binding class for ContributionActivity: the constructors look up the btn_hamkari
 * view and store it in hamkari_txt, and unbind clears that field again. Each instance can be
 * unbound once; a second call throws IllegalStateException.
 */
package com.mirelor.hamahang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class ContributionActivity_ViewBinding implements Unbinder {
    private ContributionActivity target;

    @UiThread
    public ContributionActivity_ViewBinding(ContributionActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set or the required view is not found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContributionActivity_ViewBinding(ContributionActivity target, View source) {
        this.target = target;

        target.hamkari_txt = Utils.findRequiredViewAsType(source, R.id.btn_hamkari, "field 'hamkari_txt'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContributionActivity target = this.target;
        // target is nulled right after this check, so any repeat call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hamkari_txt = null;
    }
}
