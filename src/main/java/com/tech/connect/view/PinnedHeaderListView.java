/*
 * Registers itself as the ListView's real scroll listener. On each scroll it asks the adapter for
 * the header of the section at the first visible row, lays that header out at the list's width and
 * works out how far up to shift it. dispatchDraw then paints the header over the children. A
 * listener passed to setOnScrollListener is stored and called after this work.
 */
package com.tech.connect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tech.connect.adapter.SectionedBaseAdapter;

/**
 * A ListView over a SectionedBaseAdapter that keeps the header of the topmost section drawn at
 * the top; the next section's header pushes it up as it arrives. A scroll listener set by the
 * caller still receives every scroll callback.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private SectionedBaseAdapter adapter;
    private OnScrollListener userScrollListener;
    private View header;
    /**
     * Zero or negative: how far the pinned header is pushed up by the next section's header.
     */
    private float headerOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Calls super because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    /**
     * Only this overload records the adapter; an adapter set through
     * ListView.setAdapter(ListAdapter) leaves it null, and then no header is pinned.
     */
    public void setAdapter(SectionedBaseAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter != null && visibleItemCount > 0 && adapter.getCount() > 0) {
            int section = adapter.getSectionForPosition(firstVisibleItem);
            // The previous header view is passed back so the adapter can reuse it.
            header = adapter.getSectionHeaderView(section, header, this);
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerOffset = 0;
            // Starts at 1 because row 0 lies under the pinned header, and only the first following
            // section header matters. Example: a header 40px high with the next header's top at 25
            // gives an offset of -15.
            for (int i = 1; i < visibleItemCount; i++) {
                if (adapter.isSectionHeader(firstVisibleItem + i)) {
                    int top = getChildAt(i).getTop();
                    if (top < header.getMeasuredHeight()) {
                        headerOffset = top - header.getMeasuredHeight();
                    }
                    break;
                }
            }
            invalidate();
        } else {
            // With no adapter, no rows or an empty adapter, no header is drawn.
            header = null;
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the header covers the top rows.
        super.dispatchDraw(canvas);
        if (header != null) {
            canvas.save();
            canvas.translate(0, headerOffset);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
