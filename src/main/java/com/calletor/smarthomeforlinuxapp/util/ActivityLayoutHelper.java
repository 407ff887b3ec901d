package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;

/**
 * Puts a layout into a screen. The callers use several names for the same step.
 */
public class ActivityLayoutHelper {

    public static void setLayout(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
    }

    public static void setContentLayout(Activity activity, int layoutId) {
        setLayout(activity, layoutId);
    }

    public static void setContentView(Activity activity, int layoutId) {
        setLayout(activity, layoutId);
    }

    public static void applyLayout(Activity activity, int layoutId) {
        setLayout(activity, layoutId);
    }

    public static void addContentLayout(Activity activity, int layoutId) {
        setLayout(activity, layoutId);
    }
}
