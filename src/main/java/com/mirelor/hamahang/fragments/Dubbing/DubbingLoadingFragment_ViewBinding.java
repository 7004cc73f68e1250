/*
 * Binds and releases the two annotated views of a DubbingLoadingFragment. The constructor looks
 * each id up under the given root and fails if a view is missing or of the wrong type. unbind
 * clears both fields and may run once per binding; a second call throws IllegalStateException.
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

public class DubbingLoadingFragment_ViewBinding implements Unbinder {
  private DubbingLoadingFragment target;

  @UiThread
  public DubbingLoadingFragment_ViewBinding(DubbingLoadingFragment target, View source) {
    this.target = target;

    target.loading_view = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loading_view'", FrameLayout.class);
    target.blur = Utils.findRequiredViewAsType(source, R.id.blur, "field 'blur'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DubbingLoadingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading_view = null;
    target.blur = null;
  }
}
