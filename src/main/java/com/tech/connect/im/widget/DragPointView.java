package com.tech.connect.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * An unread badge that can be dragged away once a drag listener is set: released more than three
 * badge heights from where it started, it hides and tells the listener; released closer, it
 * springs back. A tap still clicks.
 */
public class DragPointView extends TextView {

    private OnDragListencer dragListencer;
    private float downX, downY;

    public DragPointView(Context context) {
        super(context);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListencer(OnDragListencer dragListencer) {
        this.dragListencer = dragListencer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListencer == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                double distance = Math.hypot(getTranslationX(), getTranslationY());
                setTranslationX(0);
                setTranslationY(0);
                if (distance > getHeight() * 3) {
                    setVisibility(GONE);
                    dragListencer.onDragOut();
                    return true;
                }
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    public interface OnDragListencer {
        void onDragOut();
    }
}
