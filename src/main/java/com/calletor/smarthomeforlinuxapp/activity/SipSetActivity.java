/*
 * Shows the settings screen with a back and set title bar, and fills the SIP user field from
 * AppPrefs.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

public class SipSetActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_set);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.set));

        TextView txt_username = findViewById(R.id.sipUser);
        // Reads the "DevUserName" preference and shows an empty field when it was never saved.
        txt_username.setText(AppPrefs.getString2("DevUserName", ""));
    }
}
