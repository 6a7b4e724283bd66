/*
 * Binds MyLvYouActivity's llPei, llYue and flContainer fields by id from the root view, and each
 * lookup requires a view of the stated type. unbind sets the fields and target back to null.
 */
package com.tech.connect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;

public class MyLvYouActivity_ViewBinding<T extends MyLvYouActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyLvYouActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llPei = Utils.findRequiredViewAsType(source, R.id.llPei, "field 'llPei'", LinearLayout.class);
    target.llYue = Utils.findRequiredViewAsType(source, R.id.llYue, "field 'llYue'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.flContainer, "field 'flContainer'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.llPei = null;
    target.llYue = null;
    target.flContainer = null;

    this.target = null;
  }
}
