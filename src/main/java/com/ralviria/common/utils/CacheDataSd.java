package com.ralviria.common.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps one JSON text (the friend list) in a file of the app's storage.
 */
public class CacheDataSd {

    private static File getCacheFile(Context context) {
        return new File(context.getFilesDir(), "cache_data.json");
    }

    /**
     * The saved bytes, or null when nothing was saved yet.
     */
    public static byte[] ReadSD(Context context) throws IOException {
        File file = getCacheFile(context);
        if (!file.exists()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return data;
    }

    /**
     * Replaces what was saved before.
     */
    public static void SaveSD(Context context, String json) throws IOException {
        try (FileOutputStream out = new FileOutputStream(getCacheFile(context))) {
            out.write(json.getBytes("UTF-8"));
        }
    }
}
