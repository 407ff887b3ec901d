/*
 * Stand-in for the Gizwits Wi-Fi SDK (the host SDK can't be had here): plain in-memory behaviour that
 * lets the app's code run; no cloud, no real device.
 */
package com.gizwits.gizwifisdk.enumration;

/**
 * Result codes of the SDK calls.
 */
public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS(0),
    GIZ_SDK_CONNECTION_ERROR(8005),
    GIZ_SDK_PARAM_INVALID(8006),
    GIZ_SDK_DEVICE_CONFIG_TIMEOUT(8021),
    GIZ_SDK_ONBOARDING_STOPPED(8318),
    GIZ_OPENAPI_TOKEN_INVALID(9004),
    GIZ_OPENAPI_TOKEN_EXPIRED(9005);

    private final int result;

    GizWifiErrorCode(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
