package com.calvirio.sdk.wifi.listener;

import com.gizwits.gizwifisdk.a.aa;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

/**
 * Onboarding result callbacks: one reports mac, did and passcode, the other a device.
 */
public interface IDeviceConfigListener {
    void didSetDeviceOnboarding(aa result, String mac, String did, String passcode);

    void didSetDeviceOnboardingX(aa result, GizWifiDevice device);
}
