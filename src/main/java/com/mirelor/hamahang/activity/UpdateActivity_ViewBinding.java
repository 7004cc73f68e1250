/*
 * ButterKnife view binding for UpdateActivity. It assigns the version label, the update button and
 * the up-to-date text from the layout through required, type-checked lookups; a missing view fails
 * with the field's name in the error. unbind nulls the three fields and the target, and throws if
 * it is called a second time.
 */
package com.mirelor.hamahang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirelor.hamahang.R;

public class UpdateActivity_ViewBinding implements Unbinder {
  private UpdateActivity target;

  @UiThread
  public UpdateActivity_ViewBinding(UpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateActivity_ViewBinding(UpdateActivity target, View source) {
    this.target = target;

    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.updateBtn = Utils.findRequiredViewAsType(source, R.id.check_new_version, "field 'updateBtn'", TextView.class);
    target.updatedText = Utils.findRequiredViewAsType(source, R.id.updated_text, "field 'updatedText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateActivity target = this.target;
    // A second call would otherwise reset fields on an activity that is no longer bound, so it
    // fails instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.updateBtn = null;
    target.updatedText = null;
  }
}
