/*
 * Logs in to a gateway described by a scanned code. onCreate decodes the "data" extra into a
 * GateWayInfo and shows its name. When a password is entered, the submit button shows a loading
 * dialog and calls submitLogin, which binds the gateway to the current account through HostBinder.
 * If that reply reports success or that the host is already added, connectGateway builds an
 * updated FloorInfo and sends a check command through DeviceController. handleLoginResult then
 * saves the new login, clears caches, resets application-wide state and closes the screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheManager;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.model.base.WebResponse;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.HostBinder;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanLoginActivity extends BaseActivity {
    /**
     * Shown on submit; dismissed by a failed binding reply or by the device command's reply, so
     * after a successful binding it stays up until the second reply arrives.
     */
    private com.afollestad.materialdialogs.MaterialDialog loadingDialog;
    /**
     * Parsed once in onCreate and read later by submitLogin, connectGateway and handleLoginResult.
     */
    private GateWayInfo gateway;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_loign);
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(getString(R.string.back), "扫码登陆");

        final TextView gatewayName =findViewById(R.id.tv_name);
        passwordInput = findViewById(R.id.et_psw);

        Intent intent =getIntent();
        String result = intent.getStringExtra("data");
        // Unlike the two add screens, decode is called here without a key.
        result = PathUtil.getInstance().decode(result);
        LogUtil.logDebug("ScanLogin","扫码结果："+result);
        gateway = GsonProvider.getGson().fromJson(result,GateWayInfo.class);
        gatewayName.setText(gateway.getGatewayName());
        // A non-null group device id replaces the title with the group name, so a grouped gateway
        // shows its group instead of its own name.
        if(gateway.getGroupDevId() != null){
            gatewayName.setText(gateway.getGroupName());
        }



        // Built once and reused on every submit.
        loadingDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context).title("登录").content("请稍后...").build();

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking for an empty password here keeps the dialog from showing for a request
                // that submitLogin would drop anyway.
                if(!TextUtils.isEmpty(passwordInput.getText().toString())){
                    loadingDialog.show();
                    submitLogin(gateway);
                }
            }
        });
    }

    /**
     * 执行登录
     */
    private void submitLogin(final GateWayInfo gateway) {
        String password = passwordInput.getText().toString();
        if(TextUtils.isEmpty(password)){
            return;
        }
        // Only the account of the last saved login is used in the binding, as the id the gateway
        // is bound to.
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(this);

        // The builder maps gateway fields onto host fields: the home id is given as host password
        // and the gateway name as host secret, and the group id, device id, name and home id fill
        // the group and alternate-host fields in the same pattern.
        HostBinder binder = new HostBinder.Builder(context)
                .setIp(gateway.getGatewayIp()).setPort(gateway.getGatewayPort())
                .setHostId(gateway.getDevId()).setHostPassword(gateway.getHomeId()).setHostSecret(gateway.getGatewayName())
                .setGroupId(gateway.getGroupID()).setAltHostId(gateway.getGroupDevId()).setAltPassword(gateway.getGroupName())
                .setAltHostSecret(gateway.getGroupHomeId())
                .setSolaId(floorInfo.getAccount()).setPsw(password)
                .setCallback(new StringCallback() {
                    @Override
                    public void onResult(String response) {
                        WebResponse webResponse = GsonProvider.getGson().fromJson(response, WebResponse.class);
                        //登录成功或是已添加该主机
                        if (webResponse.getStatus() == 1 ||
                                webResponse.getMsg().contains("您已添加此主机")) {
                            connectGateway();
                        } else {
                            ToastUtil.show(context, webResponse.getMsg());
                            loadingDialog.dismiss();
                        }
                    }
                }).build();
        binder.reconnect();
    }

    private void connectGateway() {
        // Overwrites the gateway fields of the last login with the scanned ones, and its password
        // with the one just added for this account on the gateway. They are saved only if the
        // reply has status 1.
        final FloorInfo floorInfo = AppPrefs.getLastLoginInfo(context);
        floorInfo.setPassword(passwordInput.getText().toString());
        floorInfo.setDevid(gateway.getDevId());//修改为当前登录网关的devId
        floorInfo.setGatewayHomeID(gateway.getHomeId());
        floorInfo.setGatewayName(gateway.getGatewayName());
        floorInfo.setRemoteModel(gateway.getRemoteModel());
        floorInfo.setIp(gateway.getGatewayIp());
        floorInfo.setPort(gateway.getGatewayPort());
        floorInfo.setGid(gateway.getGroupID());
        floorInfo.setGroupDevid(gateway.getGroupDevId());
        floorInfo.setId(gateway.getId());
        floorInfo.setVersion(gateway.getHostVersion());

        // Built from the already updated floorInfo, so the command carries the scanned gateway's
        // devid and name together with the account's uid and the app language.
        String cmd = CloudSoapApi.checkGateway(floorInfo.getUid(), gateway.getId(), floorInfo.getAccount(),
                floorInfo.getGatewayName(), floorInfo.getDevid(), LanguageUtil.getLanguageSetting(context));
        // Uses the new password and the scanned ip, port and devid; the callback dismisses the
        // dialog before handling the reply, so the dialog closes on success and on failure alike.
        DeviceController.getInstance(context).sendCommandAndBind(context,
                floorInfo.getAccount(), floorInfo.getPassword(),
                floorInfo.getIp(), floorInfo.getPort(),
                floorInfo.getDevid(), LanguageUtil.getLanguageSetting(context),
                cmd, new Callbacks.JsonCallback() {
                    @Override
                    public void onResult(String response) {
                        loadingDialog.dismiss();
                        handleLoginResult(floorInfo, response);
                    }
                }, new PushManager());
    }

    private void handleLoginResult(FloorInfo info, String result) {
        try {
            JSONObject backObject = new JSONObject(result);
            LogUtil.logDebug("loginJson=", result);
            int msg = backObject.getInt("status");
            // Reset to 0 first so that any failure leaves it at 0; it becomes 1 only after the new
            // login has been saved.
            SysApplication.pendingRequests = 0;
            if (msg == 1) {
                // 收取服务器版本
                SysApplication.serverVersion = versionToInt(backObject.getString("version"));
                SysApplication.getInstance().setLanguage(backObject.getString("version"));
                SysApplication.getInstance().setLoggedIn(false);

                // The new devid, login info and flags are saved first; then the caches of the
                // previous login are cleared and the application-wide fields below are pointed at
                // the new login.
                AppPrefs.saveDevid(context, gateway.getDevId());
                AppPrefs.saveLastLoginInfo(context, info);
                AppPrefs.saveLastLoginModel(context, false);
                AppPrefs.saveUserExit(false, context);

                //清空上一次登录的缓存信息
                CacheManager.getInstance(context).clearAllCaches();

                SysApplication.pendingRequests = 1;
                // Takes the gateway's remote model value, which connectGateway copied into info.
                SysApplication.getInstance().requestCount = info.getRemoteModel();
                SysApplication.floorInfo = info;
                SysApplication.getInstance().retryCount = 1;
                SysApplication.getInstance().needRefresh = false;
                // Joins account and devid with underscores; account "u1" with devid "D9" gives
                // "u1_D9_".
                SysApplication.userPrefix = info.getAccount() + "_" + info.getDevid() + "_";
                AppPrefs.saveUserExit(false, context);
                finish();

            } else {
                // On failure the screen stays open and shows the server's message.
                ToastUtil.show(context, backObject.getString("msg"));
                SysApplication.pendingRequests = 0;
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; the dialog has already been dismissed, so the user
            // can submit again.
            e.printStackTrace();
        }
    }

    /**
     * "1.1.0" becomes 110 (AppUtils.versionCode).
     */
    private int versionToInt(String version) {
        return AppUtils.versionCode(version);
    }
}
