/*
 * Finds the left ListView and the PinnedHeaderListView in the source view and assigns them to
 * ZwkCatChoose2Activity's fields; unbind sets those fields and the held target to null.
 */
package com.tech.connect.zhaorencai;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.connect.R;
import com.tech.connect.view.PinnedHeaderListView;

public class ZwkCatChoose2Activity_ViewBinding<T extends ZwkCatChoose2Activity> implements Unbinder {
  protected T target;

  @UiThread
  public ZwkCatChoose2Activity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if a view is missing or has the wrong type, naming the field in the message.
    target.leftListview = Utils.findRequiredViewAsType(source, R.id.left_listview, "field 'leftListview'", ListView.class);
    target.pinnedListView = Utils.findRequiredViewAsType(source, R.id.pinnedListView, "field 'pinnedListView'", PinnedHeaderListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftListview = null;
    target.pinnedListView = null;

    this.target = null;
  }
}
