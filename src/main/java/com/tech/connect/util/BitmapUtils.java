package com.tech.connect.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tech.connect.share.WeiXinUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Bitmap and file helpers for WeChat shares, whose thumbData must stay under
 * WeiXinUtils.CONT_THUMB_BYTE_SIZE. share.WeixinShareUtil reaches the same methods.
 */
public class BitmapUtils {

    /**
     * Decodes with a power-of-two sample size so that neither side is far above maxSize.
     */
    public static Bitmap decodeFile(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Bitmap decodeFileForWeixin(File file) {
        return decodeFile(file, WeiXinUtils.CONT_THUMB_IMAGE_SIZE);
    }

    public static byte[] readThumbData(String path) {
        Bitmap bitmap = decodeFileForWeixin(new File(path));
        if (bitmap == null) {
            return null;
        }
        return readThumbDataCompress(bitmap, WeiXinUtils.CONT_THUMB_IMAGE_SIZE, true);
    }

    /**
     * Scales the longer side down to maxSize, then lowers the JPEG quality until the bytes fit
     * CONT_THUMB_BYTE_SIZE.
     */
    public static byte[] readThumbDataCompress(Bitmap bitmap, int maxSize, boolean needRecycle) {
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > WeiXinUtils.CONT_THUMB_BYTE_SIZE && quality > 0);
        if (thumb != bitmap) {
            thumb.recycle();
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * A thumbnail of width x height: cropped from the centre when crop is true, else fitted
     * inside.
     */
    public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
        Bitmap bitmap = decodeFile(new File(path), Math.max(width, height));
        if (bitmap == null) {
            return null;
        }
        float scale = crop ? Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight())
                : Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        if (!crop) {
            return scaled;
        }
        int w = Math.min(width, scaled.getWidth());
        int h = Math.min(height, scaled.getHeight());
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
    }

    /**
     * len -1 reads from offset to the end of the file. Null when the file cannot be read.
     */
    public static byte[] readFromFile(String path, int offset, int len) {
        File file = new File(path);
        byte[] data = new byte[len == -1 ? (int) file.length() - offset : len];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.skipBytes(offset);
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
