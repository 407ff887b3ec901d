/*
 * Shows toasts from resource IDs or from text. The overloads that take a duration bucket it
 * through lengthOf, and the others use LENGTH_SHORT.
 */
package com.landalia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

    /**
     * Toast's documented durations are its two length constants, so any duration above 2000 maps
     * to LENGTH_LONG. Everything else, including 2000 and negative values, maps to LENGTH_SHORT;
     * for example, 3500 gives LONG and 1500 gives SHORT.
     */
    private static int lengthOf(int duration) {
        return duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, lengthOf(duration)).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showTextMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, lengthOf(duration)).show();
    }

    public static void showToastText(Context context, String text, int duration) {
        Toast.makeText(context, text, lengthOf(duration)).show();
    }
}
