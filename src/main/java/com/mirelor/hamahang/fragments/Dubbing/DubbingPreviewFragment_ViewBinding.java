/*
 * Fills and clears three view fields of a DubbingPreviewFragment. The constructor finds each id in
 * the given root view, casts it to the expected widget type and stores it on the fragment.
 * ButterKnife fails if a required view is missing. unbind nulls those fields again and works once
 * per binding.
 */
package com.mirelor.hamahang.fragments.Dubbing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class DubbingPreviewFragment_ViewBinding implements Unbinder {
  private DubbingPreviewFragment target;

  @UiThread
  public DubbingPreviewFragment_ViewBinding(DubbingPreviewFragment target, View source) {
    this.target = target;

    target.lipsync_seekbar = Utils.findRequiredViewAsType(source, R.id.musicSeekbar, "field 'lipsync_seekbar'", SeekBar.class);
    target.seekbar_frame = Utils.findRequiredViewAsType(source, R.id.seekbar_frame, "field 'seekbar_frame'", FrameLayout.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.start, "field 'startBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DubbingPreviewFragment target = this.target;
    // The target reference is the only record of whether this binding is still live, so it decides
    // between clearing and throwing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before the fields makes any second unbind call reach the check above
    // and throw, instead of clearing fields twice.
    this.target = null;

    target.lipsync_seekbar = null;
    target.seekbar_frame = null;
    target.startBtn = null;
  }
}
