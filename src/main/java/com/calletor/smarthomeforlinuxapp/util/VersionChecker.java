package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.AppUpdater;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;

import org.json.JSONObject;

/**
 * Asks the cloud whether a newer version of the app is out. The handler gets message 1 with
 * R.string.GO_VERSION when there is one (startUpdate then offers it) and R.string.NO_VERSION
 * when not. The reply is {"status":1,"data":{"info":..,"version":..,"url":..}} when a newer
 * version is out.
 */
public class VersionChecker {

    private static String lastInfo;
    private static String lastVersion;
    private static String lastUrl;

    private final Activity activity;
    private final Handler handler;

    private VersionChecker(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public static VersionChecker getInstance(Activity activity, Handler handler) {
        return new VersionChecker(activity, handler);
    }

    /** Runs the check on the caller's thread; with notify the handler hears the outcome. */
    public void checkUpdate(boolean notify) {
        int result = R.string.NO_VERSION;
        try {
            String reply = CloudSoapApi.checkAppVersion(activity, VersionUtil.getVersionCode(activity),
                    activity.getPackageName());
            if (!TextUtils.isEmpty(reply)) {
                JSONObject json = new JSONObject(reply);
                JSONObject data = json.optJSONObject("data");
                if (json.optInt("status") == 1 && data != null && !TextUtils.isEmpty(data.optString("url"))) {
                    lastInfo = data.optString("info");
                    lastVersion = data.optString("version");
                    lastUrl = data.optString("url");
                    result = R.string.GO_VERSION;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notify && handler != null) {
            Message msg = handler.obtainMessage(1, result);
            msg.sendToTarget();
        }
    }

    /** Offers the version found by the last check, to download and install. */
    public static void startUpdate(Activity activity) {
        if (lastUrl != null) {
            new AppUpdater(activity).showUpdateDialog(lastInfo, lastVersion, lastUrl);
        }
    }
}
