/*
 * Shows the device-reset step of pairing. Next starts DeviceAddNetActivity with every extra this
 * screen received, and cancel just finishes.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class DeviceResetActivity extends BaseActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_reset);
        ImmersionBar.with(this).statusBarColor(R.color.color_E2E3E8).init();
        unbinder = ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_next)
    public void btnNextListener() {
        Intent intent = new Intent(this, DeviceAddNetActivity.class);
        // This screen does not finish itself here. DeviceAddNetActivity closes it through
        // ActivityStack when pairing fails or the server replies.
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @OnClick(R.id.tv_cancel)
    public void tvCancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
