/*
 * The first screen of the add flow. The toolbar arrow closes it. The next button opens the device
 * selection screen and copies over every extra of the intent that started this screen.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;

/**
 * 添加空调控制器第一步：提示用户将设备复位，确认后进入蓝牙设备选择页面。
 * 启动时带来的 roomid、devId、eleType 原样传给下一步。
 */
public class AirConditionControllerResetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_reset);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        Button btnNext = (Button) findViewById(R.id.btn_next);
        toolbarTitle.setText(getString(R.string.air_condition_controller_add));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen is not finished here, so pressing back on the selection screen returns to
        // it.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AirConditionControllerResetActivity.this,
                        AirConditionControllerSelectDeviceActivity.class);
                // putExtras(Intent) copies all extras of the starting intent; if it carried none,
                // nothing is added.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
    }
}
