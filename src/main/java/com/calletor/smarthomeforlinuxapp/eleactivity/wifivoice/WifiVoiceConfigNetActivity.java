/*
 * Collects the Wi-Fi network and password for a voice device and hands them to
 * WifiVoiceConfiguringActivity. Setup runs as a chain: onCreate asks for fine location permission,
 * and a grant leads to checkLocationEnabled. On API 28 and up that step also needs the GPS
 * provider on before loadWifiInfo reads the current network into ssid and bssid. Each failed stage
 * stops the chain and writes a hint into tvErrorHint. submitConfig needs ssid, bssid and a
 * password, starts the configuring screen with request code 100, and onActivityResult shows the
 * text that screen returns.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class WifiVoiceConfigNetActivity extends BaseActivity {
    private Unbinder unbinder;
    /**
     * Kept so onDestroy can cancel the permission request and its callback.
     */
    private Disposable permissionDisposable;

    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.edit_wifi_password)
    EditText editWifiPassword;
    @BindView(R.id.image_password_status)
    ImageView imagePasswordStatus;
    @BindView(R.id.tv_error_hint)
    TextView tvErrorHint;

    private WifiManager wifiManager;
    /**
     * Set only by loadWifiInfo, so it stays null until the whole permission and location chain
     * succeeds, which submitConfig checks.
     */
    private String ssid;
    private String bssid;

    /**
     * Tracks whether the password field currently shows plain text; it starts hidden.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_voice_config_net);
        unbinder = ButterKnife.bind(this);
        Context context = getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        initTitleBar();
        requestLocationPermission();
    }

    private void initTitleBar() {
        //设置左右文字
        TitleBarHelper helper =
                new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), getString(R.string.ele_add));
    }

    private void requestLocationPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        permissionDisposable = rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // The callback receives true only when the permission is granted.
                if (aBoolean) {
                    checkLocationEnabled();
                } else {
                    // A denial leaves ssid and bssid unset, so submitConfig will refuse to
                    // continue.
                    tvErrorHint.setText(getString(R.string.wifi_voice_permission));
                }
            }
        });
    }

    private void checkLocationEnabled() {
        // Android 9.0及以上检查GPS是否开启
        if (Build.VERSION.SDK_INT >= 28) {
            LocationManager systemService = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            assert systemService != null;
            boolean locationEnabled = systemService.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!locationEnabled) {
                // With GPS off, the chain stops here and no network is read.
                tvErrorHint.setText(getString(R.string.wifi_voice_location));
            } else {
                loadWifiInfo();
            }
        } else {
            loadWifiInfo();
        }
    }

    private void loadWifiInfo() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // When Wi-Fi is not connected, this shows the connection hint and leaves ssid and bssid
        // unset.
        if (!TouchNetUtil.isWifiConnected(wifiManager)) {
            tvErrorHint.setText(getString(R.string.wifi_voice_connection));
        } else {
            // A 5 GHz network only adds a warning; its name and BSSID are still recorded and can
            // be submitted.
            if (is5GHz(wifiInfo)) {
                tvErrorHint.setText(getString(R.string.wifi_voice_frequency));
            }
            ssid = TouchNetUtil.getSsidString(wifiInfo);
            bssid = wifiInfo.getBSSID();
            tvWifiName.setText(ssid);
        }
    }

    private boolean is5GHz(WifiInfo wifiInfo) {
        // Stays 0 when no frequency is found, which counts as not 5 GHz. For example, 5180 returns
        // true and 2437 returns false.
        int freq = 0;

        // Above API 21 the connection info reports the frequency directly.
        if (Build.VERSION.SDK_INT > 21) {
            freq = wifiInfo.getFrequency();
        } else {
            // 低版本从wifi扫描结果中查询频率
            String ssid = wifiInfo.getSSID();
            if (ssid != null) {
                if (ssid.length() > 2) {
                    // Strips the surrounding quotes, so "Home" in quotes becomes Home; the length
                    // check makes sure something is left between them.
                    String ssidString = ssid.substring(1, ssid.length() - 1);
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    // Takes the frequency of the first scan result with a matching name, so
                    // several access points sharing that SSID yield whichever one is listed first.
                    for (ScanResult scanResult : scanResults) {
                        if (scanResult.SSID.equals(ssidString)) {
                            freq = scanResult.frequency;
                            break;
                        }
                    }
                }
            }
        }
        // 频率在4900到5900之间视为5G
        return freq > 4900 && freq < 5900;
    }

    @OnClick({R.id.image_password_status, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_password_status:
                togglePasswordVisibility();
                break;
            case R.id.btn_add:
                submitConfig();
                break;
        }
    }

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            imagePasswordStatus.setImageResource(R.drawable.wifi_pwd_hide);
//            设置密码不可见
            editWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Moves the cursor back to the end of the text after the transformation change.
            editWifiPassword.setSelection(editWifiPassword.getText().length());
            passwordVisible = false;
        } else {
            imagePasswordStatus.setImageResource(R.drawable.wifi_pwd_display);
            editWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editWifiPassword.setSelection(editWifiPassword.getText().length());
            passwordVisible = true;
        }
    }

    private void submitConfig() {
        // An empty ssid or bssid means the setup chain never reached loadWifiInfo with Wi-Fi
        // connected.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid)) {
            ToastUtil.show(this, getString(R.string.wifi_voice_account_empty));
        } else {
            if (TextUtils.isEmpty(editWifiPassword.getText().toString())) {
                ToastUtil.show(this, getString(R.string.wifi_voice_password_empty));
            } else {
                Intent intent = new Intent(this, WifiVoiceConfiguringActivity.class);
                // Passes on the extras received from the earlier step, together with the network
                // name, BSSID and password.
                intent.putExtras(getIntent());
                intent.putExtra("wifiSsid", ssid);
                intent.putExtra("wifiBssid", bssid);
                intent.putExtra("wifiPaw", editWifiPassword.getText().toString());
                // Request code 100 ties the result back to onActivityResult.
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result other than RESULT_OK, leave the hint unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String wifi_voice_config_result = data.getStringExtra("wifiVoiceConfigResult");
            tvErrorHint.setText(wifi_voice_config_result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the permission callback from writing to views that unbind is about to
        // clear.
        permissionDisposable.dispose();
        unbinder.unbind();
    }
}
