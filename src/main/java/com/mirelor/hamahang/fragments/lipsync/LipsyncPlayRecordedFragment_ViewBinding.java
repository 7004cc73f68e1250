/*
 * Connects LipsyncPlayRecordedFragment to its layout. It looks up the seek bar, its frame and the
 * video view by id and stores them in the fragment's fields. It attaches click listeners on the
 * repeat, play/pause and save views that call the fragment's matching handlers. unbind reverses
 * all of this and may run only once.
 */
package com.mirelor.hamahang.fragments.lipsync;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class LipsyncPlayRecordedFragment_ViewBinding implements Unbinder {
    private LipsyncPlayRecordedFragment target;

    /**
     * These hold the clicked views so unbind can detach their listeners later.
     */
    private View view2131296744;
    private View view2131296710;
    private View view2131296264;

    @UiThread
    public LipsyncPlayRecordedFragment_ViewBinding(final LipsyncPlayRecordedFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has the wrong type, using
        // the quoted description in the message.
        target.lipsync_seekbar = Utils.findRequiredViewAsType(source, R.id.lipsync_seekbar, "field 'lipsync_seekbar'", SeekBar.class);
        target.seekbar_frame = Utils.findRequiredViewAsType(source, R.id.seekbar_frame, "field 'seekbar_frame'", FrameLayout.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.playRecorded_videoview, "field 'videoView'", VideoView.class);
        view = Utils.findRequiredView(source, R.id.repeatTV, "method 'onRepeatBtnClick'");
        view2131296744 = view;
        // ButterKnife's debouncing listener drops a tap that arrives before the previous one has
        // been handled, so a double tap does not re-run the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRepeatBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.play_pauseTV, "method 'onPlayPauseClick'");
        view2131296710 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayPauseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.SaveTV, "method 'onSaveBtnClick'");
        view2131296264 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LipsyncPlayRecordedFragment target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lipsync_seekbar = null;
        target.seekbar_frame = null;
        target.videoView = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous classes.
        view2131296744.setOnClickListener(null);
        view2131296744 = null;
        view2131296710.setOnClickListener(null);
        view2131296710 = null;
        view2131296264.setOnClickListener(null);
        view2131296264 = null;
    }
}
