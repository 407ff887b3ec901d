package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.landalia.activity.ApMonitorActivity;

/**
 * The devices linked with one camera, shown under the camera picture of CameraControlActivity.
 * It hosts a CameraEleFragment for the camera named by the "username", "cameraId" and "devId"
 * extras. An ApMonitorActivity, whose addElectric the fragment's Add device calls: it opens this camera's device
 * linking.
 */
public class CameraEleActivity extends ApMonitorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // as the app's own screens (model.BaseActivity): the camera screen upright, the app's font size and language;
        // the font size is set on the live configuration, which applyLanguage's updateConfiguration then applies
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getResources().getConfiguration().fontScale = AppPrefs.getFloat2("fontsize", 1.0F);
        LanguageUtil.applyLanguage(this);
        setContentView(R.layout.activity_camera_ele_host);
        Intent intent = getIntent();
        CameraEleFragment fragment = (CameraEleFragment) getSupportFragmentManager().findFragmentById(R.id.fl_camera_ele);
        boolean restored = fragment != null;
        if (!restored) fragment = new CameraEleFragment();
        fragment.setCameraInfo(intent.getStringExtra("username"), intent.getIntExtra("cameraId", -1),
                intent.getStringExtra("devId"));
        if (!restored) getSupportFragmentManager().beginTransaction().add(R.id.fl_camera_ele, fragment).commit();
    }
}
