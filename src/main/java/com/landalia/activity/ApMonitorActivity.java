package com.landalia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.landalia.data.Contact;
import com.landalia.global.CameraManager;
import com.landalia.global.MyApp;

/**
 * 摄像头监控界面，下方是与摄像头关联的电器
 */
public class ApMonitorActivity extends BaseActivity {

    private Contact contact;
    private String devId;

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        devId = getIntent().getStringExtra("devId");
        CameraManager.setMonitoringContact(contact.contactId);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null && MyApp.hostManager != null) {
            Fragment fragment = MyApp.hostManager.getCameraFragment(contact.contactName, cameraId(), devId);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    private int cameraId() {
        try {
            return Integer.parseInt(contact.contactId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraManager.setMonitoringContact(null);
    }

    /** 为摄像头关联电器 */
    public void addElectric() {
        startActivity(MyApp.hostManager.getCameraAssociateIntent(this, contact.contactName, cameraId(), devId));
    }
}
