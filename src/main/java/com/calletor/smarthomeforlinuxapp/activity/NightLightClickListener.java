/*
 * Sends a night-light command for the tapped row of the electric list. The view tag holds the row
 * index. The row's MAC address picks the target among the activity's canUseDevices, and a new
 * DeviceController sends the command to it.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.calvirio.sdk.wifi.DeviceController;

/**
 * 夜灯的点击事件
 */
final class NightLightClickListener implements View.OnClickListener {
    final ElectricActivity activity;

    NightLightClickListener(ElectricActivity electricActivity) {
        this.activity = electricActivity;
    }

    @Override
    public void onClick(View view) {
        int pos = Integer.parseInt(view.getTag().toString());
        // A missing adapter, or a negative or too-large index, makes the tap do nothing.
        if (activity.electricAdapter != null && pos < activity.electricAdapter.electrics.size() && pos >= 0) {
            Electric electric = activity.electricAdapter.electrics.get(pos);
            for (GizWifiDevice device : activity.canUseDevices) {
                // Only the first device whose MAC address equals the electric's MAC gets the command; no
                // match sends nothing.
                if (device.getMacAddress().equals(electric.getMac())) {
                    new DeviceController(activity.getApplicationContext(), device, null).sendNightLight();
                    break;
                }
            }
        }
    }
}
