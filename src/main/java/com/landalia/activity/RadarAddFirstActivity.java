/*
 * Shows only a padded line of text with the radar_add_camera string; no sound is played and no
 * network is set up in this screen.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zben.ieye.R;

/**
 * 通过声波为摄像头配置网络的第一步
 */
public class RadarAddFirstActivity extends BaseActivity {

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleText = new TextView(this);
        titleText.setPadding(32, 32, 32, 32);
        titleText.setText(R.string.radar_add_camera);
        setContentView(titleText);
    }
}
