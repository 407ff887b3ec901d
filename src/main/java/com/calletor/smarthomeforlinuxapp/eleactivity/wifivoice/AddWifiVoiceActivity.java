/*
 * First step of adding a Wi-Fi voice device: a title-bar screen whose next button opens
 * WifiVoiceConfigNetActivity and forwards all extras this activity received. View bindings are
 * made in onCreate after setContentView and released in onDestroy.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class AddWifiVoiceActivity extends BaseActivity {

   

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wifi_voice);
        // This must run after setContentView, because the binding looks up btn_next in the layout
        // just set.
        unbinder = ButterKnife.bind(this);
        initTitleBar();
    }

    private void initTitleBar() {
        //设置左右文字
        TitleBarHelper helper = new TitleBarHelper(
                this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), getString(R.string.ele_add));
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        Intent intent = new Intent(this, WifiVoiceConfigNetActivity.class);
        // Copies the caller's extras so the next step receives the same data.
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
