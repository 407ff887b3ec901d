/*
 * Shows an add-device step with a title bar and a next button; pressing next opens
 * WifiInfrared2ConfigNetActivity with every extra this activity was started with. ButterKnife
 * binds the button click in onCreate, and onDestroy releases that binding.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

public class AddWifiInfrared2Activity extends BaseActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wifi_infrared_2);
        // Keeps the Unbinder so onDestroy can detach the click listener bound here.
        unbinder = ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setCancelText(getString(R.string.back));
        titleBar.setTitleText(getString(R.string.ele_add));
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        Intent intent = new Intent(this,WifiInfrared2ConfigNetActivity.class);
        //将上一个页面的数据传递下一个页面
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
