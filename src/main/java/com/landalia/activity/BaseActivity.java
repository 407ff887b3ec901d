/*
 * Base for the camera screens: each subclass reports a theme mode, and mode 0 opens without a
 * title bar.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 摄像头模块界面的基类
 */
public abstract class BaseActivity extends FragmentActivity {

    /** 界面主题：0 为不带标题栏的浅色界面 */
    public abstract int getThemeMode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this runs ahead of
        // super.onCreate and the subclass layout.
        if (getThemeMode() == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
    }
}
