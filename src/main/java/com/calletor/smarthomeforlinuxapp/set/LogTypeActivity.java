/*
 * Shows a menu of three log categories. Each row opens its own screen for host records, app logs
 * or crash logs, using the context inherited from BaseActivity.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class LogTypeActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_type);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.host_record));
        findViewById(R.id.rl_log_host).setOnClickListener(this);
        findViewById(R.id.rl_log_app).setOnClickListener(this);
        findViewById(R.id.rl_log_crash).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view match no case and do nothing.
        switch (v.getId()) {
            case R.id.rl_log_host:
                startActivity(new Intent(context, HostRecordActivity.class));
                break;
            case R.id.rl_log_app:
                startActivity(new Intent(context, AppLogActivity.class));
                break;
            case R.id.rl_log_crash:
                startActivity(new Intent(context, AppCrashLogActivity.class));
                break;
        }
    }
}
