/*
 * Builds the TargetDeviceBean records that describe a device for a BLE connection from a
 * DeviceBean, and decides whether a device needs a connection at all. Both builders cut the local
 * key to its first six characters. toBleTargetBean also reads a cached "type#address" string that
 * DataKV stores under the device uuid, while toTargetBean sets the connect level instead.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.TargetDeviceBean;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ConnectTaskHelper {

    private static final String TAG = "tyble_CMHelper";

    /**
     * Returns "" for a null bean and the first six characters when the key has at least six.
     * Otherwise the key is returned unchanged, including null: "abcdefgh" gives "abcdef" and "abc"
     * stays "abc".
     */
    private static String getLocalKeyPrefix(DeviceBean bean) {
        String localKey = "";
        if (bean == null) {
            return localKey;
        }

        localKey = bean.localKey;
        if (localKey != null && localKey.length() >= 6) {
            localKey = localKey.substring(0, 6);
        }
        return localKey;
    }


    /**
     * Reads the DataKV value for key and splits it on "#", so "2#xyz" gives type 2 and address
     * "xyz". A missing value, anything other than exactly two parts, or a non-numeric type keeps
     * the defaults -1 and null. A result object is returned in every case, never null.
     */
    public static DeviceAddressInfo parseCacheEntry(String key) {
        String address = null;
        int deviceType = -1;
        String tempInfo = DataKV.INSTANCE.getV(key, "");
        if (!TextUtils.isEmpty(tempInfo)) {
            try {
                String[] arr = tempInfo.split("#");
                if (arr.length == 2) {
                    deviceType = Integer.parseInt(arr[0]);
                    address = arr[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new DeviceAddressInfo(deviceType, address);
    }

    /**
     * 需要进行连接的判断，需要保证未连网并且离线的单蓝牙。
     *
     * @return true:需要加入连接队列
     */
    public static boolean shouldConnect(DeviceBean devInfo) {

        if (devInfo == null || devInfo.getProductBean() == null || !devInfo.isBluetooth()) {
            return false;
        }

        // A Bluetooth device whose product also has Wi-Fi is skipped while it is online. An
        // offline Wi-Fi device, or any Bluetooth-only one, falls through to true.
        if (devInfo.getProductBean().hasWifi() && devInfo.getIsOnline()) {
            L.d(TAG, "addConnectTask: name = " + devInfo.getName() + ", devId = " + devInfo.getDevId());
            return false;
        }

        return true;
    }

    /**
     * bean.convert to ble target bean
     */
    public static TargetDeviceBean toBleTargetBean(DeviceBean bean) {
        TargetDeviceBean bleBean = new TargetDeviceBean();
        bleBean.deviceName = bean.name;
        bleBean.devId = bean.devId;
        bleBean.localKey = getLocalKeyPrefix(bean);
        bleBean.productId = bean.productId;
        bleBean.uuid = bean.uuid;
        // The uuid doubles as the DataKV key, so a device with no cached entry gets address null
        // and device type -1. Unlike toTargetBean, no connect level is set here.
        DeviceAddressInfo info = parseCacheEntry(bean.uuid);
        bleBean.address = info.address;
        bleBean.deviceType = info.deviceType;
        bleBean.isDirectly = true;
        return bleBean;
    }

    /**
     * bean.convert to ble target bean
     *
     * @param bean     device info
     * @return obj
     */
    public static TargetDeviceBean toConnectTargetBean(DeviceBean bean) {
        return toTargetBean(bean, false);
    }

    /**
     * @param bean
     * @param safeLock true时使用FORCE等级连接
     * @return
     */
    public static TargetDeviceBean toTargetBean(DeviceBean bean, boolean safeLock) {
        TargetDeviceBean bleBean = new TargetDeviceBean();
        bleBean.deviceName = bean.name;
        bleBean.devId = bean.devId;
        bleBean.localKey = getLocalKeyPrefix(bean);
        bleBean.productId = bean.productId;
        bleBean.uuid = bean.uuid;
        bleBean.level = safeLock ? BleConnectBuilder.Level.FORCE : BleConnectBuilder.Level.NORMAL;
        return bleBean;
    }

    /**
     * 缓存类型以及位置
     */
    public static class DeviceAddressInfo {
        public int deviceType;
        public String address;

        public DeviceAddressInfo(int type, String addr) {
            deviceType = type;
            address = addr;
        }
    }
}
