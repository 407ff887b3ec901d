/*
 * Hosts the camera list fragment in a container with a generated ID, and publishes itself in the
 * static instance while alive.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.landalia.contact.ContactFragment;

/**
 * 摄像头模块主界面：摄像头列表
 */
public class MainActivity extends BaseActivity {
    /** 当前的主界面，摄像头列表用它作上下文 */
    public static MainActivity instance;

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so instance is already set while the base class creates
        // the screen.
        instance = this;
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new ContactFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if no newer MainActivity has replaced it.
        if (instance == this) {
            instance = null;
        }
    }
}
