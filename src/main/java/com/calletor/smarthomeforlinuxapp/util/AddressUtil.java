package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Texts about gateways: an address as it is shown for a gateway reached through the cloud (its
 * two middle parts hidden), and the notice that a function needs a newer gateway version.
 */
public class AddressUtil {

    /** "120.24.7.15" shows as "120.*.*.15"; text that is no IPv4 address is kept. */
    public static String formatAddress(String ip) {
        if (ip == null) {
            return "";
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return ip;
        }
        return parts[0] + ".*.*." + parts[3];
    }

    public static String formatIp(String ip) {
        return formatAddress(ip);
    }

    /** "This function needs gateway version 5.7.3 or later." */
    public static String getVersionRequiredText(Context context, String version) {
        return context.getString(R.string.common_version_required, version);
    }

    public static String getVersionHint(Context context, String version) {
        return getVersionRequiredText(context, version);
    }

    public static String getVersionTip(Context context, String version) {
        return getVersionRequiredText(context, version);
    }
}
