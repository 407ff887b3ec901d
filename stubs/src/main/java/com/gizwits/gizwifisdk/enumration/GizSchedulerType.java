/*
 * Stand-in for the Gizwits Wi-Fi SDK (the host SDK can't be had here): plain in-memory behaviour that
 * lets the app's code run; no cloud, no real device.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizSchedulerType {
    GizSchedulerOneTime,
    GizSchedulerWeekRepeat,
    GizSchedulerDayRepeat,
    GizSchedulerDelay
}
