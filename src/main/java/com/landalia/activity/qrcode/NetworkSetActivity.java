/*
 * Shows a screen whose only content is one text view holding the QR-code camera-adding string,
 * built in code after the base activity's setup.
 */
package com.landalia.activity.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.landalia.activity.BaseActivity;
import com.zben.ieye.R;

/**
 * 通过二维码为摄像头配置网络
 */
public class NetworkSetActivity extends BaseActivity {

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleText = new TextView(this);
        // Padding is in pixels, not dp, so the margin looks smaller on denser screens.
        titleText.setPadding(32, 32, 32, 32);
        titleText.setText(R.string.qr_code_add_camera);
        setContentView(titleText);
    }
}
