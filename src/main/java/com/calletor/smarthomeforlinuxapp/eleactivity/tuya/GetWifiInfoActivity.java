/*
 * Collects the Wi-Fi name and password for device pairing, then passes them with an activator
 * token to DeviceResetActivity. onCreate starts two independent chains. The first logs in to Tuya
 * by UID, and its success requests the activator token into the token field. The second requests
 * location permission, and a grant leads through the GPS check to filling the SSID field. The
 * permission, location and Wi-Fi settings screens come back through onActivityResult with request
 * codes 1000, 2000 and 3000, each of which reruns its part of a chain. Next proceeds only when
 * both the SSID field and the token are non-empty.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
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
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

public class GetWifiInfoActivity extends BaseActivity {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.edit_wifi_name)
    EditText editWifiName;
    @BindView(R.id.image_wifi_switch)
    ImageView imageWifiSwitch;
    @BindView(R.id.edit_wifi_password)
    EditText editWifiPassword;
    @BindView(R.id.image_password_status)
    ImageView imagePasswordStatus;
    @BindView(R.id.tv_wifi_prompt)
    TextView tvWifiPrompt;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Whether the password is shown as plain text; it starts hidden and imagePasswordStatus flips
     * it on each tap.
     */
    private boolean isPasswordOpen = false;
    private WifiManager wifiManager; // Wifi管理器
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Subscription of the latest location permission request; each call to
     * requestLocationPermission overwrites it, and onDestroy disposes the last one.
     */
    private Disposable permissionDisposable;
    /**
     * Set asynchronously by fetchActivatorToken and left null until that request succeeds; while
     * it is empty, btnNextListener does not leave the screen.
     */
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_wifi_info);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_E2E3E8)
                .init();
        // Binding must follow setContentView so the @BindView fields resolve, and the calls below
        // rely on those views.
        unbinder = ButterKnife.bind(this);
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService
                (Context.WIFI_SERVICE);
        // Login and the permission request run concurrently, so the token and the SSID can arrive
        // in either order.
        loginUser();
        initTipText();
        requestLocationPermission();
    }

    /**
     * Builds the prompt as tip 1 followed by tip 2, with the spans covering only the tip-2 range,
     * from str1.length() to the combined length; for example, a 10-char tip 1 and a 6-char tip 2
     * give spans over indices 10 to 16. Tapping that range opens the system location settings with
     * request code 2000.
     */
    private void initTipText() {
        String str1 = getString(R.string.tuya_wifi_tip_1);
        String str2 = getString(R.string.tuya_wifi_tip_2);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str1).append(str2);
        //设置部分文字点击事件
        builder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2000);
                    }
                }, str1.length(), str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new UnderlineSpan() { //去掉下划线
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, str1.length(), str1.length() + str2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#1590e9")), str1.length(),
                str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        tvWifiPrompt.setMovementMethod(LinkMovementMethod.getInstance());
        tvWifiPrompt.setText(builder);
    }

    /**
     * Requests fine location because the dialog says reading network information needs it. A grant
     * goes to checkGpsAndLoadWifi. A denial shows a dialog whose cancel button does nothing and
     * whose set button opens this app's details settings with request code 1000.
     */
    private void requestLocationPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        permissionDisposable = rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean permission) {
                if (permission) {
                    checkGpsAndLoadWifi();
                } else {
                    new ConfirmDialog2(GetWifiInfoActivity.this).builder()
                            .setTitle(getString(R.string.point_out))
                            .setMsg("读取网络信息需要位置信息的权限，是否要重新设置")
                            .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButton(getString(R.string.set), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package: URI points the settings screen at this app's
                                    // own page.
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 1000);
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1000 (app settings) and 3000 (Wi-Fi settings) rerun the whole permission check,
        // while 2000 (location settings) only rechecks GPS. resultCode is ignored, so simply
        // backing out of a settings screen also triggers the recheck.
        switch (requestCode) {
            case 1000://权限修改之后重新调用
            case 3000://切换wifi重新请求
                requestLocationPermission();
                break;
            case 2000:// 打开位置信息的返回
                checkGpsAndLoadWifi();
                break;
            default:
                break;
        }
    }

    /**
     * On API 28 and above it shows the location tip while GPS is off, otherwise hides the tip and
     * fills in the SSID. Below API 28 it fills in the SSID directly.
     */
    private void checkGpsAndLoadWifi() {
        if (Build.VERSION.SDK_INT >= 28) {
            LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            assert locationManager != null;
            // While GPS is off the prompt stays visible and the SSID field keeps whatever it
            // already holds.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                tvWifiPrompt.setVisibility(View.VISIBLE);
            } else {
                tvWifiPrompt.setVisibility(View.INVISIBLE);
                loadWifiName();
            }
        } else {
            loadWifiName();
        }
    }

    private void loadWifiName() {
        // The SSID field is filled only when TouchNetUtil reports a Wi-Fi connection; otherwise it
        // is left unchanged and the user can type a name.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (TouchNetUtil.isWifiConnected(wifiManager)) {
            editWifiName.setText(TouchNetUtil.getSsidString(wifiInfo));
        }
    }

    //登录涂鸦账户方法
    private void loginUser() {
        // Logs in with the account from the last saved login info. On success the returned gid is
        // passed to fetchActivatorToken. On error the message is toasted and the token stays null.
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(this);
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", floorInfo.getAccount(),
                "YOUR_TUYA_PASSWORD", true, new IUidLoginCallback() {
            @Override
            public void onSuccess(User user, long gid) {
                fetchActivatorToken(gid);
            }

            @Override
            public void onError(String code, String error) {
                ToastUtil.show(GetWifiInfoActivity.this, error);
            }
        });
    }

    //获取配网Token
    private void fetchActivatorToken(long gid) {
        // On success stores the token for btnNextListener; on failure toasts the second callback
        // argument and leaves the token null.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(gid, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String value) {
                token = value;
            }

            @Override
            public void onFailure(String s, String s1) {
                ToastUtil.show(GetWifiInfoActivity.this, s1);
            }
        });
    }

    @OnClick(R.id.btn_next)
    public void btnNextListener() {
        // An empty SSID shows tip 3. A non-empty SSID with no token yet does nothing. Otherwise
        // all extras of the incoming intent are copied, token, ssid and password (which may be
        // empty) are added, and DeviceResetActivity starts while this screen stays below it.
        if (TextUtils.isEmpty(editWifiName.getText().toString())) {
            ToastUtil.show(this, getString(R.string.tuya_wifi_tip_3));
        } else if (!TextUtils.isEmpty(token)) {
            Intent intent = new Intent(this, DeviceResetActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("token", token);
            intent.putExtra("ssid", editWifiName.getText().toString());
            intent.putExtra("password", editWifiPassword.getText().toString());
            startActivity(intent);
        }
    }

    @OnClick(R.id.image_wifi_switch)
    public void imageWifiSwitchListener() {// 切换WIFI按钮
        // Returning from Wi-Fi settings arrives as request code 3000, which rereads the SSID after
        // rechecking the permission.
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 3000);
    }


    @OnClick(R.id.image_password_status)
    public void imagePasswordStatus() {
        // Toggles between masked and plain text, swapping the icon to match, and moves the cursor
        // to the end so it stays after the last character once the transformation changes.
        if (isPasswordOpen) {
            imagePasswordStatus.setImageResource(R.drawable.wifi_pwd_hide);
            editWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editWifiPassword.setSelection(editWifiPassword.getText().length());
            isPasswordOpen = false;
        } else {
            imagePasswordStatus.setImageResource(R.drawable.wifi_pwd_display);
            editWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editWifiPassword.setSelection(editWifiPassword.getText().length());
            isPasswordOpen = true;
        }
    }

    @OnClick(R.id.tv_cancel)
    public void tvCancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the permission subscription, then unbinds the views.
        permissionDisposable.dispose();
        unbinder.unbind();
    }
}
