/*
 * Lists nearby Wi-Fi networks whose SSID starts with CAMERA_SSID_PREFIX, each name once, taken
 * from WifiManager's scan results. With no WifiManager or no results, the list is empty.
 */
package com.landalia.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索摄像头发出的热点
 */
public class WifiScanner {
    /** 摄像头热点名称的前缀，后面是摄像头ID */
    public static final String CAMERA_SSID_PREFIX = "GW_AP_";

    private final WifiManager wifiManager;

    public WifiScanner(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** 附近摄像头热点的名称 */
    public List<String> scanSsids() {
        List<String> ssids = new ArrayList<>();
        if (wifiManager == null) {
            return ssids;
        }
        // startScan runs asynchronously, so the results read next may come from an earlier scan
        // rather than the one just requested.
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            return ssids;
        }
        for (ScanResult result : results) {
            // Matching is case-sensitive, and contains() drops the same SSID when several access
            // points report it.
            if (result.SSID != null && result.SSID.startsWith(CAMERA_SSID_PREFIX) && !ssids.contains(result.SSID)) {
                ssids.add(result.SSID);
            }
        }
        return ssids;
    }
}
