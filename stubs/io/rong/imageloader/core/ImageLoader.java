// Stand-in for RongCloud's repackaged Universal-Image-Loader: hands on to
// com.nostra13.universalimageloader 1.9.5, which RongIM.init configures.
package io.rong.imageloader.core;

import android.widget.ImageView;

public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options.options);
    }
}
