/*
 * Turns a stored language preference into "cn" or "en" and applies the matching locale to a
 * context's Resources. applyLanguage calls getLanguageSetting, which falls back to
 * getSystemLanguage when the preference is 0.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;

import java.util.Locale;

/**
 * 语言设置管理 - 设置语言为中文或英文
 */
public class LanguageUtil {

    /**
     * 根据保存的语言设置切换应用语言并生效：
     * "cn" 时为简体中文，其余为英文。
     */
    public static void applyLanguage(Context cx) {
        String lan = getLanguageSetting(cx);

        LogUtil.logInfo("switchLanguage=" + "lan:", lan);

        Resources resources = cx.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Only "cn" selects Chinese. Every other value, including "en", gives English.
        if (lan.equals("cn")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            config.locale = Locale.ENGLISH;
        }

        // Changes the configuration of this context's Resources in place. Views already inflated
        // keep their old text until they are recreated.
        resources.updateConfiguration(config, dm);
    }

    /**
     * 获取配置保存的语言设置（0=跟随系统，1=英文，其他=中文）。
     * <p>
     * 注意：本方法只是获取保存的语言设置而已，不会对语言环境造成影响。
     * 如果需要更改，请使用 {@link #applyLanguage(Context)}
     */
    public static String getLanguageSetting(Context cx) {
        int type = AppPrefs.getLanguage(cx);

        // Any value other than 0 or 1 counts as Chinese, so an unexpected stored number gives
        // "cn".
        if (type == 0) {
            return getSystemLanguage();
        } else if (type == 1) {
            return "en";
        } else {
            return "cn";
        }
    }

    /**
     * 获取系统语言，返回 "cn" 或 "en"。
     */
    public static String getSystemLanguage() {
        String lan = Locale.getDefault().toString();
        lan = lan.toLowerCase();
        // Matches any locale string holding "zh", so "zh_CN" and "zh_TW" both give "cn". Every
        // other language, for example "en_US" or "fr_FR", gives "en".
        if (lan.contains("zh")) {
            lan = "cn";
        } else {
            lan = "en";
        }

        LogUtil.logInfo("getSysLanguage:",
                Locale.getDefault().toString().toLowerCase() + "/" + Locale.getDefault().toString()
                        + ",lan:" + lan + "}");

        return lan;
    }
}
