/*
 * Lets the user choose what a Wi-Fi voice device is linked to: a scene or an electric device. Each
 * row opens the matching selection screen and forwards all extras of the intent that started this
 * screen, so the next screen receives the same arguments. After a successful link,
 * WifiVoiceSelectEleActivity closes this screen through ActivityStack.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class WifiVoiceSelectBindTypeActivity extends BaseActivity {


    @BindView(R.id.layout_scene)
    RelativeLayout layoutScene;
    @BindView(R.id.layout_ele)
    RelativeLayout layoutEle;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_voice_select_bind_type);
        unbinder = ButterKnife.bind(this);
        setupTitle();
        bindClickListeners();
    }

    private void setupTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getString(R.string.back), getString(R.string.wifi_voice_select_type));
    }

    private void bindClickListeners() {
        layoutScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiVoiceSelectBindTypeActivity.this, WifiVoiceSelectSceneActivity.class);
                // putExtras(Intent) copies every extra of the incoming intent; the clickItem, bit
                // and operationType extras that WifiVoiceSelectEleActivity reads must therefore
                // already be on this screen's intent.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
        layoutEle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiVoiceSelectBindTypeActivity.this, WifiVoiceSelectEleActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy nulls both layout fields.
        unbinder.unbind();
    }

}
