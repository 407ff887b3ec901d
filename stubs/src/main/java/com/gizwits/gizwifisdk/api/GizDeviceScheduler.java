/*
 * Stand-in for the Gizwits Wi-Fi SDK (the host SDK can't be had here): plain in-memory behaviour that
 * lets the app's code run; no cloud, no real device.
 */
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizSchedulerType;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A timed action of a device: the data points it writes and how it repeats.
 */
public class GizDeviceScheduler {
    private ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap<String, Object>();
    private GizSchedulerType schedulerType = GizSchedulerType.GizSchedulerOneTime;

    public void setAttributes(ConcurrentHashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * Saves this scheduler again with the given repeat type.
     */
    public void editScheduler(String mac, String productKey, GizSchedulerType schedulerType) {
        this.schedulerType = schedulerType;
    }
}
