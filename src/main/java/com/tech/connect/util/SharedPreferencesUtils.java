/*
 * Saves and reads two strings, the fuwu and lvyou data, each under its own key in the private
 * "profile" preferences file. Every save writes with apply; every load reads its key back.
 */
package com.tech.connect.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    /**
     * Both pairs share this file; their distinct keys keep one value from overwriting the other.
     */
    private static String FILE_COMMON = "profile";

    /**
     * 存储服务(fuwu)数据
     */
    public static void saveFuwu(Context c, String op_fuwu) {
        SharedPreferences mSharedPreferences = c.getSharedPreferences(FILE_COMMON, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_POINT_FUWU, op_fuwu);
        // apply returns before the write reaches disk, but loads in the same process already see
        // the new value.
        editor.apply();
    }

    private static final String KEY_POINT_FUWU = "KEY_POINT_FUWU";

    /**
     * 读取服务(fuwu)数据
     */
    public static String loadFuwu(Context c) {
        SharedPreferences mSharedPreferences = c.getSharedPreferences(FILE_COMMON, Context.MODE_PRIVATE);
        // Gives an empty string, not null, when nothing was saved.
        return mSharedPreferences.getString(KEY_POINT_FUWU, "");
    }

    /**
     * 存储旅游(lvyou)数据
     */
    public static void saveLvyou(Context c, String op_lvyou) {
        SharedPreferences mSharedPreferences = c.getSharedPreferences(FILE_COMMON, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_POINT_LVYOU, op_lvyou);
        editor.apply();
    }

    private static final String KEY_POINT_LVYOU = "KEY_POINT_LVYOU";

    /**
     * 读取旅游(lvyou)数据
     */
    public static String loadLvyou(Context c) {
        SharedPreferences mSharedPreferences = c.getSharedPreferences(FILE_COMMON, Context.MODE_PRIVATE);
        // Gives an empty string when nothing was saved.
        return mSharedPreferences.getString(KEY_POINT_LVYOU, "");
    }

}
