package com.tech.connect.im.widget;

import android.content.Context;

import com.ralviria.common.dialog.BottomDialog;

/**
 * A bottom-sheet menu. GroupDetailActivity only declares a field of this type and never shows
 * one, so it is the plain BottomDialog under this name.
 */
public class BottomMenuDialog extends BottomDialog {

    public BottomMenuDialog(Context context) {
        super(context);
    }
}
