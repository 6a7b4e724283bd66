package com.ralviria.oss;

/**
 * The outcome of one file's upload.
 */
public class OssResult {
    public boolean isSuccess;
    /**
     * The local path that was uploaded.
     */
    public String srcUrl;
    /**
     * The uploaded file's URL; null when the upload failed.
     */
    public String aliUrl;
}
