package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short notices. The callers use several names for the same thing; all of them end in
 * {@link #show(Context, CharSequence, int)}.
 */
public class ToastUtil {

    private static Toast toast;

    /** Shows the text for the given duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG); a
     * new notice replaces the one still showing. Null or empty text shows nothing. Called off the
     * main thread, it shows the notice from the main thread. */
    public static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.show();
    }

    public static void show(Context context, String text, int duration) {
        show(context, (CharSequence) text, duration);
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    /** Shows the text, long when isLong is true. */
    public static void showToast(Context context, String text, boolean isLong) {
        show(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showResult(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showResMessage(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /** Shows a notice about the device with the given id. */
    public static void showDeviceTip(Context context, String devId) {
        show(context, devId, Toast.LENGTH_SHORT);
    }
}
