/*
 * Acts as the device handle for a BLE device known by devId and its BLE address. Cloud-side
 * actions (remove, rename, factory reset, icon) go through a Wi-Fi device instance obtained from
 * ModuleBusiness. After the cloud part succeeds, remove and reset also start the matching
 * TuyaBleManager call on the address. publishDps sends data points to virtual devices through
 * listeners, or else over the local BLE channel or a gateway, by checking them in that order.
 * Listeners share one dispatcher that is created on first registration and released by onDestroy.
 * Several queries answer "not support" on their callback.
 */
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.manager.WiFiOperateController;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IDeviceListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TuyaBleDevice implements ITuyaDevice {

    private static final String TAG = "tyble_TuyaDevice";

    /**
     * Key for every ModuleBusiness, TuyaBleManager and WiFiOperateController lookup made here.
     */
    private String devId;
    /**
     * Address passed to TuyaBleManager for BLE-side removal, reset and local publishing.
     */
    private String bleAddress;
    /**
     * Null until registerDevListener and again after onDestroy; publishDps logs to it and
     * dispatches virtual messages through it only while it exists.
     */
    private DevListenerDispatcher devListenerProxy;

    /**
     * Only stores the ids; lookups happen on each call, so the device may be absent later.
     */
    public TuyaBleDevice(String devId, String bleAddress) {
        this.devId = devId;
        this.bleAddress = bleAddress;
    }

    @Override
    public void publishCommands(Map<String, Object> map, IResultCallback iResultCallback) {

    }

    @Override
    public void removeDevice(final IResultCallback callback) {
        // The Wi-Fi instance is asked for on each call; a null instance is reported as "not found
        // device".
        final ITuyaDevice device = ModuleBusiness.INSTANCE.newWiFiDeviceIntance(devId);
        if (device != null) {
            device.removeDevice(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    // The caller gets success right after the BLE-side removal is started, without
                    // waiting for that removal's own callback.
                    TuyaBleManager.INSTANCE.removeDevice(bleAddress, new IResultCallback() {
                        @Override
                        public void onError(String s, String s1) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError("error", "not found device");
            }
        }
    }

    @Override
    public void renameDevice(String name, final IResultCallback callback) {
        // The device bean must exist before either rename path is tried.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean == null) {
            if (callback != null) {
                callback.onError("error", "device not found");
            }
            return;
        }
        // 有父设备时通过父设备重命名
        DeviceBean father = ModuleBusiness.INSTANCE.getDeviceBean(deviceBean.getParentId());
        if (father != null) {
            // The caller's callback goes straight to TuyaBleManager with the parent and child ids,
            // so its results reach the caller unchanged.
            TuyaBleManager.INSTANCE.renameDevice(deviceBean.getParentId(), deviceBean.getDevId(), name, callback);
            return;
        }
        ITuyaDevice device = ModuleBusiness.INSTANCE.newWiFiDeviceIntance(devId);
        if (device != null) {
            // The wrapper forwards both outcomes and lets the caller pass a null callback.
            device.renameDevice(name, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError("error", "device not found");
            }
        }
    }

    @Override
    public void publishDps(String dps, final IResultCallback callback) {
        L.d(TAG, "TuyaBleDevice publishDps:" + dps + " this " + this);
        if (devListenerProxy != null) {
            devListenerProxy.logMessage("TuyaBleDevice publishDps:" + dps + " this " + this);
        }
        // Without a bean the call fails with "device not found" before any channel is chosen.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean == null) {
            if (callback != null) {
                callback.onError("error", "device not found");
            }
            return;
        }
        if (deviceBean.isVirtual()) {
            // Virtual devices only turn the dps into a message for registered listeners; this
            // branch never calls the callback, and the message is dropped when no listener is
            // registered.
            String msg = VirtualDpMessageBuilder.build(deviceBean.getDevId(), dps);
            if (devListenerProxy != null) {
                devListenerProxy.dispatch(msg);
            }
        } else {
            // The BLE status is checked before cloud state, so a device reporting 12 is sent
            // locally even when it is also online in the cloud.
            int status = TuyaBleManager.INSTANCE.getBleDeviceStatus(devId);
            if (status == 12) { //本地routine
                L.w(TAG, "publishDps: Local Channel");
                if (devListenerProxy != null) {
                    devListenerProxy.logMessage("publishDps: Local Channel");
                }
                TuyaBleManager.INSTANCE.publishDps(devId, dps, bleAddress, callback);

            } else if (WiFiOperateController.INSTANCE.isBleDeviceCloudOnline(devId)) {
                L.w(TAG, "publishDps: WiFi Channel");
                if (devListenerProxy != null) {
                    devListenerProxy.logMessage("publishDps: WiFi Channel");
                }
                // Takes the whole bean, not just devId, to route through the gateway.
                WiFiOperateController.INSTANCE.sendDpsByGateway(deviceBean, dps, callback);

            } else {
                // Reached when neither the local channel nor the cloud is available.
                if (callback != null) {
                    callback.onError("error", "device is offline");
                }
            }
        }
    }

    @Override
    public void publishDps(String s, TYDevicePublishModeEnum tyDevicePublishModeEnum, IResultCallback iResultCallback) {

    }

    @Override
    public void getDpList(List<String> list, IResultCallback iResultCallback) {

    }

    @Override
    public void queryData(String s, IResultCallback iResultCallback) {

    }

    @Override
    public void requestWifiSignal(WifiSignalListener listener) {
        if (listener != null) {
            listener.onError("error", "not support");
        }
    }

    @Override
    public void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> list, IResultCallback iResultCallback) {

    }

    /**
     * The first registration builds the dispatcher for this devId and address; later ones add to
     * the same dispatcher.
     */
    @Override
    public void registerDevListener(IDevListener listener) {
        if (devListenerProxy == null) {
            devListenerProxy = new DevListenerDispatcher(devId, bleAddress);
        }
        devListenerProxy.addListener(listener);
    }

    @Override
    public void unRegisterDevListener() {
        if (devListenerProxy != null) {
            // The dispatcher is kept, so a later registration reuses it.
            devListenerProxy.removeListener();
        }
    }

    @Override
    public void getDp(String s, IResultCallback iResultCallback) {
        if (iResultCallback != null) {
            iResultCallback.onError("error", "not support");
        }
    }

    @Override
    public void registerDeviceListener(IDeviceListener iDeviceListener) {

    }

    @Override
    public void resetFactory(final IResultCallback callback) {
        // Same order as removeDevice: cloud reset first, then the BLE reset is started without
        // waiting before success is reported.
        ITuyaDevice device = ModuleBusiness.INSTANCE.newWiFiDeviceIntance(devId);
        if (device != null) {
            device.resetFactory(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    TuyaBleManager.INSTANCE.resetFactory(bleAddress, new IResultCallback() {
                        @Override
                        public void onError(String s, String s1) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError("error", "not found device");
            }
        }
    }

    @Override
    public void registerWarnMessageListener(IWarningMsgListener iWarningMsgListener) {

    }

    @Override
    public void getDeviceProperty(IPropertyCallback<Map> iPropertyCallback) {
        if (iPropertyCallback != null) {
            iPropertyCallback.onError("error", "not support");
        }
    }

    @Override
    public void saveDeviceProperty(String s, String s1, IResultCallback iResultCallback) {
        if (iResultCallback != null) {
            iResultCallback.onError("error", "not support");
        }
    }

    @Override
    public void getDataPointStat(DataPointTypeEnum dataPointTypeEnum, long l, int i, String s, IGetDataPointStatCallback iGetDataPointStatCallback) {
        if (iGetDataPointStatCallback != null) {
            iGetDataPointStatCallback.onError("error", "not support");
        }
    }

    @Override
    public void updateIcon(File file, IResultCallback iResultCallback) {
        // Without a Wi-Fi instance it returns without calling the callback.
        ITuyaDevice device = ModuleBusiness.INSTANCE.newWiFiDeviceIntance(devId);
        if (device != null) {
            device.updateIcon(file, iResultCallback);
        }
    }

    @Override
    public void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback iTuyaDeviceUpgradeStatusCallback) {

    }

    @Override
    public void onDestroy() {
        // Nulling the field makes the next registerDevListener build a fresh dispatcher.
        if (devListenerProxy != null) {
            devListenerProxy.release();
            devListenerProxy = null;
        }
    }

}
