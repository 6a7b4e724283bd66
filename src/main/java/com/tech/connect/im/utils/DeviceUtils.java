package com.tech.connect.im.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.ralviria.common.utils.AndroidUtil;

/**
 * Closes the soft keyboard opened for an edit box. The callers pass their activity; the work is
 * AndroidUtil.hideInputMethod's, since every view of the activity shares its window.
 */
public class DeviceUtils {

    public static void hideKeyboard(Context context, EditText editText) {
        AndroidUtil.hideInputMethod((Activity) context);
    }
}
