package com.ralviria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Screen, keyboard and image-file helpers.
 */
public class AndroidUtil {

    /**
     * Uses the system display metrics, so no Context is needed.
     */
    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The app's picture folder on external storage, created when missing.
     */
    public static File getImageFileDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /**
     * A new, not yet existing file in the picture folder, named by the current time.
     */
    public static File getImageFile(Context context) {
        return new File(getImageFileDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A new file in the external cache for the camera to write a photo into.
     */
    public static File getTempImageFile(Context context) {
        return new File(context.getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A content Uri another app may write to, served by the FileProvider at
     * "<package>.fileprovider".
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Intent getCaptureImageIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Asks the media scanner to index the file, so it shows up in the gallery.
     */
    public static void notifyMedia(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
