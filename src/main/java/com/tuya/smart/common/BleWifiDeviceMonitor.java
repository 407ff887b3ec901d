/*
 * Merges the status of a device that can be reached both over BLE and through an ITuyaDevice into
 * one IDevListener set with setDevListener. The constructor subscribes to the SDK event bus,
 * registers a BLE notify listener for the uuid and attaches an internal listener to the device,
 * and onDestroy undoes all three and drops the outer listener. BLE data-point notifications pass
 * straight through, while device data-point updates pass only when the cached DeviceBean is
 * missing or online. BLE link events retry the BLE registration when this device comes online and
 * report its status. When the device reports offline, a BLE connect task is queued for it.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.event.BLELinkEvent;
import com.tuya.smart.interior.event.BLELinkEventModel;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class BleWifiDeviceMonitor implements Destroyable, BLELinkEvent {

    private static final String TAG = "BleWifiDeviceMonitor";
    private String devId;
    private String uuid;
    private ITuyaDevice device;
    private IDevListener listener;
    /**
     * Records whether the BLE notify registration succeeded, so that a later online link event can
     * retry it.
     */
    private boolean registered;
    /**
     * Forwards BLE data-point pushes unfiltered; the bare onNotify callback is ignored.
     */
    private BleNotifyListener bleNotifyListener = new BleNotifyListener() {
        @Override
        public void onNotifyDpStatus(String dps) {
            if (listener != null) {
                L.i(TAG, "onNotifyDpStatus: update dps");
                listener.onDpUpdate(devId, dps);
            } else {
                L.e(TAG, "mIDevListener is null --- " + BleWifiDeviceMonitor.this);
            }
        }

        @Override
        public void onNotify() {

        }
    };

    public BleWifiDeviceMonitor(String devId, String uuid, ITuyaDevice device) {
        L.d(TAG, "BleWifiDeviceMonitor() called with: devId = [" + devId + "], uuid = [" + uuid + "] this = " + this);
        TuyaSdk.getEventBus().register(this);
        this.devId = devId;
        this.uuid = uuid;
        // A false result is kept, and onEvent registers again when this device's BLE link comes
        // online.
        registered = TuyaBleManager.INSTANCE.registerOnBLENotifyListener(this.uuid, bleNotifyListener);
        this.device = device;
        if (this.device != null) {
            // Field initializers run before the constructor body, so internalDevListener is
            // already set here although it is declared further down.
            this.device.registerDevListener(internalDevListener);
        }
    }

    public void setDevListener(IDevListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        TuyaSdk.getEventBus().unregister(this);
        TuyaBleManager.INSTANCE.unregisterBLENotifyListener(uuid, bleNotifyListener);
        registered = false;
        listener = null;
        // Also cleared after unregistering, so the monitor cannot be reused after onDestroy.
        internalDevListener = null;
        if (device != null) {
            device.unRegisterDevListener();
        }
    }

    @Override
    public void onEvent(BLELinkEventModel bleLinkEventBean) {
        L.d(TAG, "BLELinkEventModel  isOnline = " + bleLinkEventBean.isOnline() + ",devId = " + bleLinkEventBean.getDevId() + ", mIDevListener = " + listener);
        // The retry runs only for online events that belong to this devId; events for other
        // devices are ignored here too.
        if (bleLinkEventBean.isOnline() && TextUtils.equals(bleLinkEventBean.getDevId(), devId)) {
            if (!registered) {
                registered = TuyaBleManager.INSTANCE.registerOnBLENotifyListener(uuid, bleNotifyListener);
            }
        }
        if (listener != null && TextUtils.equals(bleLinkEventBean.getDevId(), devId)) {
            boolean isOnline = bleLinkEventBean.isOnline();
            // A BLE offline event is reported as online if the cached bean shows the device online
            // through the cloud or the local network; for example, when the BLE link drops while
            // isCloudOnline is true, the listener receives true.
            if (!isOnline) {
                DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
                if (deviceBean != null && (deviceBean.isCloudOnline() || deviceBean.getIsLocalOnline())) {
                    isOnline = true;
                }
            }
            listener.onStatusChanged(devId, isOnline);
        }
    }

    private IDevListener internalDevListener = new IDevListener() {

        @Override
        public void onDpUpdate(String devId, String dpStr) {
            if (listener != null) {
                DeviceBean bean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
                // only forward dps when the device is unknown or online
                if (bean == null || bean.isCloudOnline() || bean.getIsLocalOnline()) {
                    listener.onDpUpdate(devId, dpStr);
                }
            }
        }

        @Override
        public void onRemoved(String devId) {
            if (listener != null) {
                listener.onRemoved(devId);
            }
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            L.d(TAG, "WIFI onStatusChanged() called with: devId = [" + devId + "], online = [" + online + "] this = " + this + ", mIDevListener= " + listener);
            // Runs even when no outer listener is set: the offline device is queued for a BLE
            // connection as a one-element JSON array of its id.
            if (!online) {
                List<String> devIds = new ArrayList<>();
                devIds.add(devId);
                TuyaBleManager.INSTANCE.addConnectTask(JSON.toJSONString(devIds));
            }
            if (listener != null) {
                listener.onStatusChanged(devId, online);
            }
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
            if (listener != null) {
                listener.onNetworkStatusChanged(devId, status);
            }
        }

        @Override
        public void onDevInfoUpdate(String devId) {
            if (listener != null) {
                listener.onDevInfoUpdate(devId);
            }
        }
    };
}
