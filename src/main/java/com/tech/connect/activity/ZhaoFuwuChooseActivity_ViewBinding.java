/*
 * Binds the activity's two list fields to views looked up by id under the given root, failing if
 * either view is missing. unbind sets both fields to null, and a second unbind throws
 * IllegalStateException because target is already null.
 */
package com.tech.connect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;
import com.tech.connect.view.PinnedHeaderListView;

public class ZhaoFuwuChooseActivity_ViewBinding<T extends ZhaoFuwuChooseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ZhaoFuwuChooseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.leftListview = Utils.findRequiredViewAsType(source, R.id.left_listview, "field 'leftListview'", ListView.class);
    target.pinnedListView = Utils.findRequiredViewAsType(source, R.id.pinnedListView, "field 'pinnedListView'", PinnedHeaderListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at the null check
    // above.
    this.target = null;

    target.leftListview = null;
    target.pinnedListView = null;
  }
}
