/*
 * Shows a single instruction page whose back control closes it and whose next button opens
 * CameraSetNetworkActivity.
 */
package com.landalia.activity.ap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.landalia.activity.BaseActivity;
import com.zben.ieye.R;

public class CameraResetActivity extends BaseActivity {

    // 返回按钮
    private FrameLayout layoutBack;

    // 下一步按钮
    private Button nextButton;

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_reset);

        initViews();
        bindListeners();
    }

    /**
     * 初始化VIEW
     */
    private void initViews() {
        layoutBack = (FrameLayout) findViewById(R.id.layout_back);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        //后退按钮
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //下一步按钮
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNetworkSetup();
            }
        });
    }

    /**
     * 进入网络配置界面
     */
    private void goToNetworkSetup() {
        // The intent carries no extras, so nothing from the intent that started this screen is
        // passed on.
        startActivity(new Intent(CameraResetActivity.this, CameraSetNetworkActivity.class));
    }
}
