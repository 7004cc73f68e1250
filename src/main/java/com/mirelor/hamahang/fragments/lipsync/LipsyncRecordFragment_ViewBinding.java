/*
 * Connects LipsyncRecordFragment to its layout. The constructor finds each required view by id,
 * casts it to the field's type and assigns it to the matching fragment field. Only the volume
 * button gets a click listener, which calls volumeBtnClick through ButterKnife's debouncing
 * listener. unbind clears every bound field and the volume listener. A second unbind throws
 * because the target reference is already gone.
 */
package com.mirelor.hamahang.fragments.lipsync;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class LipsyncRecordFragment_ViewBinding implements Unbinder {
    private LipsyncRecordFragment target;

    /**
     * Holds the volume button view so unbind can remove its click listener.
     */
    private View view2131296920;

    @UiThread
    public LipsyncRecordFragment_ViewBinding(final LipsyncRecordFragment target, View source) {
        this.target = target;

        View view;
        // The volume button is both a field and a click target, so it is looked up once with
        // findRequiredView and then cast with castView. The raw view is kept in the local variable
        // for the listener. A missing id or a non-TextView throws with the quoted description.
        target.volumeBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.volumeBtn, "field 'volumeBtn' and method 'volumeBtnClick'"), R.id.volumeBtn, "field 'volumeBtn'", TextView.class);
        view2131296920 = view;
        // The debouncing listener ignores a tap that arrives before the previous one has been
        // handled, so volumeBtnClick does not run twice on a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.volumeBtnClick();
            }
        });
        // The remaining lookups only assign fields; none of these views get listeners here. Each
        // one throws if its id is absent or the view has the wrong type.
        target.mic_icon = Utils.findRequiredViewAsType(source, R.id.mic_icon, "field 'mic_icon'", TextView.class);
        target.sound_icon = Utils.findRequiredViewAsType(source, R.id.sound_icon, "field 'sound_icon'", TextView.class);
        target.seekbar_frame = Utils.findRequiredViewAsType(source, R.id.seekbar_frame, "field 'seekbar_frame'", FrameLayout.class);
        target.musicSeekbar = Utils.findRequiredViewAsType(source, R.id.music_seekbar, "field 'musicSeekbar'", SeekBar.class);
        target.sound_controller = Utils.findRequiredViewAsType(source, R.id.sound_controller, "field 'sound_controller'", FrameLayout.class);
        // divider is bound as a plain View with no cast, so any view type at that id is accepted.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.record_layout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'record_layout'", LinearLayout.class);
        target.success_layout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'success_layout'", FrameLayout.class);
        target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ContentLoadingProgressBar.class);
        target.record_blur = Utils.findRequiredViewAsType(source, R.id.record_blur, "field 'record_blur'", ImageView.class);
        target.waiting_message = Utils.findRequiredViewAsType(source, R.id.waiting_message, "field 'waiting_message'", TextView.class);
        target.waiting_layout = Utils.findRequiredViewAsType(source, R.id.waiting_layout, "field 'waiting_layout'", LinearLayout.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", FrameLayout.class);
        target.blur_message = Utils.findRequiredViewAsType(source, R.id.blur_message, "field 'blur_message'", TextView.class);
        // white_circle is bound as a plain View like divider, with no type check.
        target.white_circle = Utils.findRequiredView(source, R.id.white_circle, "field 'white_circle'");
        // Only the RecyclerView reference is assigned here; its adapter and layout manager are set
        // elsewhere.
        target.lyric_recycler = Utils.findRequiredViewAsType(source, R.id.lyric_recycler, "field 'lyric_recycler'", RecyclerView.class);
        target.switch_cameraIconTV = Utils.findRequiredViewAsType(source, R.id.switch_cameraIconTV, "field 'switch_cameraIconTV'", TextView.class);
        target.switch_backgroundImg = Utils.findRequiredViewAsType(source, R.id.switch_backgroundImg, "field 'switch_backgroundImg'", ImageView.class);
        target.switchCamera_layout = Utils.findRequiredViewAsType(source, R.id.switchCamera_layout, "field 'switchCamera_layout'", RelativeLayout.class);
        target.speck_seek = Utils.findRequiredViewAsType(source, R.id.speck_seek, "field 'speck_seek'", SeekBar.class);
        target.loading_icon = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loading_icon'", TextView.class);
        target.lyricLayout = Utils.findRequiredViewAsType(source, R.id.lyricLayout, "field 'lyricLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LipsyncRecordFragment target = this.target;
        // Clearing target first makes a repeated unbind fail fast instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is set back to null, so the fragment holds no
        // view references after unbind. Any field added to the constructor needs a matching line
        // here.
        target.volumeBtn = null;
        target.mic_icon = null;
        target.sound_icon = null;
        target.seekbar_frame = null;
        target.musicSeekbar = null;
        target.sound_controller = null;
        target.divider = null;
        target.record_layout = null;
        target.success_layout = null;
        target.loading_progress = null;
        target.record_blur = null;
        target.waiting_message = null;
        target.waiting_layout = null;
        target.topLayout = null;
        target.blur_message = null;
        target.white_circle = null;
        target.lyric_recycler = null;
        target.switch_cameraIconTV = null;
        target.switch_backgroundImg = null;
        target.switchCamera_layout = null;
        target.speck_seek = null;
        target.loading_icon = null;
        target.lyricLayout = null;

        // Removing the listener breaks the link from the volume button back to the fragment
        // through the anonymous listener.
        view2131296920.setOnClickListener(null);
        view2131296920 = null;
    }
}
