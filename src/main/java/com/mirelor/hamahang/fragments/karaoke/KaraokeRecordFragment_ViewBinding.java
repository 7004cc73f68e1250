/*
 * Connects a KaraokeRecordFragment to its inflated layout. The constructor finds each view by id,
 * casts it where a class is given, and assigns it straight into the fragment's fields. It also
 * routes taps on the volume button to volumeBtnClick. unbind clears all those fields and the
 * listener once, and throws if called again, so the fragment can rely on these fields only between
 * binding and unbinding.
 */
package com.mirelor.hamahang.fragments.karaoke;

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
import com.mirelor.hamahang.views.VisualizerView2;

public class KaraokeRecordFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields receive the views. It is null after unbind, which marks this binding
   * as spent.
   */
  private KaraokeRecordFragment target;

  /**
   * The volume button is kept here because its listener must still be removed in unbind after the
   * fragment's own field is nulled.
   */
  private View volumeBtnView;

  /**
   * Runs on the UI thread. Any id absent from the layout, or a view not of the requested class,
   * makes the constructor throw, naming the field in the message.
   */
  @UiThread
  public KaraokeRecordFragment_ViewBinding(final KaraokeRecordFragment target, View source) {
    this.target = target;

    View view;
    // divider, and later white_circle, are looked up without a class check, so a view of any type
    // satisfies them.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    // The field name and the id differ here: visualizerView is read from R.id.visualizer. Renaming
    // either side means keeping this pair in step.
    target.visualizerView = Utils.findRequiredViewAsType(source, R.id.visualizer, "field 'visualizerView'", VisualizerView2.class);
    // The volume button is found once as a View, then cast to TextView for the field and reused
    // both for the listener and for unbinding.
    view = Utils.findRequiredView(source, R.id.volumeBtn, "field 'volumeBtn' and method 'volumeBtnClick'");
    target.volumeBtn = Utils.castView(view, R.id.volumeBtn, "field 'volumeBtn'", TextView.class);
    volumeBtnView = view;
    // Debounced, so taps in quick succession call volumeBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.volumeBtnClick();
      }
    });
    target.mic_icon = Utils.findRequiredViewAsType(source, R.id.mic_icon, "field 'mic_icon'", TextView.class);
    target.sound_icon = Utils.findRequiredViewAsType(source, R.id.sound_icon, "field 'sound_icon'", TextView.class);
    target.sound_controller = Utils.findRequiredViewAsType(source, R.id.sound_controller, "field 'sound_controller'", FrameLayout.class);
    // videoView is found under R.id.videoview and bound as a FrameLayout, so the field holds a
    // container rather than a video widget.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoView'", FrameLayout.class);
    target.coverImgV = Utils.findRequiredViewAsType(source, R.id.coverImgV, "field 'coverImgV'", ImageView.class);
    target.record_layout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'record_layout'", LinearLayout.class);
    target.success_layout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'success_layout'", FrameLayout.class);
    target.record_blur = Utils.findRequiredViewAsType(source, R.id.record_blur, "field 'record_blur'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", FrameLayout.class);
    target.seekbar_frame = Utils.findRequiredViewAsType(source, R.id.seekbar_frame, "field 'seekbar_frame'", FrameLayout.class);
    target.switch_cameraIconTV = Utils.findRequiredViewAsType(source, R.id.switch_cameraIconTV, "field 'switch_cameraIconTV'", TextView.class);
    target.switch_backgroundImg = Utils.findRequiredViewAsType(source, R.id.switch_backgroundImg, "field 'switch_backgroundImg'", ImageView.class);
    target.switchCamera_layout = Utils.findRequiredViewAsType(source, R.id.switchCamera_layout, "field 'switchCamera_layout'", RelativeLayout.class);
    target.blur_message = Utils.findRequiredViewAsType(source, R.id.blur_message, "field 'blur_message'", TextView.class);
    target.white_circle = Utils.findRequiredView(source, R.id.white_circle, "field 'white_circle'");
    // These ids match the same-named views in KaraokePlayerFragment's layout. Lookups search only
    // within source, so each fragment receives its own view instances.
    target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ContentLoadingProgressBar.class);
    target.loading_icon = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loading_icon'", TextView.class);
    target.waiting_layout = Utils.findRequiredViewAsType(source, R.id.waiting_layout, "field 'waiting_layout'", LinearLayout.class);
    target.waiting_message = Utils.findRequiredViewAsType(source, R.id.waiting_message, "field 'waiting_message'", TextView.class);
    target.music_seekbar = Utils.findRequiredViewAsType(source, R.id.music_seekbar, "field 'music_seekbar'", SeekBar.class);
    target.speck_seek = Utils.findRequiredViewAsType(source, R.id.speck_seek, "field 'speck_seek'", SeekBar.class);
    // Lyrics here are bound as a RecyclerView, whereas the player screen shows them in a TextView
    // inside a ScrollView.
    target.lyric_recycler = Utils.findRequiredViewAsType(source, R.id.lyric_recycler, "field 'lyric_recycler'", RecyclerView.class);
    target.lyricLayout = Utils.findRequiredViewAsType(source, R.id.lyricLayout, "field 'lyricLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaraokeRecordFragment target = this.target;
    // Throws on a second call, because the first call already cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is reset so that the fragment holds no references to views of a destroyed
    // layout.
    target.divider = null;
    target.visualizerView = null;
    target.volumeBtn = null;
    target.mic_icon = null;
    target.sound_icon = null;
    target.sound_controller = null;
    target.videoView = null;
    target.coverImgV = null;
    target.record_layout = null;
    target.success_layout = null;
    target.record_blur = null;
    target.topLayout = null;
    target.seekbar_frame = null;
    target.switch_cameraIconTV = null;
    target.switch_backgroundImg = null;
    target.switchCamera_layout = null;
    target.blur_message = null;
    target.white_circle = null;
    target.loading_progress = null;
    target.loading_icon = null;
    target.waiting_layout = null;
    target.waiting_message = null;
    target.music_seekbar = null;
    target.speck_seek = null;
    target.lyric_recycler = null;
    target.lyricLayout = null;

    // Detaching the listener releases its captured reference to the fragment. volumeBtnView is
    // non-null here because a constructor that completes has always set it.
    volumeBtnView.setOnClickListener(null);
    volumeBtnView = null;
  }
}
