/*
 * Collects the Wi-Fi name and password needed to put an infrared device on the network, then hands
 * them to the configuring screen. After the location permission is granted, onCreate reads the
 * current SSID, shows it and pre-fills the password that DeviceConfig has stored for it. The add
 * button forwards every incoming extra plus "wifiName" and "wifiPaw" to
 * WifiInfrared2ConfiguringActivity. The eye icon toggles whether the password field shows plain
 * text, and onDestroy disposes the kept permission subscription.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calvirio.sdk.giz.net.NetUtils;
import com.calvirio.sdk.wifi.DeviceConfig;

public class WifiInfrared2ConfigNetActivity extends BaseActivity {

    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.edit_wifi_password)
    EditText editWifiPassword;
    @BindView(R.id.image_password_status)
    ImageView imagePasswordStatus;
    /**
     * Records what the field currently shows; the toggle reads it to pick the opposite mode, then
     * flips it.
     */
    private boolean passwordVisible = false; //默认wifi密码不可见
    private Unbinder unbinder;
    private Disposable permissionDisposable;
    /**
     * Stays null until the permission is granted, and is forwarded as null if the user taps add
     * before that or refuses.
     */
    String wifiName;
    DeviceConfig deviceConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_infrared_2_config_net);
        unbinder = ButterKnife.bind(this);

        // A true "wifi2_repair" extra selects the repair title; a missing extra defaults to false
        // and gives the normal add title.
        if (getIntent().getBooleanExtra("wifi2_repair", false)) //修复方式来的
            showTitle(getString(R.string.wifi_infrared_2_repair_ele));
        else //正常的添加方式
            showTitle(getString(R.string.ele_add));


        //获取wifi的名字
        //rxjava申请动态权限
        RxPermissions rxPermissions = new RxPermissions(this);
        // The SSID is read only after this grant because recent Android versions report the
        // connected network's name only to apps holding location permission.
        permissionDisposable = rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            wifiName = NetUtils.getCurentWifiSSID(WifiInfrared2ConfigNetActivity.this);//获取wifi名字
                            //显示名字
                            tvWifiName.setText(wifiName);

                            // Built here only to look up a stored password; the second argument is
                            // passed as null.
                            deviceConfig = new DeviceConfig(WifiInfrared2ConfigNetActivity.this, null);
                            //如果找到这个wifi的密码就显示
                            String wifiWord = deviceConfig.getPwdBySSID(wifiName);
                            // Whatever getPwdBySSID returns is written straight into the field
                            // with no check.
                            editWifiPassword.setText(wifiWord);
                        } else {
                            // On refusal the name label and password field keep what the layout
                            // gave them.
                            Toast.makeText(WifiInfrared2ConfigNetActivity.this, R.string.reject_permission_request, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showTitle(String type) {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setCancelText(getString(R.string.back));
        titleBar.setTitleText(type);
    }

    @OnClick({R.id.btn_add, R.id.image_password_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                //开始连接
                Intent intent = new Intent(this, WifiInfrared2ConfiguringActivity.class);
                // Carries forward every extra this screen received, such as the repair flag.
                intent.putExtras(getIntent());
                intent.putExtra("wifiName", wifiName);
                // The password is sent as the field's current text, whether it was pre-filled or
                // typed.
                intent.putExtra("wifiPaw", editWifiPassword.getText().toString());
                startActivity(intent);
                break;
            case R.id.image_password_status:
                //密码的显示与不显示
                if (passwordVisible) {
                    imagePasswordStatus.setImageResource(R.drawable.wifi_pwd_hide);
                    // Masks the text again; moving the cursor to the end keeps it after the
                    // password once the display mode changes.
                    editWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editWifiPassword.setSelection(editWifiPassword.getText().length());    //将光标移动最后面
                    passwordVisible = false;
                } else {
                    imagePasswordStatus.setImageResource(R.drawable.wifi_pwd_display);
                    // HideReturnsTransformationMethod leaves the characters readable, so the
                    // password shows as plain text.
                    editWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editWifiPassword.setSelection(editWifiPassword.getText().length());
                    passwordVisible = true;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late permission callback from writing into views that unbind is about
        // to clear.
        permissionDisposable.dispose();
        unbinder.unbind();
    }
}
