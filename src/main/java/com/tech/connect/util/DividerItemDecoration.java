package com.tech.connect.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid dividers of one colour: a strip of the given height (dp) below every cell and to the right
 * of every cell except the last column. Not the support library's DividerItemDecoration.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int spanCount, int heightDp, int color) {
        this.spanCount = spanCount;
        this.size = (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int right = position % spanCount == spanCount - 1 ? 0 : size;
        outRect.set(0, 0, right, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }
}
