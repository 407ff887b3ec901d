/*
 * Reads the screen size from the display metrics of the context's resources. The extra width names
 * all return getScreenWidth. Both dp helpers widen the value to double and pass it to
 * DensityUtil.dip2px, so they give the same result.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;

/**
 * The size of the screen in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getWidthPixels(Context context) {
        return getScreenWidth(context);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, (double) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, (double) dp);
    }
}
