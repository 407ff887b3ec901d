/*
 * Collects the Wi-Fi name and password the controller should join. The name is prefilled from the
 * phone's current connection. The eye icon switches the password between hidden and plain text.
 * The next button checks that neither field is empty and then opens the connect screen with these
 * values added to the extras this screen was started with.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.add;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

/**
 * 空调控制器网络设置页面：填入设备要连接的 WiFi 名称与密码，然后进入配网页面。
 * "airConditionControllerConnectNetwork" 为 1 时是添加设备，为 2 时是修改网络；它与其余参数一并传给配网页面。
 */
public class AirConditionControllerSetNetworkActivity extends BaseActivity {

    private EditText editWifiName;
    private EditText editWifiPassword;
    private ImageView imagePasswordStatus;
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_set_network);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        editWifiName = (EditText) findViewById(R.id.edit_wifi_name);
        editWifiPassword = (EditText) findViewById(R.id.edit_wifi_password);
        imagePasswordStatus = (ImageView) findViewById(R.id.image_password_status);
        Button btnNext = (Button) findViewById(R.id.btn_next);

        toolbarTitle.setText(getString(R.string.air_condition_controller_set_network));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a starting value; the user may type another network name.
        editWifiName.setText(currentSsid());
        imagePasswordStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * 当前连接的 WiFi 名称（去掉系统加上的引号）；读不到时为空串。
     */
    private String currentSsid() {
        // The application context is used to get the Wi-Fi service rather than the Activity.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Android reports "<unknown ssid>" when the name is not available; that case becomes an
        // empty string like the others.
        if (wifiInfo == null || wifiInfo.getSSID() == null || "<unknown ssid>".equals(wifiInfo.getSSID())) {
            return "";
        }
        String ssid = wifiInfo.getSSID();
        // Example: "\"Home\"" becomes Home. A name not wrapped in quotes, or a lone quote
        // character, is returned unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * passwordVisible holds the state before the tap: true switches to masked dots, false to plain
     * text.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            imagePasswordStatus.setImageResource(R.drawable.wifi_pwd_hide);
            editWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            imagePasswordStatus.setImageResource(R.drawable.wifi_pwd_display);
            editWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Changing the transformation resets the cursor, so it is moved to the end; with 8
        // characters the selection goes to 8.
        editWifiPassword.setSelection(editWifiPassword.getText().length());
        passwordVisible = !passwordVisible;
    }

    private void submit() {
        String wifiName = editWifiName.getText().toString();
        String wifiPassword = editWifiPassword.getText().toString();
        // Only an empty field is rejected; a name made of spaces passes.
        if (TextUtils.isEmpty(wifiName)) {
            ToastUtil.show(this, getString(R.string.wifi_voice_account_empty));
            return;
        }
        // An empty password is also rejected, so a network without a password cannot be submitted
        // from this screen.
        if (TextUtils.isEmpty(wifiPassword)) {
            ToastUtil.show(this, getString(R.string.wifi_voice_password_empty));
            return;
        }
        Intent intent = new Intent(this, AirConditionControllerConnectNetworkActivity.class);
        // Forwards every extra this screen was started with, including the device and the mode
        // flag, before adding the Wi-Fi values.
        intent.putExtras(getIntent());
        intent.putExtra("wifiName", wifiName);
        intent.putExtra("wifiPassword", wifiPassword);
        startActivity(intent);
    }
}
