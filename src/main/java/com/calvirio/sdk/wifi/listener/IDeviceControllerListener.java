/*
 * Callback contract for one device: results of setting custom info and of reading hardware info,
 * each with an error code, plus network status changes, which carry no error code.
 */
package com.calvirio.sdk.wifi.listener;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public interface IDeviceControllerListener {
    void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device);

    void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus);

    void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo);

}
