/*
 * Returns the connected Wi-Fi network name, or "" when no manager, info or name is available or
 * the name is reported as unknown.
 */
package com.calvirio.sdk.giz.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络工具
 */
public class NetUtils {
    /**
     * @return 当前连接的 Wi-Fi 名称（不带引号），未连接时为 ""
     */
    public static String getCurentWifiSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Strips the double quotes Android puts around UTF-8 names: "\"Home\"" becomes Home.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
