package com.calvirio.sdk.wifi.listener;

import com.gizwits.gizwifisdk.a.aa;
import com.gizwits.gizwifisdk.a.y;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks that report custom-info, network-status and hardware-info results for a GizWifiDevice.
 */
public interface IDeviceControllerListener {
    void didSetCustomInfo(aa result, GizWifiDevice device);

    void didUpdateNetStatus(GizWifiDevice device, y netStatus);

    void didGetHardwareInfo(aa result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo);

}
