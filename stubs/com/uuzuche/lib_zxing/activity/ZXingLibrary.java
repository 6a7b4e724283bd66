// Stand-in for lib_zxing's ZXingLibrary: the scanner would size itself by the display; there is no
// camera scanner here, so initDisplayOpinion has nothing to do.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
