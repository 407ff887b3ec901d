/*
 * Stand-in for the Gizwits Wi-Fi SDK (the host SDK can't be had here): plain in-memory behaviour that
 * lets the app's code run; no cloud, no real device.
 */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizDeviceScheduler;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

/**
 * Scheduler events; does nothing unless overridden.
 */
public abstract class GizDeviceSchedulerCenterListener {
    public void didUpdateSchedulers(GizWifiErrorCode result, GizWifiDevice device, List<GizDeviceScheduler> schedulerList) {
    }
}
