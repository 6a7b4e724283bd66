/*
 * Fills in InputTextDialog's three view fields by resource id, then clears them on unbind. The
 * constructor looks up each view under the source view, and unbind nulls the fields and drops the
 * target.
 */
package com.tech.connect.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;

public class InputTextDialog_ViewBinding<T extends InputTextDialog> implements Unbinder {
  protected T target;

  @UiThread
  public InputTextDialog_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or one of the wrong type throws an exception that names the field.
    target.mLlSend = Utils.findRequiredViewAsType(source, R.id.ll_send_message, "field 'mLlSend'", LinearLayout.class);
    target.mEtMessage = Utils.findRequiredViewAsType(source, R.id.et_input_message, "field 'mEtMessage'", EditText.class);
    target.mVInputBoxContainer = Utils.findRequiredView(source, R.id.ll_edit_text_area, "field 'mVInputBoxContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlSend = null;
    target.mEtMessage = null;
    target.mVInputBoxContainer = null;

    this.target = null;
  }
}
