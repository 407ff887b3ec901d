package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;

/**
 * The devices linked with one camera, shown under the camera picture of CameraControlActivity.
 * It hosts a CameraEleFragment for the camera named by the "username", "cameraId" and "devId"
 * extras.
 */
public class CameraEleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_ele_host);
        Intent intent = getIntent();
        CameraEleFragment fragment = new CameraEleFragment();
        fragment.setCameraInfo(intent.getStringExtra("username"), intent.getIntExtra("cameraId", -1),
                intent.getStringExtra("devId"));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_camera_ele, fragment).commit();
    }
}
