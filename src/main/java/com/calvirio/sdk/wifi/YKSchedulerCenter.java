/*
 * Static wrappers around the Gizwits scheduler center. Listing, listener registration and deletion
 * pass straight through. Creating and editing first run the command string through
 * NativeCrypt.getCmdBytes, Base64-encode the bytes, and put the result into a new attribute map
 * under "cmd_key" on the scheduler before forwarding it.
 */
package com.calvirio.sdk.wifi;

import android.text.TextUtils;
import android.util.Base64;

import com.gizwits.gizwifisdk.enumration.GizSchedulerType;
import com.gizwits.gizwifisdk.api.GizDeviceScheduler;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerTask;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class YKSchedulerCenter {

    /**
     * 获取设备的计划列表
     */
    public static List<GizDeviceScheduler> getSchedulerList(GizWifiDevice giz) {
        return GizDeviceSchedulerCenter.getSchedulerList(giz);
    }

    /**
     * 设置监听事件
     */
    public static void setListener(YKDeviceSchedulerCenterListener l) {
        GizDeviceSchedulerCenter.setListener(l);
    }

    /**
     * 创建计划，命令经加密后以 Base64 形式存入 cmd_key 属性
     */
    public static void createScheduler(String mac, String key, GizWifiDevice device, GizDeviceScheduler in, List<GizDeviceSchedulerTask> tasks, String cmdStr) {
        // Base64.DEFAULT wraps long output and appends a newline, so the stored cmd_key text
        // contains line breaks. editScheduler repeats the same encoding.
        String base64Str = Base64.encodeToString(new NativeCrypt().getCmdBytes(cmdStr), Base64.DEFAULT);
        ConcurrentHashMap<String, Object> attr = new ConcurrentHashMap<String, Object>();
        attr.put("cmd_key", base64Str);
        // The map set on the scheduler holds cmd_key and nothing else.
        in.setAttributes(attr);
        GizDeviceSchedulerCenter.createScheduler(mac, key, device, in, tasks);
    }
    public static void editScheduler(String mac, String key, GizDeviceScheduler s, String cmdStr) {
        // A null or empty cmdStr skips everything, including the remote edit, so other changes
        // made on s are not sent.
        if(!TextUtils.isEmpty(cmdStr)) {
            String base64Str = Base64.encodeToString(new NativeCrypt().getCmdBytes(cmdStr), Base64.DEFAULT);
            ConcurrentHashMap<String, Object> attr = new ConcurrentHashMap<String, Object>();
            attr.put("cmd_key", base64Str);
            s.setAttributes(attr);
            // Every edit passes GizSchedulerType.GizSchedulerDayRepeat; callers cannot pass another value.
            s.editScheduler(mac, key, GizSchedulerType.GizSchedulerDayRepeat);
        }
    }

    /**
     * 删除计划
     */
    public static void deleteScheduler(String mac, String productKey, GizWifiDevice giz, GizDeviceScheduler s) {
        GizDeviceSchedulerCenter.deleteScheduler(mac, productKey, giz, s);
    }

}
