/*
 * Fills six view fields of a QinmiAccountActivity from a root view and later clears them. The
 * constructor looks up each id with Utils.findRequiredViewAsType, which fails at once if a view is
 * absent or of another type, and keeps the activity in target. unbind nulls each field and then
 * target, so it must follow the constructor and may run only once.
 */
package com.tech.connect.qimiaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;

public class QinmiAccountActivity_ViewBinding<T extends QinmiAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QinmiAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvAddAQinmiAccount = Utils.findRequiredViewAsType(source, R.id.tvAddAQinmiAccount, "field 'tvAddAQinmiAccount'", TextView.class);
    target.llNoQinmi = Utils.findRequiredViewAsType(source, R.id.llNoQinmi, "field 'llNoQinmi'", LinearLayout.class);
    target.tvOpenMine = Utils.findRequiredViewAsType(source, R.id.tvOpenMine, "field 'tvOpenMine'", TextView.class);
    target.tvOpenThere = Utils.findRequiredViewAsType(source, R.id.tvOpenThere, "field 'tvOpenThere'", TextView.class);
    target.llHasQinmi = Utils.findRequiredViewAsType(source, R.id.llHasQinmi, "field 'llHasQinmi'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAddAQinmiAccount = null;
    target.llNoQinmi = null;
    target.tvOpenMine = null;
    target.tvOpenThere = null;
    target.llHasQinmi = null;
    target.flContainer = null;

    this.target = null;
  }
}
