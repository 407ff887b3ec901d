// A stand-in for Espressif's EspTouch TouchNetUtil, written for this project: the phone's Wi-Fi state
// and network name, and a BSSID as bytes.
package com.espressif.iot.esptouch.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class TouchNetUtil {

    private TouchNetUtil() {
    }

    /** Whether Wi-Fi is on and joined to a network. */
    public static boolean isWifiConnected(WifiManager wifiManager) {
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && info.getNetworkId() != -1;
    }

    /** The network's name without the quotes that Android puts around it. */
    public static String getSsidString(WifiInfo info) {
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** "aa:bb:cc:dd:ee:ff" as six bytes. */
    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
