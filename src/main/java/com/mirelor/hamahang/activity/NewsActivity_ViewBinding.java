/*
 * Connects NewsActivity's view fields to the views in its layout, and releases them again. The
 * constructor looks up each id in a source view, by default the window's decor view, and assigns
 * the cast result to the matching field. unbind later sets every one of those fields to null. An
 * instance can be unbound only once.
 */
package com.mirelor.hamahang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class NewsActivity_ViewBinding implements Unbinder {
    private NewsActivity target;

    @UiThread
    public NewsActivity_ViewBinding(NewsActivity target) {
        // Uses the activity's decor view as the root for every lookup, so the content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewsActivity_ViewBinding(NewsActivity target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field description if the id is missing or the view
        // has another type. A layout without matching ids therefore fails here rather than at
        // first use.
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerLayout'", RelativeLayout.class);
        target.detailsLayoutTop = Utils.findRequiredViewAsType(source, R.id.detailsLayoutTop, "field 'detailsLayoutTop'", LinearLayout.class);
        target.detailsLayout = Utils.findRequiredViewAsType(source, R.id.detailInformationLayout, "field 'detailsLayout'", LinearLayout.class);
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'titleTV'", TextView.class);
        target.subtitleTV = Utils.findRequiredViewAsType(source, R.id.subtitleTV, "field 'subtitleTV'", TextView.class);
        target.titleTVTop = Utils.findRequiredViewAsType(source, R.id.titleTVTop, "field 'titleTVTop'", TextView.class);
        target.subtitleTVTop = Utils.findRequiredViewAsType(source, R.id.subtitleTVTop, "field 'subtitleTVTop'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", ImageView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.bodyTV = Utils.findRequiredViewAsType(source, R.id.bodyTV, "field 'bodyTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsActivity target = this.target;
        // A second call to unbind throws, because the target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so the binding holds
        // nothing after this call.
        this.target = null;

        // Nulls each bound view field so the activity stops referencing the old views.
        target.mainLayout = null;
        target.headerLayout = null;
        target.detailsLayoutTop = null;
        target.detailsLayout = null;
        target.titleTV = null;
        target.subtitleTV = null;
        target.titleTVTop = null;
        target.subtitleTVTop = null;
        target.scrollView = null;
        target.imgBg = null;
        target.image = null;
        target.bodyTV = null;
    }
}
