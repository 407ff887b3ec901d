/*
 * Shows a call screen with the contact's name, or the call ID when no name was passed, above a
 * hang-up button that only closes the screen.
 */
package com.landalia;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.activity.BaseActivity;
import com.zben.ieye.R;

/**
 * 与摄像头的通话（监控）界面：显示对方名称，挂断后关闭
 */
public class CallActivity extends BaseActivity {

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callId = getIntent().getStringExtra("callId");
        String name = getIntent().getStringExtra("contactName");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView nameText = new TextView(this);
        // The callId extra is the fallback label; if both extras are missing, TextView treats the
        // null text as empty.
        nameText.setText(name != null ? name : callId);
        Button hangUpButton = new Button(this);
        hangUpButton.setText(R.string.hang_up);
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hanging up only finishes this activity; this code sends nothing to the camera.
                finish();
            }
        });
        root.addView(nameText);
        root.addView(hangUpButton);
        setContentView(root);
    }
}
