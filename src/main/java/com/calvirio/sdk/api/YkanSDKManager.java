/*
 * Holds one shared SDK manager, created on the first getInstance call, whose default init listener
 * only logs the result code and message. It also reads the app id from the application's manifest
 * meta-data.
 */
package com.calvirio.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calvirio.sdk.utils.Logger;

/**
 * SDK 管理：应用的 appid（清单 meta-data "YKAN_APPID"）与初始化结果的监听
 */
public class YkanSDKManager {
    private static final String TAG = "YkanSDKManager";
    private static YkanSDKManager instance;

    /**
     * Private and with no setter in this class, so getInitYkanListener always hands out this
     * listener, which only logs code and message.
     */
    private InitYkanListener initYkanListener = new InitYkanListener() {
        @Override
        public void onInitFinish(int code, String msg) {
            Logger.d(TAG, "init finish: " + code + " " + msg);
        }
    };

    /**
     * Synchronized so two threads arriving first at the same time cannot each create their own
     * instance.
     */
    public static synchronized YkanSDKManager getInstance() {
        if (instance == null) {
            instance = new YkanSDKManager();
        }
        return instance;
    }

    public InitYkanListener getInitYkanListener() {
        return initYkanListener;
    }

    /**
     * @return 清单里的 appid，没有时为 ""
     */
    public static String getYKAppID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // metaData is null when the application element declares no meta-data at all. toString
            // turns a numeric id, which Bundle keeps as a number, into text.
            Object id = meta == null ? null : meta.get("YKAN_APPID");
            return id == null ? "" : id.toString();
        } catch (Exception e) {
            Logger.e(TAG, "getYKAppID: " + e);
            return "";
        }
    }
}
