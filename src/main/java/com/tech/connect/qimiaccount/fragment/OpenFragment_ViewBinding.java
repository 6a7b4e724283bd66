/*
 * Butter Knife binding: the constructor finds R.id.rvOpen in source and stores it in
 * target.rvOpen, failing if the view is absent or not a RecyclerView. unbind nulls the field and
 * the target, and a second call throws.
 */
package com.tech.connect.qimiaccount.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;

/**
 * Binds the fragment's rvOpen field to its view by id, and clears it again on unbind.
 */
public class OpenFragment_ViewBinding<T extends OpenFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OpenFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rvOpen = Utils.findRequiredViewAsType(source, R.id.rvOpen, "field 'rvOpen'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.rvOpen = null;

    this.target = null;
  }
}
