package com.tech.connect.im.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralviria.common.view.CircleImageView;

/**
 * The round avatar of the IM screens: the same view as CircleImageView.
 */
public class SelectableRoundedImageView extends CircleImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
