/*
 * Inflates common_layout_empty straight into this LinearLayout, so the layout's views become this
 * view's own children.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralviria.common.R;

/**
 * Shown by ProxyLayout when a list has no data.
 */
public class EmptyView extends LinearLayout {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot true adds the inflated views to this view instead of returning a separate
        // tree.
        LayoutInflater.from(context).inflate(R.layout.common_layout_empty, this, true);
    }
}
