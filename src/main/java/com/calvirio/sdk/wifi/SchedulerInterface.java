/*
 * Scheduler operations on a Gizwits device, where each call takes the device plus a key string and
 * getSchedulerList also carries an error code and a total count.
 */
package com.calvirio.sdk.wifi;

import com.calvirio.sdk.model.SchedulerModel;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

/**
 * 设备定时计划的操作
 */
public interface SchedulerInterface {
    void getSchedulerList(GizWifiDevice device, String key, int errCode, int totalCount);

    void createScheduler(SchedulerModel scheduler, GizWifiDevice device, String key);

    void updateScheduler(SchedulerModel scheduler, GizWifiDevice device, String key);

    void deleteScheduler(String scheduler_id, GizWifiDevice device, String key);
}
