package com.calletor.smarthomeforlinuxapp.unit;

/**
 * Checks a MAC address: six pairs of hex digits, separated by ':' or '-' or not at all.
 */
public class MacValidator {

    public static boolean isValid(String mac) {
        return mac != null && mac.matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}|[0-9A-Fa-f]{12}");
    }
}
