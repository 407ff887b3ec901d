/*
 * Runs a timed BLE search and reports results to a TyBleScanResponse. In NORMAL mode every
 * advertisement is passed on raw. In any other mode it is parsed and deduplicated by uuid in the
 * scanner's own bound and unbound lists; only new unbound devices are reported, and new bound ones
 * go to the reset manager. startScan sets the response and mode and empties both lists and the
 * shared DeviceScanCache. stopScan clears the response and detaches the request.
 */
package com.tuya.smart.common;

import android.annotation.TargetApi;
import android.os.Build;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.manager.ResetDeviceManager;
import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class DeviceSearchScanner {

    private static final String TAG = "tyble_Scanner";

    private static final int SCAN_DURATION = 30000;

    private static DeviceSearchScanner instance;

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
            // Raw mode skips parsing and the lists, so the same device is reported on every
            // advertisement.
            if (scanType == ScanType.NORMAL) {
                notifyRawResult(scanLeBean);
            } else {
                BLEScanDevBean curBean = BleAdvertisementParser.parseScanDevice(scanLeBean.name, scanLeBean.address, scanLeBean.rssi, scanLeBean.scanRecord);
                if (curBean != null) {
                    // The class lock makes the check-then-add atomic, so two callbacks for the
                    // same uuid cannot both pass the absence check and both be added and reported.
                    synchronized (DeviceSearchScanner.class) {
                        if ((curBean.isBind && !updateInList(curBean, bindList))
                                || (!curBean.isBind && !updateInList(curBean, unbindList))) {
                            if (!curBean.isBind) {
                                unbindList.add(curBean);
                                DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                                notifyResult(curBean);
                            } else {
                                bindList.add(curBean);
                                ResetDeviceManager.INSTANCE.checkDeviceForReset(curBean);
                            }
                        }
                    }
                }
            }
        }
    }).build();


    /**
     * The synchronized wrappers cover single calls, but iteration in updateInList still has to
     * take the list's own lock.
     */
    private List<BLEScanDevBean> unbindList = Collections.synchronizedList(new ArrayList<BLEScanDevBean>());
    private List<BLEScanDevBean> bindList = Collections.synchronizedList(new ArrayList<BLEScanDevBean>());

    private ScanType scanType = ScanType.SINGLE;
    private TyBleScanResponse response;

    public static synchronized DeviceSearchScanner getInstance() {
        if (instance == null) {
            instance = new DeviceSearchScanner();
        }
        return instance;
    }

    private DeviceSearchScanner() {
    }

    /**
     * 已在列表中时返回true，地址不同则更新为最新数据
     */
    private boolean updateInList(BLEScanDevBean curBean, List<BLEScanDevBean> list) {
        boolean find = false;
        // Iterating a Collections.synchronizedList requires the caller to hold the list's lock, or
        // an add from another thread can break the loop.
        synchronized (list) {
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
        }
        return find;
    }

    /**
     * 开始搜索
     */
    public void startScan(final int time, ScanType type, final TyBleScanResponse response) {
        this.response = response;
        this.scanType = type;
        scanRequest.setDuration(time);
        // Clearing both the local lists and the shared cache makes every device in range count as
        // new, so each one is reported again in this session.
        unbindList.clear();
        bindList.clear();

        DeviceScanCache.INSTANCE.clearCache();
        TuyaBleScanner.newInstance(TuyaSdk.getApplication()).addScanRequest(scanRequest);
    }

    /**
     * 停止广播扫描
     */
    public void stopScan() {
        // notifyResult and notifyRawResult lock this same instance. A callback that is already
        // sending finishes first, and every later one sees null and sends nothing.
        synchronized (this) {
            this.response = null;
        }
        TuyaBleScanner.newInstance(TuyaSdk.getApplication()).removeScanRequest(scanRequest);
    }

    private synchronized void notifyResult(BLEScanDevBean bean) {
        if (response != null) {
            ScanDeviceBean scanDeviceBean = new ScanDeviceBean();
            scanDeviceBean.setId(bean.devUuId);
            scanDeviceBean.setName("");
            scanDeviceBean.setProviderName(BleConfigType.PROVIDER_SINGLE_BLE.getType());
            // Category 100 maps to the single config type and 200 to the Wi-Fi one. Any other
            // category leaves the config type unset.
            if (bean.category == 100) {
                scanDeviceBean.setConfigType(BleConfigType.CONFIG_TYPE_SINGLE.getType());
            } else if (bean.category == 200) {
                scanDeviceBean.setConfigType(BleConfigType.CONFIG_TYPE_WIFI.getType());
            }
            scanDeviceBean.setUuid(bean.devUuId);
            scanDeviceBean.setMac(bean.mac);
            scanDeviceBean.setProductId(bean.productId);
            int flag = 0;
            // Two-bit flag with isProductKey as the high bit and support5G as the low bit. A
            // product key without 5G builds "10", which parses to 2; both set gives 3, and neither
            // gives 0.
            String binaryString = bean.support5G ? "1" : "0";
            binaryString = (bean.isProductKey ? "1" : "0") + binaryString;
            flag = Integer.parseInt(binaryString, 2);
            scanDeviceBean.setFlag(flag);
            scanDeviceBean.setIsbind(bean.isBind);
            response.onResult(scanDeviceBean);
        }
    }

    /**
     * 通知搜索回调
     */
    private synchronized void notifyRawResult(ScanLeBean bean) {
        if (response != null) {
            ScanDeviceBean scanDeviceBean = new ScanDeviceBean();
            scanDeviceBean.setMac(bean.address);
            // Raw results carry no parsed bind state, so false is always sent.
            scanDeviceBean.setIsbind(false);
            scanDeviceBean.setName(bean.name);
            scanDeviceBean.setData(ByteUtils.toScanData(bean.scanRecord));
            response.onResult(scanDeviceBean);
        }
    }

    /**
     * Clears only the local unbound list, not DeviceScanCache. The next sighting of any such
     * device passes the absence check and is reported again.
     */
    public void clearUnbindList() {
        unbindList.clear();
    }
}
