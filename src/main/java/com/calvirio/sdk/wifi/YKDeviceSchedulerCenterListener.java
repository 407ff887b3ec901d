package com.calvirio.sdk.wifi;

import com.gizwits.gizwifisdk.b.h;

public class YKDeviceSchedulerCenterListener extends h {
}
