/*
 * Caches child views by id in a SparseArray, so findViewById runs only on the first lookup of each
 * found id per holder; getView casts the result to whatever view type the caller asks for.
 */
package com.ralviria.common.utils;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder that finds child views by id once and keeps them.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // An id that is not found is stored as null, which reads as absent, so it is searched
            // again on the next call.
            views.put(id, view);
        }
        return (V) view;
    }
}
