package com.tech.connect.share;

import com.tech.connect.util.BitmapUtils;

/**
 * The WeChat file helpers (readFromFile, extractThumbNail) live in BitmapUtils with the other
 * thumbnail helpers; this name reaches them.
 */
public class WeixinShareUtil extends BitmapUtils {
}
