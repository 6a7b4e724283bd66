/*
 * getItemOffsets reserves a strip of height pixels below each row, and onDraw paints a line into
 * that strip. Both skip the row whose adapter position is the last of state's item count.
 */
package com.ralviria.common.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A horizontal line under every row of a vertical list except the last.
 */
public class HLineDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * Thickness in pixels, converted from dp with the system display density; for example, 0.5 dp
     * at density 3 gives round(1.5) = 2 px, and at density 1 round(0.5) = 1 px.
     */
    private final int height;

    /**
     * A thin grey line.
     */
    public HLineDivider() {
        this(0.5f);
    }

    public HLineDivider(float heightDp) {
        this("#EEEEEE", heightDp);
    }

    public HLineDivider(String colorHex, float heightDp) {
        paint.setColor(Color.parseColor(colorHex));
        // Never thinner than one pixel.
        height = Math.max(1, Math.round(heightDp * Resources.getSystem().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the gap opens below each row and never above the
        // first.
        outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The line spans the list's width inside its horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin and follows translationY, so the line moves
            // with a row that is being animated.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // Compares against the state's item count for the current layout pass rather than asking
        // the adapter.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
