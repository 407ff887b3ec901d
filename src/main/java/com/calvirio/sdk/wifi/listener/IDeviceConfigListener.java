/*
 * Callback contract for onboarding results, reported either as the device's mac, did and passcode
 * or as a device object.
 */
package com.calvirio.sdk.wifi.listener;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

public interface IDeviceConfigListener {
    void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String passcode);

    void didSetDeviceOnboardingX(GizWifiErrorCode result, GizWifiDevice device);
}
