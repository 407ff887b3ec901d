/*
 * Builds a sig-mesh search bean from one advertisement: type 1, the device, its address, raw
 * record, RSSI, a beacon parsed from the record, and the device name as the mesh name. When the
 * service data has at least 16 bytes, it also reads a product key and a category from it.
 */
package com.tuya.smart.common;

import android.bluetooth.BluetoothDevice;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.bean.SigMeshSearchDeviceBean;

public class SigMeshSearchUtils {

    private static final String TAG = "SigMeshSearchUtils";
    public static SearchDeviceBean createSigMeshBean(BluetoothDevice device, byte[] scanRecord, byte[] serviceData, int rssi) {
        SigMeshSearchDeviceBean searchDeviceBean = new SigMeshSearchDeviceBean();
        searchDeviceBean.setType(1);
        searchDeviceBean.setDevice(device);
        searchDeviceBean.setMacAdress(device.getAddress());
        searchDeviceBean.setScanRecord(scanRecord);
        searchDeviceBean.setRssi(rssi);
        searchDeviceBean.setMeshBeacon(MeshBeaconParser.parse(scanRecord));
        if (device != null)
            searchDeviceBean.setMeshName(device.getName());
        // Layout read here: bytes 0-5 a MAC, bytes 6-7 a type, bytes 8-15 a product key; later
        // bytes are ignored, and shorter data leaves product ID and category unset.
        if ((serviceData != null) && (serviceData.length >= 16)) {
            byte macByte[] = new byte[6];
            byte typeByte[] = new byte[2];
            byte pidKeyByte[] = new byte[8];
            System.arraycopy(serviceData, 0, macByte, 0, 6);
            System.arraycopy(serviceData, 6, typeByte, 0, 2);
            System.arraycopy(serviceData, 8, pidKeyByte, 0, 8);
            // This MAC is only logged; the bean's MAC comes from the Bluetooth device address.
            String mac = HexFormatter.format(macByte, ":");
            // The two type bytes are printed in reverse order, so {0x34, 0x12} gives "1234".
            String type = String.format("%02x", 0xff & typeByte[1]) + String.format("%02x", 0xff & typeByte[0]);
            DebugLogger.log(TAG, "mac:" + mac + "  type:" + type + "  pidkey:" + HexEncoder.encode(pidKeyByte));
            searchDeviceBean.setProductId(pidKeyByte);
            searchDeviceBean.setCategory(type);
        }

        return searchDeviceBean;
    }
}
