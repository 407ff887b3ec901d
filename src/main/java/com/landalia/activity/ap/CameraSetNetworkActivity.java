/*
 * Collects the home Wi-Fi name and password for the camera, prefilling the name with the network
 * the phone is on. Next passes both to ApAddSelectCameraActivity with a security type chosen from
 * the password. An empty name stops with a toast, and this screen stays open underneath.
 */
package com.landalia.activity.ap;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landalia.activity.BaseActivity;
import com.landalia.device.entity.SSIDType;
import com.landalia.utils.ToastUtil;
import com.zben.ieye.R;

/**
 * 热点模式-填写摄像头要连接的家庭Wi-Fi，然后去搜索摄像头热点
 */
public class CameraSetNetworkActivity extends BaseActivity {

    private EditText wifiNameEdit;
    private EditText wifiPasswordEdit;

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        wifiNameEdit = new EditText(this);
        wifiNameEdit.setHint(R.string.wifi_name);
        // The name field can start empty when the phone is not on Wi-Fi.
        wifiNameEdit.setText(currentSsid());
        wifiPasswordEdit = new EditText(this);
        wifiPasswordEdit.setHint(R.string.wifi_password);
        wifiPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button nextButton = new Button(this);
        nextButton.setText(R.string.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSearch();
            }
        });
        root.addView(wifiNameEdit);
        root.addView(wifiPasswordEdit);
        root.addView(nextButton);
        setContentView(root);
    }

    /** 手机当前连接的Wi-Fi名称 */
    private String currentSsid() {
        // The application context is used for the Wi-Fi service so it doesn't hold on to this
        // activity.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The platform reports an unknown network in angle brackets, such as <unknown ssid>, so
        // any name starting with '<' yields an empty prefill.
        if (info == null || info.getSSID() == null || info.getSSID().startsWith("<")) {
            return "";
        }
        // Wi-Fi names come wrapped in double quotes, so "Home" becomes Home. Every quote is
        // removed, including any inside the name.
        return info.getSSID().replace("\"", "");
    }

    private void goToSearch() {
        String wifiName = wifiNameEdit.getText().toString();
        String wifiPassword = wifiPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(wifiName)) {
            // The toast reuses the wifi_name label as its prompt.
            ToastUtil.show(this, R.string.wifi_name);
            return;
        }
        Intent intent = new Intent(this, ApAddSelectCameraActivity.class);
        intent.putExtra("wifiName", wifiName);
        intent.putExtra("wifiPassword", wifiPassword);
        // Only an empty versus a non-empty password decides the type: "" gives SSIDType.NONE, and
        // "abc12345" gives SSIDType.PSK.
        intent.putExtra("wifiType", TextUtils.isEmpty(wifiPassword) ? SSIDType.NONE : SSIDType.PSK);
        startActivity(intent);
    }
}
