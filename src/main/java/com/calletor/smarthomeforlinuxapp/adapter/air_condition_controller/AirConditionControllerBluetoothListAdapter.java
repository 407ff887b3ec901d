/*
 * Shows Bluetooth LE scan results as list rows. The list library calls convert for each
 * ScanResult, and convert hands off to convertScanResult, which fills the name, MAC and
 * signal-strength text views of the row layout given to the constructor.
 */
package com.calletor.smarthomeforlinuxapp.adapter.air_condition_controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.calletor.smarthomeforlinuxapp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AirConditionControllerBluetoothListAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    public AirConditionControllerBluetoothListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanResult item) {
        convertScanResult(helper, item);
    }

    /**
     * 转换扫描结果
     *
     * @param helper 助手
     * @param item   项目
     */
    protected void convertScanResult(BaseViewHolder helper, ScanResult item) {
        BluetoothDevice device = item.getDevice();
        // A device that reports no name gets the localized unknown string instead of null.
        helper.setText(R.id.tv_air_condition_controller_name, device.getName() == null ? mContext.getString(R.string.unknown) : device.getName());
        helper.setText(R.id.tv_air_condition_controller_mac, "Mac:" + device.getAddress());
        // RSSI is shown as the raw integer after the prefix, for example "RSSI:-60".
        helper.setText(R.id.tv_air_condition_controller_rssi, "RSSI:" + item.getRssi());
    }

}
