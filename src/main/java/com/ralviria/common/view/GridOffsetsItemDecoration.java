package com.ralviria.common.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the cells of a GridLayoutManager list: no gap at the outer edges, and every cell
 * keeps the same size.
 */
public class GridOffsetsItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private int horizontalItemOffsets;
    private int verticalItemOffsets;

    /**
     * orientation is the grid's scroll direction, LinearLayoutManager.VERTICAL or HORIZONTAL.
     */
    public GridOffsetsItemDecoration(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The gap in pixels between two cells side by side.
     */
    public void setHorizontalItemOffsets(int px) {
        horizontalItemOffsets = px;
    }

    /**
     * The gap in pixels between two cells one above the other.
     */
    public void setVerticalItemOffsets(int px) {
        verticalItemOffsets = px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = layoutManager.getSpanCount();
        int spanIndex = lp.getSpanIndex();
        boolean firstLine = layoutManager.getSpanSizeLookup()
                .getSpanGroupIndex(parent.getChildAdapterPosition(view), spanCount) == 0;
        boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        int across = vertical ? horizontalItemOffsets : verticalItemOffsets;
        int along = vertical ? verticalItemOffsets : horizontalItemOffsets;
        // Each cell gives up the same share of the gaps across a line, e.g. with 3 spans and a
        // 9 px gap: 0+6, 3+3, 6+0.
        int start = spanIndex * across / spanCount;
        int end = across - (spanIndex + 1) * across / spanCount;
        int before = firstLine ? 0 : along;
        if (vertical) {
            outRect.set(start, before, end, 0);
        } else {
            outRect.set(before, start, 0, end);
        }
    }
}
