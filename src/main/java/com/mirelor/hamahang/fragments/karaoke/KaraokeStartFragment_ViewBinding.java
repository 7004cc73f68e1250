/*
 * Connects KaraokeStartFragment's annotated fields to views found under the given root and routes
 * clicks on play_toggle and start to PlayBtnClick and startClick. The constructor does every
 * lookup at once. unbind clears the fields and click listeners and may be called only once, since
 * a second call throws.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class KaraokeStartFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which nulls it to mark the bindings as cleared.
     */
    private KaraokeStartFragment target;

    /**
     * Kept so unbind can remove the click listener set on play_toggle.
     */
    private View view2131296711;

    /**
     * Kept so unbind can remove the start button's click listener.
     */
    private View view2131296831;

    @UiThread
    public KaraokeStartFragment_ViewBinding(final KaraokeStartFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout or the view has another
        // type; the quoted text names the field in that error.
        target.seekbar_frame = Utils.findRequiredViewAsType(source, R.id.seekbar_frame, "field 'seekbar_frame'", FrameLayout.class);
        target.top_cover = Utils.findRequiredViewAsType(source, R.id.top_cover, "field 'top_cover'", FrameLayout.class);
        target.musicSeekbar = Utils.findRequiredViewAsType(source, R.id.musicSeekbar, "field 'musicSeekbar'", SeekBar.class);
        target.player_cover = Utils.findRequiredViewAsType(source, R.id.player_cover, "field 'player_cover'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.play_toggle, "field 'play_toggle' and method 'PlayBtnClick'");
        target.play_toggle = Utils.castView(view, R.id.play_toggle, "field 'play_toggle'", TextView.class);
        view2131296711 = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // toggle playback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.PlayBtnClick();
            }
        });
        target.lyricLayout = Utils.findRequiredViewAsType(source, R.id.lyricLayout, "field 'lyricLayout'", FrameLayout.class);
        target.lyricScrollView = Utils.findRequiredViewAsType(source, R.id.lyricScrollView, "field 'lyricScrollView'", ScrollView.class);
        target.lyricTV = Utils.findRequiredViewAsType(source, R.id.lyricTV, "field 'lyricTV'", TextView.class);
        target.with_camera = Utils.findRequiredViewAsType(source, R.id.with_camera, "field 'with_camera'", TextView.class);
        target.without_camera = Utils.findRequiredViewAsType(source, R.id.without_camera, "field 'without_camera'", TextView.class);
        target.cam_switch = Utils.findRequiredViewAsType(source, R.id.cam_switch, "field 'cam_switch'", SwitchCompat.class);
        // The start button is handled the same way, with one lookup serving both the field and the
        // listener.
        view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'startClick'");
        target.start = Utils.castView(view, R.id.start, "field 'start'", Button.class);
        view2131296831 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startClick();
            }
        });
        target.music_title = Utils.findRequiredViewAsType(source, R.id.music_title, "field 'music_title'", TextView.class);
        target.singer_title = Utils.findRequiredViewAsType(source, R.id.singer_title, "field 'singer_title'", TextView.class);
        target.headphone_text = Utils.findRequiredViewAsType(source, R.id.headphone_text, "field 'headphone_text'", TextView.class);
        target.loading_view = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loading_view'", FrameLayout.class);
        target.loading_icon = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loading_icon'", TextView.class);
        target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ContentLoadingProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KaraokeStartFragment target = this.target;
        // A second unbind fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the fragment's references to the views so they can be collected once its view is
        // gone.
        target.seekbar_frame = null;
        target.top_cover = null;
        target.musicSeekbar = null;
        target.player_cover = null;
        target.play_toggle = null;
        target.lyricLayout = null;
        target.lyricScrollView = null;
        target.lyricTV = null;
        target.with_camera = null;
        target.without_camera = null;
        target.cam_switch = null;
        target.start = null;
        target.music_title = null;
        target.singer_title = null;
        target.headphone_text = null;
        target.loading_view = null;
        target.loading_icon = null;
        target.loading_progress = null;

        // Listeners are removed so the views no longer hold callbacks into the fragment.
        view2131296711.setOnClickListener(null);
        view2131296711 = null;
        view2131296831.setOnClickListener(null);
        view2131296831 = null;
    }
}
