/*
 * Shows why configuring the network failed. It returns RESULT_OK or RESULT_CANCELED to the screen
 * that started it for a result.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.add;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;

/**
 * 配网失败页面：显示失败原因（"failInfo"）。重试时以 RESULT_OK 返回，配网页面据此重新开始配网；
 * 返回则以 RESULT_CANCELED 关闭。
 */
public class AirConditionControllerConnectNetworkFailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_connect_network_fail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        TextView tvFailInfo = (TextView) findViewById(R.id.tv_fail_info);
        Button btnRetry = (Button) findViewById(R.id.btn_retry);
        toolbarTitle.setText(getString(R.string.air_condition_controller_add));
        // When no "failInfo" extra is present, getStringExtra gives null and the TextView shows
        // empty text.
        tvFailInfo.setText(getIntent().getStringExtra("failInfo"));
        // Only the toolbar arrow is handled here; the system back key also ends the screen with
        // RESULT_CANCELED, Android's default result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so it is delivered with the close.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
