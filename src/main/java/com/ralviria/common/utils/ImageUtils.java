package com.ralviria.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap sizing and saving for the cropper; saving also for the video recorder's thumbnail.
 */
public class ImageUtils {

    /**
     * The bitmap's size scaled down, keeping its aspect ratio, to fit the screen. A bitmap that
     * already fits keeps its size.
     */
    public static Size getImage(Context context, Bitmap bitmap) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = Math.min(1f, Math.min((float) dm.widthPixels / bitmap.getWidth(),
                (float) dm.heightPixels / bitmap.getHeight()));
        Size size = new Size();
        size.width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        size.height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return size;
    }

    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache and returns its path, or null when it
     * cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class Size {
        public int width;
        public int height;
    }
}
