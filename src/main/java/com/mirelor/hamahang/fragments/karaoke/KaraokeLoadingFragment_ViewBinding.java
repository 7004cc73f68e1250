/*
 * Binds each field of KaraokeLoadingFragment to the view with its id inside the inflated root, and
 * unbind sets those fields back to null. The constructor must run after inflation and before the
 * fragment reads any bound field.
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
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class KaraokeLoadingFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; its null value marks bindings that were already
   * released.
   */
  private KaraokeLoadingFragment target;

  /**
   * Each lookup is required: a missing id or a view of another type throws, and the message names
   * the field being bound.
   */
  @UiThread
  public KaraokeLoadingFragment_ViewBinding(KaraokeLoadingFragment target, View source) {
    this.target = target;

    target.seekbar_frame = Utils.findRequiredViewAsType(source, R.id.seekbar_frame, "field 'seekbar_frame'", FrameLayout.class);
    target.top_cover = Utils.findRequiredViewAsType(source, R.id.top_cover, "field 'top_cover'", FrameLayout.class);
    target.musicSeekbar = Utils.findRequiredViewAsType(source, R.id.musicSeekbar, "field 'musicSeekbar'", SeekBar.class);
    target.player_cover = Utils.findRequiredViewAsType(source, R.id.player_cover, "field 'player_cover'", ImageView.class);
    target.lyricLayout = Utils.findRequiredViewAsType(source, R.id.lyricLayout, "field 'lyricLayout'", FrameLayout.class);
    target.lyricScrollView = Utils.findRequiredViewAsType(source, R.id.lyricScrollView, "field 'lyricScrollView'", ScrollView.class);
    target.lyricTV = Utils.findRequiredViewAsType(source, R.id.lyricTV, "field 'lyricTV'", TextView.class);
    target.with_camera = Utils.findRequiredViewAsType(source, R.id.with_camera, "field 'with_camera'", TextView.class);
    target.without_camera = Utils.findRequiredViewAsType(source, R.id.without_camera, "field 'without_camera'", TextView.class);
    target.cam_switch = Utils.findRequiredViewAsType(source, R.id.cam_switch, "field 'cam_switch'", SwitchCompat.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", Button.class);
    target.loading_view = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loading_view'", FrameLayout.class);
    target.blur = Utils.findRequiredViewAsType(source, R.id.blur, "field 'blur'", ImageView.class);
    target.loading_icon = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loading_icon'", TextView.class);
    target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ContentLoadingProgressBar.class);
  }

  /**
   * Clearing the target first makes a second call throw IllegalStateException. Nulling every field
   * drops the fragment's references to the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    KaraokeLoadingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekbar_frame = null;
    target.top_cover = null;
    target.musicSeekbar = null;
    target.player_cover = null;
    target.lyricLayout = null;
    target.lyricScrollView = null;
    target.lyricTV = null;
    target.with_camera = null;
    target.without_camera = null;
    target.cam_switch = null;
    target.start = null;
    target.loading_view = null;
    target.blur = null;
    target.loading_icon = null;
    target.loading_progress = null;
  }
}
