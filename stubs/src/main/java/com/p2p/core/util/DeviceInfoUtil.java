// A stand-in for the P2P camera SDK's DeviceInfoUtil, written for this project: the phone's model and
// Android version, which the video player is told of.
package com.p2p.core.util;

import android.content.Context;
import android.os.Build;

public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
