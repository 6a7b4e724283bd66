package com.ralviria.common.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ListView adapter: subclasses create a row in newView and fill it in bindView.
 */
public abstract class BaseAdapter2<T> extends android.widget.BaseAdapter {

    private final List<T> items = new ArrayList<>();

    protected abstract View newView(Context context, int position, ViewGroup parent);

    protected abstract void bindView(View view, int position, T item);

    /**
     * Appends to the current items; call notifyDataSetChanged afterwards.
     */
    public void addCollection(Collection<? extends T> collection) {
        items.addAll(collection);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Null outside the items, e.g. for a ListView footer's position.
     */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(parent.getContext(), position, parent);
        }
        bindView(convertView, position, items.get(position));
        return convertView;
    }
}
