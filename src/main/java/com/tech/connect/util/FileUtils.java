/*
 * Downloads a URL into a local file on a new thread and reports the result to a Handler. It also
 * offers three path helpers: taking the bare file name out of a path, testing whether a path
 * exists, and creating a directory tree. downLoaderFile shows the activity's dialog on the calling
 * thread. The worker thread then copies the response body into the file from
 * AndroidUtil.getImageFile(activity) and sends one message whose arg2 is 200 or 150. The path
 * helpers share no state.
 */
package com.tech.connect.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.utils.AndroidUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
    public static void downLoaderFile(final CommonBaseActivity activity, final Handler handler, final String downUrl, int code) {
        activity.showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                BufferedInputStream stream = null;
                BufferedOutputStream bos = null;
                HttpURLConnection connection = null;
                try {
                    file = AndroidUtil.getImageFile(activity);
                    URL url = new URL(downUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(5 * 1000);
                    connection.setConnectTimeout(5 * 1000);
                    // Asking for the identity encoding keeps the server from compressing the body,
                    // so the bytes copied below are the file itself.
                    connection.setRequestProperty("Accept-Encoding",
                            "identity");
                    connection.getContentLength();

                    stream = new BufferedInputStream(connection.getInputStream());
                    bos = new BufferedOutputStream(new FileOutputStream(file));

                    // Copies in 1024-byte chunks until read returns -1 at end of stream; each
                    // write uses len because the last chunk is usually shorter.
                    byte[] data = new byte[1024];
                    int len;
                    while ((len = stream.read(data)) != -1) {
                        bos.write(data, 0, len);
                    }
                    // Flushes before the success message so no buffered bytes are still pending
                    // when the handler is told 200; the stream is closed only in finally.
                    bos.flush();

                    // arg2: 200 下载成功，150 下载失败
                    Message message = handler.obtainMessage();
                    message.arg2 = 200;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any failure lands here and sends 150: a malformed URL, a 5-second connect or
                    // read timeout, or a write error. A partly written file is left in place.
                    Message message = handler.obtainMessage();
                    message.arg2 = 150;
                    handler.sendMessage(message);
                } finally {
                    // Each resource is null-checked on its own, since the exception may strike
                    // before it was created; close errors are only printed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }


            }
        }).start();

    }

    /**
     * @return 返回不带后缀的文件名
     */
    public static String getFileName(String path) {
        // Null when the path has no '/' or no '.'. For example, "a/b/photo.jpg" gives "photo". The
        // last '.' must come after the last '/', otherwise null is returned as well.
        String fileName = null;
        // A null path throws NullPointerException here.
        int postion = path.lastIndexOf("/");
        int endPosition = path.lastIndexOf(".");
        if (postion != -1) {
            if (endPosition > postion) {
                // The pre-increment skips the slash itself.
                fileName = path.substring(++postion, endPosition);
            }
        }

        return fileName;
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile 文件路径
     */
    public static boolean isFileExit(String strFile) {
        if (TextUtils.isEmpty(strFile)) {
            return false;
        }
        // If building or checking the File throws, the empty catch falls through and the method
        // returns true.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {

        }
        return true;
    }


    /**
     * 创建文件目录
     */
    public static boolean createDir(String dirPath) {

        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                // mkdirs can return false because the directory appeared in the meantime, so
                // isDirectory is checked before reporting failure.
                if (!file.mkdirs() && !file.isDirectory()) {
                    return false;
                }
            }
        } catch (Exception e) {

        }
        // Also true when the path already exists as a plain file, since only exists() is tested.
        return true;
    }

}
