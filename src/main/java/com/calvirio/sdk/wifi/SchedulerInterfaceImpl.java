/*
 * Provides the four scheduler operations for GizWifiDevice, and each one does the same thing in
 * the shown code: it logs an error when no OnSchedulerActionListener has been registered through
 * setSchedulerLisener.
 */
package com.calvirio.sdk.wifi;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.calvirio.sdk.model.SchedulerModel;
import com.calvirio.sdk.utils.Logger;

public class SchedulerInterfaceImpl implements SchedulerInterface {
    /**
     * Log tag set to the fully qualified class name.
     */
    public static final String TAG = SchedulerInterfaceImpl.class.getName();
    /**
     * Stays null until setSchedulerLisener is called, and every operation checks it.
     */
    OnSchedulerActionListener listener;

    public void setSchedulerLisener(OnSchedulerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void getSchedulerList(GizWifiDevice device, String key, int errCode, int totalCount) {
        if (listener == null) {
            Logger.e(TAG, "请设置 OnSchedulerActionListener");
        }
    }

    @Override
    public void createScheduler(SchedulerModel scheduler, GizWifiDevice device, String key) {
        if (listener == null) {
            Logger.e(TAG, "请设置 OnSchedulerActionListener");
        }
    }

    @Override
    public void updateScheduler(SchedulerModel scheduler, GizWifiDevice device, String key) {
        if (listener == null) {
            Logger.e(TAG, "请设置 OnSchedulerActionListener");
        }
    }

    @Override
    public void deleteScheduler(String scheduler_id, GizWifiDevice device, String key) {
        if (listener == null) {
            Logger.e(TAG, "请设置 OnSchedulerActionListener");
        }
    }
}
