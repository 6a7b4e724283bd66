// Stand-in for RongCloud's repackaged Universal-Image-Loader FadeInBitmapDisplayer: the
// com.nostra13.universalimageloader one under the kit's name.
package io.rong.imageloader.core.display;

public class FadeInBitmapDisplayer extends com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer {

    public FadeInBitmapDisplayer(int durationMillis) {
        super(durationMillis);
    }
}
