package com.norratra.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

public class AppUtils {
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0.0.0";
        }
        return versionName;
    }

    /**
     * 根据默认 Locale 返回地区
     */
    public static String getRegion() {
        String regionId = "";
        String locale = Locale.getDefault().toString().toUpperCase();
        if (locale.contains("")) {
            regionId = "";
        } else if (locale.contains("")) {
            regionId = "";
        }
        return regionId;
    }

    /**
     * 当前应用包名是否不是指定的包名
     */
    public static boolean isNotSmartHomeApp(Context context) {
        return !("com.example.smarthomeforlinuxapp".equals(context.getPackageName()));
    }
}
