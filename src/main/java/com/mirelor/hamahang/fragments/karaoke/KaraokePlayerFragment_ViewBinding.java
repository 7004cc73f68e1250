/*
 * Connects a KaraokePlayerFragment to its inflated layout. The constructor looks up each view by
 * id in the source view, casts it to the field's type and assigns it directly into the fragment's
 * fields, then wires the start button to startClick. unbind reverses this by nulling every field
 * and detaching the click listener, and it may run only once per binding.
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

public class KaraokePlayerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null on unbind, which is how a repeated unbind is
   * detected.
   */
  private KaraokePlayerFragment target;

  /**
   * The start button is kept separately so unbind can remove its listener after the fragment's own
   * field has been cleared.
   */
  private View startView;

  /**
   * Must run on the UI thread. Each lookup is required, so a missing id or a view of the wrong
   * class fails here, with the quoted field name in the message, rather than later as a null
   * field.
   */
  @UiThread
  public KaraokePlayerFragment_ViewBinding(final KaraokePlayerFragment target, View source) {
    this.target = target;

    View view;
    target.seekbar_frame = Utils.findRequiredViewAsType(source, R.id.seekbar_frame, "field 'seekbar_frame'", FrameLayout.class);
    target.top_cover = Utils.findRequiredViewAsType(source, R.id.top_cover, "field 'top_cover'", FrameLayout.class);
    target.musicSeekbar = Utils.findRequiredViewAsType(source, R.id.musicSeekbar, "field 'musicSeekbar'", SeekBar.class);
    target.player_cover = Utils.findRequiredViewAsType(source, R.id.player_cover, "field 'player_cover'", ImageView.class);
    target.bigPlaybtn = Utils.findRequiredViewAsType(source, R.id.bigPlaybtn, "field 'bigPlaybtn'", ImageView.class);
    target.lyricLayout = Utils.findRequiredViewAsType(source, R.id.lyricLayout, "field 'lyricLayout'", FrameLayout.class);
    target.lyricsBgIV = Utils.findRequiredViewAsType(source, R.id.lyricsBgIV, "field 'lyricsBgIV'", ImageView.class);
    target.lyricScrollView = Utils.findRequiredViewAsType(source, R.id.lyricScrollView, "field 'lyricScrollView'", ScrollView.class);
    target.lyricTV = Utils.findRequiredViewAsType(source, R.id.lyricTV, "field 'lyricTV'", TextView.class);
    target.with_camera = Utils.findRequiredViewAsType(source, R.id.with_camera, "field 'with_camera'", TextView.class);
    target.without_camera = Utils.findRequiredViewAsType(source, R.id.without_camera, "field 'without_camera'", TextView.class);
    target.cam_switch = Utils.findRequiredViewAsType(source, R.id.cam_switch, "field 'cam_switch'", SwitchCompat.class);
    // The start view is fetched once as a plain View so that the same reference can be cast into
    // the field, stored for unbinding and given the click listener.
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'startClick'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", Button.class);
    startView = view;
    // The debouncing listener filters taps that arrive immediately after one another. This keeps a
    // quick double tap from running startClick twice and committing two transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startClick();
      }
    });
    target.loading_view = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loading_view'", FrameLayout.class);
    target.loading_icon = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loading_icon'", TextView.class);
    target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaraokePlayerFragment target = this.target;
    // Because target is cleared before the fields are reset, a second unbind hits this check and
    // throws instead of running on a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekbar_frame = null;
    target.top_cover = null;
    target.musicSeekbar = null;
    target.player_cover = null;
    target.bigPlaybtn = null;
    target.lyricLayout = null;
    target.lyricsBgIV = null;
    target.lyricScrollView = null;
    target.lyricTV = null;
    target.with_camera = null;
    target.without_camera = null;
    target.cam_switch = null;
    target.start = null;
    target.loading_view = null;
    target.loading_icon = null;
    target.loading_progress = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment, so the
    // button no longer keeps the fragment reachable.
    startView.setOnClickListener(null);
    startView = null;
  }
}
