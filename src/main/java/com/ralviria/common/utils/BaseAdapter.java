/*
 * Adapts a list to a RecyclerView. onCreateViewHolder inflates the same layout for every row into
 * a BaseHolder, and onBindViewHolder wires the click and long-click listeners before handing the
 * row to the subclass's convert. getItemCount falls back to fakeCount when the data is null or
 * empty, so convert can be called for positions that have no data item. notifyDataListChanged
 * swaps in a new list and redraws every row.
 */
package com.ralviria.common.utils;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter that inflates itemLayoutId for every row and binds it through convert.
 * Rows report clicks and long clicks with their adapter position.
 */
public abstract class BaseAdapter<T, H extends BaseHolder> extends RecyclerView.Adapter<H> {

    protected int itemLayoutId;
    /**
     * Held by reference as passed in, not copied; it may be null, which getItemCount treats as
     * empty.
     */
    private List<T> data;
    /**
     * Placeholder rows shown while data is empty.
     */
    private int fakeCount;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener onItemLongClickListener;

    public BaseAdapter(@LayoutRes int itemLayoutId, List<T> data) {
        this(itemLayoutId, data, 0);
    }

    /**
     * While data is null or empty the list shows fakeCount rows, which convert draws as
     * placeholders.
     */
    public BaseAdapter(@LayoutRes int itemLayoutId, List<T> data, int fakeCount) {
        this.itemLayoutId = itemLayoutId;
        this.data = data;
        this.fakeCount = fakeCount;
    }

    protected abstract void convert(H holder, int position);

    @SuppressWarnings("unchecked")
    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return (H) new BaseHolder(view);
    }

    @Override
    public void onBindViewHolder(final H holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read when the click happens, not when the row was
                    // bound, so a row shifted by later inserts or removals reports where it is
                    // now.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener == null) {
                    // Returning false leaves the long press unconsumed when no listener is set.
                    return false;
                }
                onItemLongClickListener.onItemClick(v, holder.getAdapterPosition());
                return true;
            }
        });
        convert(holder, position);
    }

    @Override
    public int getItemCount() {
        // For example, 3 items give 3 rows; an empty or null list with fakeCount 5 gives 5
        // placeholder rows, and with fakeCount 0 it gives none.
        int size = data == null ? 0 : data.size();
        return size == 0 ? fakeCount : size;
    }

    /**
     * Shows list in place of the current data.
     */
    public void notifyDataListChanged(List<T> list) {
        this.data = list;
        // Rebinds every row at once, with no per-item change animations.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
