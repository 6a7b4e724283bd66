package com.tech.connect.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * App-wide toast for code without an activity at hand. Like CommonBaseActivity.showToast, one
 * Toast is reused so quick repeated calls replace the text.
 */
public class ToastUtil {

    private static ToastUtil instance;
    private Toast toast;

    public static ToastUtil getInstance() {
        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }

    private ToastUtil() {
    }

    public void showToastShort(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }
}
