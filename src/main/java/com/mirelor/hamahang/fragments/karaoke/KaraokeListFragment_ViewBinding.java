/*
 * Fills and clears the root layout field of a KaraokeListFragment. The constructor finds the view
 * by id and casts it to RelativeLayout. unbind drops the target first and then nulls the field, so
 * any second call throws.
 */
package com.mirelor.hamahang.fragments.karaoke;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class KaraokeListFragment_ViewBinding implements Unbinder {
  private KaraokeListFragment target;

  @UiThread
  public KaraokeListFragment_ViewBinding(KaraokeListFragment target, View source) {
    this.target = target;

    target.main_layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'main_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaraokeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main_layout = null;
  }
}
