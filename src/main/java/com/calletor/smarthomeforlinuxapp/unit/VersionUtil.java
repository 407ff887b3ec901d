package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version, its distribution channel, and whether the introduction of this version
 * has been shown.
 */
public class VersionUtil {

    private static final String PREFS = "version_prefs";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name of the app, or an empty string when it cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The channel named in the manifest's meta-data, or the official one. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * Whether the introduction of this version was shown before. The first call for a version
     * returns false and records it as shown.
     */
    public static boolean isIntroduceShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "introduce_shown_" + getVersionName(context);
        boolean shown = prefs.getBoolean(key, false);
        if (!shown) {
            prefs.edit().putBoolean(key, true).apply();
        }
        return shown;
    }

    public static boolean isNewVersion(Context context) {
        return isIntroduceShown(context);
    }
}
