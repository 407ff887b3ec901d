package com.calletor.smarthomeforlinuxapp.db;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

/**
 * The sign-in in use (the last one kept by AppPrefs) and the settings read with it.
 */
public class FloorInfoManager {

    /** The sign-in in use. */
    public static FloorInfo getInstance() {
        return AppPrefs.getLastLoginInfo(SysApplication.getInstance());
    }

    public static FloorInfo getFloorInfo() {
        return getInstance();
    }

    /** Whether lists may be shown from the cache. */
    public static boolean isCacheEnabled() {
        return AppPrefs.isAppCached(SysApplication.getInstance());
    }

    /** Whether a device whose node failed is controlled only after the user confirms. */
    public static boolean isConfirmEnabled(Context context) {
        return AppPrefs.isNodeCheckEnabled(context);
    }
}
