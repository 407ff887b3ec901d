/*
 * Hosts the settings pages for the camera in the contact extra. It switches between the main
 * settings page and the defence area page whenever one of two broadcast actions arrives. Each
 * switch builds a new fragment and passes the contact in its arguments. mContext exposes the live
 * activity statically and is cleared on destroy only by the activity that still owns it.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.landalia.contact.ControlMainFragment;
import com.landalia.contact.DefenceAreaFragment;
import com.landalia.data.Contact;

/**
 * 摄像头设置界面：设置主菜单与防区设置之间切换
 */
public class MainControlActivity extends BaseActivity {
    /** 设置界面的上下文，设置页面用它发送和接收广播 */
    public static Context mContext;

    private Contact contact;
    private FrameLayout container;

    /**
     * Each matching broadcast replaces the current page with a fresh fragment; other actions are
     * ignored.
     */
    private final BroadcastReceiver replaceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zben.ieye.REPLACE_DEFENCE_AREA_CONTROL".equals(action)) {
                showFragment(new DefenceAreaFragment());
            } else if ("com.zben.ieye.REPLACE_MAIN_CONTROL".equals(action)) {
                showFragment(new ControlMainFragment());
            }
        }
    };

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so pages created during restore already find the context.
        mContext = this;
        super.onCreate(savedInstanceState);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zben.ieye.REPLACE_DEFENCE_AREA_CONTROL");
        filter.addAction("com.zben.ieye.REPLACE_MAIN_CONTROL");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(replaceReceiver, filter);
        // After recreation the restored page is kept and not replaced.
        if (savedInstanceState == null) {
            showFragment(new ControlMainFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        Bundle args = new Bundle();
        // Every page gets the same contact from the launching intent.
        args.putSerializable("contact", contact);
        fragment.setArguments(args);
        // replace drops the previous page. Allowing state loss lets a broadcast that arrives after
        // the state is saved still switch pages.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(replaceReceiver);
        // Cleared only if no newer MainControlActivity has taken its place.
        if (mContext == this) {
            mContext = null;
        }
    }
}
