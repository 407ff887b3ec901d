/*
 * Gathers small static helpers: a digits-only password check, a sleep that keeps the interrupt
 * flag, a string lookup through MyApp's context, and one-based zone group names.
 */
package com.landalia.utils;

import android.content.Context;

import com.landalia.global.MyApp;
import com.zben.ieye.R;

/**
 * 摄像头密码与防区名称等工具
 */
public class PasswordUtils {

    /** 摄像头密码只能由数字组成 */
    public static boolean isValid(String password) {
        // Example: null and "" fail, "0420" passes, and "12a4" fails at index 2. Character.isDigit
        // also accepts non-ASCII digits.
        if (password == null || password.length() == 0) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            if (!Character.isDigit(password.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    public static void sleepThread(long millis) {
        sleep(millis);
    }

    public static String getString(int resId) {
        // Requires MyApp to have been constructed, because it reads MyApp.app.
        return MyApp.app.getContext().getString(resId);
    }

    /** 防区组名称：第group组（从0开始）为“防区 group+1” */
    public static String getGroupName(Context context, int group) {
        return context.getString(R.string.area) + (group + 1);
    }
}
