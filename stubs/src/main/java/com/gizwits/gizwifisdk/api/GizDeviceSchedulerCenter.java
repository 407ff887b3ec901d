/*
 * Stand-in for the Gizwits Wi-Fi SDK (the host SDK can't be had here): plain in-memory behaviour that
 * lets the app's code run; no cloud, no real device.
 */
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSchedulerCenterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Schedulers of the devices, kept in memory by device mac.
 */
public class GizDeviceSchedulerCenter {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<GizDeviceScheduler>> SCHEDULERS = new HashMap<String, List<GizDeviceScheduler>>();
    private static GizDeviceSchedulerCenterListener listener;

    public static void setListener(GizDeviceSchedulerCenterListener l) {
        listener = l;
    }

    public static synchronized List<GizDeviceScheduler> getSchedulerList(GizWifiDevice device) {
        List<GizDeviceScheduler> list = SCHEDULERS.get(device.getMacAddress());
        return list == null ? new ArrayList<GizDeviceScheduler>() : new ArrayList<GizDeviceScheduler>(list);
    }

    /**
     * The product key and the tasks are ignored, and the scheduler is only stored in memory under
     * mac.
     */
    public static void createScheduler(String mac, String productKey, GizWifiDevice device,
                                       GizDeviceScheduler scheduler, List<GizDeviceSchedulerTask> tasks) {
        synchronized (GizDeviceSchedulerCenter.class) {
            List<GizDeviceScheduler> list = SCHEDULERS.get(mac);
            if (list == null) {
                list = new ArrayList<GizDeviceScheduler>();
                SCHEDULERS.put(mac, list);
            }
            list.add(scheduler);
        }
        notifyUpdate(device);
    }

    public static void deleteScheduler(String mac, String productKey, GizWifiDevice device, GizDeviceScheduler scheduler) {
        synchronized (GizDeviceSchedulerCenter.class) {
            List<GizDeviceScheduler> list = SCHEDULERS.get(mac);
            if (list != null) {
                list.remove(scheduler);
            }
        }
        notifyUpdate(device);
    }

    private static void notifyUpdate(final GizWifiDevice device) {
        final GizDeviceSchedulerCenterListener l = listener;
        if (l != null) {
            final List<GizDeviceScheduler> list = getSchedulerList(device);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // Success is always reported here, where the real SDK passes on the cloud's
                    // result.
                    l.didUpdateSchedulers(GizWifiErrorCode.GIZ_SDK_SUCCESS, device, list);
                }
            });
        }
    }
}
