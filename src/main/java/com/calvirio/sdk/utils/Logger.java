/*
 * Wraps android.util.Log behind two static switches, where enabled gates every level and verbose
 * also gates q. Each message passes through String.valueOf, so a null message is logged as the
 * text null instead of throwing.
 */
package com.calvirio.sdk.utils;

import android.util.Log;

/**
 * SDK 日志；q 为数据量大的调试输出，默认关闭
 */
public class Logger {
    public static boolean enabled = true;
    public static boolean verbose = false;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void q(String tag, String msg) {
        if (enabled && verbose) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
