/*
 * Dialog base that applies R.style.DialogStyle unless a style is given, and shows messages through
 * one reused Toast.
 */
package com.ralviria.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.ralviria.common.R;

public class BaseDialog extends Dialog {

    private Toast toast;

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.DialogStyle);
    }

    public BaseDialog(@NonNull Context context, int style) {
        super(context, style);
    }

    protected void showToast(String msg) {
        if (toast == null) {
            // Created once with empty text; later calls replace the text. Unlike the activity's
            // showToast, an empty message is shown as given.
            toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }
}
