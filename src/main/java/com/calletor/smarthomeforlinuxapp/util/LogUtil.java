package com.calletor.smarthomeforlinuxapp.util;

import android.util.Log;

public class LogUtil {
    /**
     * Nothing in this class sets this to true, so as written every method below returns without
     * logging.
     */
    private static boolean debugEnabled = false; // 调试状态，true为开启，false为关闭

    /**
     * 调试信息
     * @param tag 标签
     * @param mess 打印信息
     */
    public static void logDebug(String tag, String mess) {
        if (debugEnabled) {
            // A null message is logged as a fixed placeholder text instead.
            if (null == mess) {
                Log.d(tag, "mess == null ");
                return;
            }
            Log.d(tag, mess);
        }
    }

    /**
     * log日志信息
     * @param tag 标签
     * @param mess 打印信息
     */
    public static void logInfo(String tag, String mess) {
        if (debugEnabled) {
            if (null == mess) {
                Log.i(tag, "mess == null ");
                return;
            }
            Log.i(tag, mess);
        }
    }

    /**
     * 警告信息
     * @param tag 标签
     * @param mess 打印信息
     */
    public static void logWarn(String tag, String mess) {
        if (debugEnabled) {
            if (null == mess) {
                Log.w(tag, "mess == null ");
                return;
            }
            Log.w(tag, mess);
        }
    }

    /**
     * 错误信息
     * @param tag 标签
     * @param mess 打印信息
     */
    public static void logError(String tag, String mess) {
        if (debugEnabled) {
            if (null == mess) {
                Log.e(tag, "mess == null ");
                return;
            }
            Log.e(tag, mess);
        }
    }

    /**
     * 详细信息
     * @param tag 标签
     * @param mess 打印信息
     */
    public static void logVerbose(String tag, String mess) {
        if (debugEnabled) {
            if (null == mess) {
                Log.v(tag, "mess == null ");
                return;
            }
            Log.v(tag, mess);
        }
    }
}
