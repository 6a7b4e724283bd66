/*
 * A ViewPager whose swiping can be switched off. It logs any IllegalArgumentException thrown by
 * base touch handling and treats the event as unhandled.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends android.support.v4.view.ViewPager {

    private boolean isCanSlide = true;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlide(boolean canSlide) {
        isCanSlide = canSlide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With sliding off, the event is reported as unhandled, so page swipes never start.
        if(!isCanSlide){
            return false;
        }
        try{
            return super.onTouchEvent(event);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets touches go on to the child views while sliding is off.
        if(!isCanSlide){
            return false;
        }
        try{
            return super.onInterceptTouchEvent(event);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }
}
