/*
 * Shows a ShareDialog and only then calls initShareContent on it, so content setup runs after
 * show().
 */
package com.tech.connect.share;

import android.content.Context;

import com.tech.connect.dialog.ShareDialog;

public class ShareUtil {

    public static void showShare(Context context){


        final ShareDialog dialog = new ShareDialog(context);
        dialog.show();
        dialog.initShareContent();
    }
}
