/*
 * Generated ButterKnife binder that assigns the activity's two list fields by view id. It throws
 * if either view is missing or has the wrong type. unbind nulls both fields and can run only once.
 */
package com.tech.connect.huanzhewan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;
import com.tech.connect.view.PinnedHeaderListView;

public class HuanzhewanChooseActivity_ViewBinding<T extends HuanzhewanChooseActivity> implements Unbinder {
  protected T target;
  @UiThread
  public HuanzhewanChooseActivity_ViewBinding(T target, View source) {
    this.target = target;
    // The quoted field name appears in the exception thrown when the id is absent or the view is
    // not a ListView.
    target.leftListview = Utils.findRequiredViewAsType(source, R.id.left_listview, "field 'leftListview'", ListView.class);
    target.pinnedListView = Utils.findRequiredViewAsType(source, R.id.pinnedListView, "field 'pinnedListView'", PinnedHeaderListView.class);
  }
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.leftListview = null;
    target.pinnedListView = null;

    this.target = null;
  }
}
