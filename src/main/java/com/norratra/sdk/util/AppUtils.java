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
     * A host version "A.B.C" as a number: A * 100 + B * 10 + C, with B and C capped at 9. For
     * example "3.3.0" gives 330, "4.0" gives 400 and "3.2.10" gives 329. A part that is not a
     * number makes parseInt throw.
     */
    public static int versionCode(String version) {
        String[] parts = version.split("\\.");
        int code = 0;
        for (int i = 0; i < 3; i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            code = code * 10 + (i == 0 ? part : Math.min(part, 9));
        }
        return code;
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
