/*
 * Builds a tag and message for each log call and routes every output through the (tag, message)
 * overloads. The object-taking overloads turn null into a fixed message and otherwise use
 * toString().
 */
package com.ralviria.common.utils;

/**
 * 封装的LOG 处理类，输出方法为空实现
 */
public class LogTool {
    private static final String TAG = "LogTool";

    public static void e(Object object) {
        if (object == null) {
            e(TAG, "  object  is   null");
            return;
        }
        e(TAG, object.toString());
    }

    public static void w(Object object) {
        if (object == null) {
            w(TAG, "  object  is   null");
            return;
        }
        w(TAG, object.toString());
    }

    public static void i(Object object) {
        if (object == null) {
            i(TAG, "  object  is   null");
            return;
        }
        i(TAG, object.toString());
    }

    /**
     * The tag joins TAG and the class's simple name, so a class named Foo logs under
     * "LogTool_Foo"; clazz must not be null.
     */
    public static void e(Class clazz, Object object) {

        if (object == null) {
            e(TAG + "_" + clazz.getSimpleName(), "  object  is   null");
            return;
        }

        e(TAG + "_" + clazz.getSimpleName(), object.toString());
    }

    public static void i(Class clazz, Object object) {

        if (object == null) {
            i(TAG + "_" + clazz.getSimpleName(), "  object  is   null");
            return;
        }

        i(TAG + "_" + clazz.getSimpleName(), object.toString());
    }

    public static void e(String TAG, String msg) {
    }

    public static void i(String TAG, String msg) {
    }

    public static void w(String TAG, String msg) {
    }

}
