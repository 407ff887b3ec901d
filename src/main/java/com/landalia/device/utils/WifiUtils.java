/*
 * Joins a named Wi-Fi network and checks whether the phone is on it, through one shared
 * WifiManager set by with. connectWifi only starts the switch and returns, so callers poll
 * isConnectWifi to learn when the phone has joined.
 */
package com.landalia.device.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landalia.device.entity.SSIDType;

/**
 * 连接指定的Wi-Fi
 */
public class WifiUtils {
    private static WifiUtils instance;
    private WifiManager wifiManager;

    public static synchronized WifiUtils getInstance() {
        if (instance == null) {
            instance = new WifiUtils();
        }
        return instance;
    }

    public WifiUtils with(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return this;
    }

    public void connectWifi(String ssid, String password, SSIDType type) throws Exception {
        // Throws until with has been called on the singleton.
        if (wifiManager == null) {
            throw new IllegalStateException("WifiUtils.with(context) was not called");
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the network name and keys wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        // PSK with a null or empty password falls through to the open-network branch.
        if (type == SSIDType.PSK && password != null && password.length() > 0) {
            config.preSharedKey = "\"" + password + "\"";
        } else if (type == SSIDType.WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 when the system rejects the configuration.
        if (networkId == -1) {
            throw new Exception("cannot add the network " + ssid);
        }
        wifiManager.disconnect();
        // Enabling with true disables the other saved networks, so the reconnect goes to this one.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }

    /** 当前是否连在名为 ssid 的Wi-Fi上 */
    public boolean isConnectWifi(String ssid) {
        if (wifiManager == null || ssid == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        // getSSID gives the name in quotes: "\"Home\"" becomes Home, which is then compared
        // exactly, case included.
        String current = info.getSSID().replace("\"", "");
        return current.equals(ssid);
    }
}
