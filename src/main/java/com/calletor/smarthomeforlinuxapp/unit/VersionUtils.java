/*
 * Compares dotted three-part version strings. Wrappers compare either the value from
 * SysApplication.getLanguage or the version saved with the last login against a target version.
 * compareVersions returns 1 when main is equal to or newer than version, 0 when it is older, and
 * -1 for any invalid input.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.app.Activity;
import android.content.Context;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;

public class VersionUtils {

    /**
     * Fixed reference that compareAppVersion checks the application's getLanguage value against.
     */
    private static String appVersion = "2.3.6";

    public static int compareAppVersion(Activity context){
        // A null activity yields -1, the same code as an invalid version, so callers cannot tell
        // the two cases apart.
        return context == null ? -1 : compareVersions(((SysApplication)context.getApplication()).getLanguage(), appVersion);
    }

    public static int compareActivityVersion(Activity context,String version){
        return context == null ? -1 : compareVersions(((SysApplication)context.getApplication()).getLanguage(), version);
    }

    /**
     * Compares the version saved with the last login against version; getLastLoginInfo must return
     * a non-null object here.
     */
    public static int compareDbVersion(Context context, String version) {
        return compareVersions(AppPrefs.getLastLoginInfo(context).getVersion(), version);
    }

    // 返回1表示main不低于version，0表示低于，-1表示版本号无效
    public static int compareVersions(String main, String version) {
        int result = -1;
        if(version==null||main==null) {
            return result;
        }
        String[] mainVersion;
        String[] dbVersion;
        mainVersion = main.replace(".", ":").split(":");
        dbVersion = version.replace(".", ":").split(":");
        if(mainVersion==null||dbVersion==null) {
            return result;
        }
        if(mainVersion.length!=3||dbVersion.length!=3) {
            return result;
        }
        int[] mainI = new int[3];
        int[] dbI = new int[3];
        try {
            for (int i = 0; i < 3; i++) {
                // A non-numeric part such as the "b" in "2.3.b" throws NumberFormatException; it
                // is swallowed, so result stays -1.
                mainI[i] = Integer.parseInt(mainVersion[i]);
                dbI[i] = Integer.parseInt(dbVersion[i]);
            }

            // Compares major, then minor, then patch, as numbers. For example, main 2.10.0 against
            // 2.3.6 gives 1 because 10 > 3, whereas a plain string comparison would rank it older.
            if (mainI[0] == dbI[0]) {
                if (mainI[1] == dbI[1]) {
                    if (mainI[2] >= dbI[2]) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                } else if (mainI[1] > dbI[1]) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else if (mainI[0] > dbI[0]) {
                result = 1;
            } else {
                result = 0;
            }
        }catch (Exception e) {

        }
        return result;
    }
}
