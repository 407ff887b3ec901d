/*
 * Classifies the active network into one of four int codes, read from ConnectivityManager's active
 * NetworkInfo.
 */
package com.norratra.sdk.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int OTHER = 3;

    /**
     * @return 0 无网络，1 WIFI，2 移动网络，3 其他
     */
    public static int getNetState(Context context) {
        // A null context gives NONE instead of throwing.
        if (context == null) {
            return NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service is treated like no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, also
        // counts as NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return MOBILE;
        }
        // Any other connected type, such as Ethernet or Bluetooth, gives OTHER (3).
        return OTHER;
    }
}
