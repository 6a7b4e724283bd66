/*
 * Divides its height into equal cells, one per entry in LETTERS, and draws each entry centred in
 * its cell. onTouchEvent maps the finger's y position to a cell. Only when the cell changes does
 * it report that entry to whichever listeners are set, show it in textView and bold it. Lifting or
 * cancelling the touch clears the choice.
 */
package com.tech.connect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical index bar: "☆" (hot entries), A-Z and "#". Touching or sliding over it reports the
 * letter under the finger to either listener style and shows it in the optional centre TextView
 * until the finger lifts.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndexListener indexListener;
    private OnTouchingLetterChangedListener letterListener;
    private TextView textView;
    /**
     * Index into LETTERS of the cell under the finger, or -1 when the bar is not touched.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setIndexListener(IndexListener indexListener) {
        this.indexListener = indexListener;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.letterListener = listener;
    }

    /**
     * The big letter shown while touching; it is hidden again when the finger lifts.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a height of 560px gives 28 cells of 20px. Adding a third of the text size to
        // the middle of the cell roughly centres the glyphs, which are drawn on their baseline.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setFakeBoldText(i == chosen);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resetting to -1 lets the next touch on the same letter report it again.
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Example: height 560 and y 45 give 45/560*28 = 2.25, so index 2, "B". The cast truncates
        // toward zero, so a point less than one cell above the bar still gives 0. Points below the
        // bar give 28 or more and are ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Reports only when the cell changes, so sliding within one letter calls the listeners
        // once.
        if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            String letter = LETTERS[index];
            if (indexListener != null) {
                indexListener.onIndexAt(letter);
            }
            if (letterListener != null) {
                letterListener.onTouchingLetterChanged(letter);
            }
            if (textView != null) {
                textView.setText(letter);
                textView.setVisibility(VISIBLE);
            }
            invalidate();
        }
        // Returning true for ACTION_DOWN is what makes the view receive the move events that
        // follow.
        return true;
    }

    public interface IndexListener {
        void onIndexAt(String key);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
