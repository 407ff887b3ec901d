package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;

/**
 * Turns density-independent pixels into screen pixels. The callers use several names for the
 * same conversion.
 */
public class DensityUtil {

    /** dp to px, rounded to the nearest pixel. */
    public static int dip2px(Context context, double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dip2px(context, (double) dp);
    }

    public static int dip2px(Context context, Double dp) {
        return dip2px(context, dp.doubleValue());
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, (double) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, (double) dp);
    }

    public static int dp2px(Context context, Double dp) {
        return dip2px(context, dp.doubleValue());
    }

    public static int dpToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, (double) dp);
    }

    public static int toPx(Context context, float dp) {
        return dip2px(context, (double) dp);
    }

    public static int toPixels(Context context, Double dp) {
        return dip2px(context, dp.doubleValue());
    }

    /** The offset of the given dp size in pixels. */
    public static int getOffset(Context context, int dp) {
        return dip2px(context, (double) dp);
    }
}
