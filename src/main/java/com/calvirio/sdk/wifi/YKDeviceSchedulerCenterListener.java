/*
 * Subclasses GizDeviceSchedulerCenterListener without adding or overriding anything.
 */
package com.calvirio.sdk.wifi;

import com.gizwits.gizwifisdk.listener.GizDeviceSchedulerCenterListener;

public class YKDeviceSchedulerCenterListener extends GizDeviceSchedulerCenterListener {
}
