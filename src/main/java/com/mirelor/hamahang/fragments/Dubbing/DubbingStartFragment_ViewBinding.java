/*
 * Fills and clears the loading frame and blur image fields of a DubbingStartFragment. The
 * constructor looks each id up in the root view and casts it to the expected type. unbind nulls
 * the target reference first and then both fields, so a repeated call throws.
 */
package com.mirelor.hamahang.fragments.Dubbing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class DubbingStartFragment_ViewBinding implements Unbinder {
  private DubbingStartFragment target;

  @UiThread
  public DubbingStartFragment_ViewBinding(DubbingStartFragment target, View source) {
    this.target = target;

    target.loading_view = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loading_view'", FrameLayout.class);
    target.blur = Utils.findRequiredViewAsType(source, R.id.blur, "field 'blur'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DubbingStartFragment target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading_view = null;
    target.blur = null;
  }
}
