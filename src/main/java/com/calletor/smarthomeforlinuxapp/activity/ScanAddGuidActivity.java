/*
 * Shows a static help page, opened from the scan screen's guide link, with a back title and the
 * help title.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class ScanAddGuidActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_add_guid);
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), getString(R.string.help));
    }
}
