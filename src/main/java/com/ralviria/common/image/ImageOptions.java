package com.ralviria.common.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The library's Glide options; Glide's own defaults apply until a caller sets more.
 */
public class ImageOptions extends RequestOptions {
}
