/*
 * Fills RenCaiCatChoose2Activity's two list fields from the given view by id. unbind clears both
 * fields and drops the target, and calling unbind a second time throws IllegalStateException.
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

public class RenCaiCatChoose2Activity_ViewBinding<T extends RenCaiCatChoose2Activity> implements Unbinder
{
	protected T target;

	@UiThread
	public RenCaiCatChoose2Activity_ViewBinding(T target, View source)
	{
		this.target = target;

		// findRequiredViewAsType throws when the id is missing or the view is not of the expected
		// type, and the quoted field name goes into that error.
		target.leftListview = Utils.findRequiredViewAsType(source, R.id.left_listview, "field 'leftListview'", ListView.class);
		target.pinnedListView = Utils.findRequiredViewAsType(source, R.id.pinnedListView, "field 'pinnedListView'", PinnedHeaderListView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.leftListview = null;
		target.pinnedListView = null;

		this.target = null;
	}
}
