/*
 * Connects KaraokePlayRecordedFragment to its inflated layout. The constructor looks up five views
 * by id into the fragment's fields and attaches click listeners to three more views, which call
 * onPlayClick, onRepeatBtnClick and onSaveBtnClick. Those three views are kept in fields so unbind
 * can detach their listeners later. unbind clears the fragment's view fields and can run only
 * once.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class KaraokePlayRecordedFragment_ViewBinding implements Unbinder {
  private KaraokePlayRecordedFragment target;

  private View view7f0901c6;

  private View view7f0901e8;

  private View view7f090008;

  @UiThread
  public KaraokePlayRecordedFragment_ViewBinding(final KaraokePlayRecordedFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change breaks binding immediately.
    target.seekbar_frame = Utils.findRequiredViewAsType(source, R.id.seekbar_frame, "field 'seekbar_frame'", FrameLayout.class);
    target.lipsync_seekbar = Utils.findRequiredViewAsType(source, R.id.lipsync_seekbar, "field 'lipsync_seekbar'", SeekBar.class);
    target.playRecorded_frame = Utils.findRequiredViewAsType(source, R.id.playRecorded_frame, "field 'playRecorded_frame'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.playRecorded_videoview, "field 'videoView'", VideoView.class);
    target.coverImgV = Utils.findRequiredViewAsType(source, R.id.playRecorded_coverImgV, "field 'coverImgV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.play_pauseTV, "method 'onPlayClick'");
    view7f0901c6 = view;
    // DebouncingOnClickListener drops clicks arriving while a previous click is still being
    // handled, guarding against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeatTV, "method 'onRepeatBtnClick'");
    view7f0901e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.SaveTV, "method 'onSaveBtnClick'");
    view7f090008 = view;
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
    KaraokePlayRecordedFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekbar_frame = null;
    target.lipsync_seekbar = null;
    target.playRecorded_frame = null;
    target.videoView = null;
    target.coverImgV = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // click classes.
    view7f0901c6.setOnClickListener(null);
    view7f0901c6 = null;
    view7f0901e8.setOnClickListener(null);
    view7f0901e8 = null;
    view7f090008.setOnClickListener(null);
    view7f090008 = null;
  }
}
