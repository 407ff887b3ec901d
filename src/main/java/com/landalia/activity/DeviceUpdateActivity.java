/*
 * Shows only a padded line of text with the check_device_update string; this screen sends no query
 * to the device.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zben.ieye.R;

/**
 * 检查摄像头固件更新（需经P2P网络向设备查询）
 */
public class DeviceUpdateActivity extends BaseActivity {

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleText = new TextView(this);
        titleText.setPadding(32, 32, 32, 32);
        titleText.setText(R.string.check_device_update);
        setContentView(titleText);
    }
}
