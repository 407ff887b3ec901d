/*
 * Shows a short prompt with a title bar and one confirm button; pressing the button opens the
 * system Wi-Fi picker through the PICK_WIFI_NETWORK action and closes the prompt. Because the
 * prompt is gone, pressing Back in the picker returns to the screen that opened the prompt.
 */
package com.calletor.smarthomeforlinuxapp.set.merge;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class ChangeWIFIPromptActivity extends BaseActivity {
    @BindView(R.id.btn_sure)
    Button btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_wifiprompt);
        // Binding has to follow setContentView, because it looks up the button in the layout that
        // setContentView inflated.
        ButterKnife.bind(this);
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getResources().getString(R.string.back), getString(R.string.merge_change_wifi));
    }

    @OnClick(R.id.btn_sure)
    public void onViewClicked() {
        Intent intent = new Intent();
        // An implicit intent with only an action set lets the system choose the Wi-Fi settings
        // screen that handles it.
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(intent);
        // Finishing here removes the prompt from the back stack, so it does not show again after
        // the user leaves the Wi-Fi picker.
        finish();
    }
}
