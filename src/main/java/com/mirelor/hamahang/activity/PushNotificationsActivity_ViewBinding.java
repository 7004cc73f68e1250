/*
 * Looks up four views of a PushNotificationsActivity by resource id, checks each one's type and
 * stores it in the activity's fields, and unbind later sets those fields back to null. Binding
 * happens in the constructor, and unbind may run only once for each binding.
 */
package com.mirelor.hamahang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class PushNotificationsActivity_ViewBinding implements Unbinder {
    private PushNotificationsActivity target;

    @UiThread
    public PushNotificationsActivity_ViewBinding(PushNotificationsActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set before this call.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PushNotificationsActivity_ViewBinding(PushNotificationsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is not found or the view has another type; the quoted
        // string names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.pushNotifiRV = Utils.findRequiredViewAsType(source, R.id.pushNotificationsRecycler, "field 'pushNotifiRV'", RecyclerView.class);
        target.no_notificationIcon = Utils.findRequiredViewAsType(source, R.id.no_notificationIcon, "field 'no_notificationIcon'", TextView.class);
        target.emptyresultView = Utils.findRequiredViewAsType(source, R.id.emptyresultView, "field 'emptyresultView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PushNotificationsActivity target = this.target;
        // A second unbind call fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every bound field so the activity no longer refers to these views after
        // unbinding.
        target.toolbar = null;
        target.pushNotifiRV = null;
        target.no_notificationIcon = null;
        target.emptyresultView = null;
    }
}
