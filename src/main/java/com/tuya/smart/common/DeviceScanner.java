/*
 * Keeps the shared DeviceScanCache lists of bound and unbound BLE devices current from
 * advertisement scans. One scan request, reused for every start and stop, parses each
 * advertisement. A device whose uuid is not yet in the matching list is appended and reported
 * through the listener; a device already present only has its data refreshed. parseDevice sorts
 * advertisements supplied from elsewhere the same way, and onDeviceBound drops a newly bound
 * device from the unbound list.
 */
package com.tuya.smart.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.manager.ResetDeviceManager;
import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class DeviceScanner {

    private static final String TAG = "tyble_Scanner";

    private static final int SCAN_DURATION = 30000;

    private static DeviceScanner instance;

    /**
     * Built once with the ADD filter and a 30-second duration. startScan and both stop methods
     * pass this same object to the scanner, so a removal matches the request that was added.
     */
    private ScanRequest scanRequest = new ScanRequest.Builder().setType(FilterTypeEnum.ADD).setDuration(SCAN_DURATION).setResponse(new LeScanResponse() {
        @Override
        public void onScanStart() {
            L.d(TAG, "onScanStart() called");
        }

        @Override
        public void onScanCancel() {
            L.d(TAG, "onScanCancel() called");
        }

        @Override
        public void onScanStop() {
            L.d(TAG, "onScanStop() called");
        }

        @Override
        public void onDeviceFounded(ScanLeBean scanLeBean) {
            BLEScanDevBean curBean = BleAdvertisementParser.parseScanDevice(scanLeBean.name, scanLeBean.address, scanLeBean.rssi, scanLeBean.scanRecord);
            if (curBean != null) {
                L.i(TAG, "address = " + scanLeBean.address +
                        ", name = " + scanLeBean.name +
                        "，category = " + curBean.category + ",deviceType = " + curBean.deviceType);
                // Each bean is checked only against the list for its own bind state. updateInList
                // returns false only when the uuid is absent, so only a first sighting reaches the
                // add-and-notify branch, and a repeat sighting never calls the listener.
                if ((curBean.isBind && !updateInList(curBean, DeviceScanCache.INSTANCE.mBindDeviceList))
                        || (!curBean.isBind && !updateInList(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList))) {

                    if (!curBean.isBind) {
                        DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                        L.d(TAG, "foundDevice to unbind list." + curBean.toString());
                        if(listener != null) {
                            listener.onUnbindDeviceFound();
                        }
                    } else {
                        DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mBindDeviceList);
                        L.d(TAG, "foundDevice to bind list." + curBean.toString());
                        if(listener != null) {
                            listener.onBindDeviceFound();
                        }
                    }

                }
            }
        }
    }).build();

    /**
     * Read from the scan callback. While it is null, found devices are still cached but no
     * callback is made.
     */
    private ScanResultListener listener;

    public static synchronized DeviceScanner getInstance() {
        if (instance == null) {
            instance = new DeviceScanner();
        }
        return instance;
    }

    private DeviceScanner() {
    }

    public void setListener(ScanResultListener listener) {
        this.listener = listener;
    }

    /**
     * 已在列表中时返回true，地址不同则更新为最新数据
     */
    private boolean updateInList(BLEScanDevBean curBean, List<BLEScanDevBean> list) {
        boolean find = false;
        for (BLEScanDevBean bean : list) {
            if (bean.isDevUUIDEquals(curBean)) {
                find = true;

                if (!bean.isAddressEquals(curBean)) {
                    bean.copyObj(curBean);
                    return true;
                }
                break;
            }
        }
        return find;
    }

    public BLEScanDevBean parseDevice(String name, String address, int rssi, byte[] scanRecord) {
        final BLEScanDevBean curBean = BleAdvertisementParser.parseScanDevice(name, address, rssi, scanRecord);
        return handleFoundDevice(curBean);
    }

    /**
     * 搜索到匹配的设备，仅未绑定设备返回
     */
    private BLEScanDevBean handleFoundDevice(BLEScanDevBean curBean) {
        BLEScanDevBean finalBean = null;
        if (curBean == null) {
            return finalBean;
        }
        L.d(TAG, "onDeviceFounded() curBean  = " + curBean);
        if (!curBean.isBind) {
            //如果已经在未绑定列表中，先移除
            removeFromList(curBean.devUuId, DeviceScanCache.INSTANCE.mUnbindDeviceList);
            //加入到未绑定的列表中
            DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
            finalBean = curBean;
        } else {
            removeFromList(curBean.devUuId, DeviceScanCache.INSTANCE.mBindDeviceList);
            ResetDeviceManager.INSTANCE.checkDeviceForReset(curBean);
            DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mBindDeviceList);
        }
        return finalBean;
    }

    private void removeFromList(String uuid, List<BLEScanDevBean> list) {
        // The iterator's own remove lets every matching entry be dropped during the walk, not just
        // the first.
        Iterator<BLEScanDevBean> it = list.iterator();
        while (it.hasNext()) {
            BLEScanDevBean curBean = it.next();
            if (TextUtils.equals(curBean.devUuId, uuid)) {
                it.remove();
            }
        }
    }

    /**
     * 开始搜索
     */
    public void startScan() {
        L.d(TAG, "start:scan ");
        scanRequest.setDuration(SCAN_DURATION);
        TuyaBleScanner.newInstance(TuyaSdk.getApplication()).addScanRequest(scanRequest);
    }

    /**
     * 停止搜索，保留缓存
     */
    public void stopScanKeepCache() {
        L.d(TAG, "stopWithNoneClearCache.....");
        // Only detaches the request; the bound and unbound lists in DeviceScanCache remain for the
        // next start.
        TuyaBleScanner.newInstance(TuyaSdk.getApplication()).removeScanRequest(scanRequest);
    }

    /**
     * 停止广播扫描
     */
    public void stopScan() {
        L.d(TAG, "stop.....");
        TuyaBleScanner.newInstance(TuyaSdk.getApplication()).removeScanRequest(scanRequest);
        DeviceScanCache.INSTANCE.clearCache();
    }

    /**
     * 返回找到的数据
     */
    private BLEScanDevBean findByUuid(String uuid, List<BLEScanDevBean> list) {
        Iterator<BLEScanDevBean> it = list.iterator();
        while (it.hasNext()) {
            BLEScanDevBean bean = it.next();
            if (TextUtils.equals(bean.devUuId, uuid)) {
                return bean;
            }
        }
        return null;
    }

    public void onDeviceBound(String uuid){
        L.d(TAG, "updateCacheDataForBindSuccessDev " + uuid);
        // onUnbindDeviceFound fires after the removal because the interface uses it for any change
        // to the unbound list, not only for additions. Nothing fires when the uuid is not found.
        BLEScanDevBean bean = findByUuid(uuid, DeviceScanCache.INSTANCE.mUnbindDeviceList);
        //移除之后未绑定列表就少了
        if (bean != null) {
            DeviceScanCache.INSTANCE.mUnbindDeviceList.remove(bean);
            L.d(TAG, "remove... ");
            if(listener != null) {
                listener.onUnbindDeviceFound();
            }
        } else {
            L.d(TAG, "updateCacheDataForBindSuccessDev ... none find.");
        }
    }

    /**
     * scan callback
     */
    public interface ScanResultListener {
        /**
         * found new bind device
         */
        void onBindDeviceFound();
        /**
         * unbind device list changed
         */
        void onUnbindDeviceFound();
    }
}
