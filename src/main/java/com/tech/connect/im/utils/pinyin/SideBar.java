package com.tech.connect.im.utils.pinyin;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The contact list's letter bar: the same view as com.tech.connect.view.SideBar, used through its
 * OnTouchingLetterChangedListener and setTextView.
 */
public class SideBar extends com.tech.connect.view.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
