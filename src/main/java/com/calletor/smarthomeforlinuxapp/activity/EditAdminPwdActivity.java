/*
 * Lets the user set a new password for the "admin" account of a gateway. The gateway, the login
 * mode and the remote type come from intent extras. On save, the new password and its confirmation
 * are checked, and then AdminPasswordRequest.changePassword is called. Its JSON reply goes to
 * resultCallback, which shows the server's message and closes the screen on success.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.GateWayInfo;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.login.AdminPasswordRequest;

import org.json.JSONObject;

/**
 * 重置管理员密码
 */
public class EditAdminPwdActivity extends BaseActivity {

    /**
     * Read from the "host" extra; when it is null, save does nothing after validation.
     */
    private GateWayInfo gateway;
    /**
     * Passed unchanged to changePassword, as is remoteType; both default to 0 when the extra is
     * missing.
     */
    private int loginMode;  //登录模式

    private TextView usernameView;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button saveButton;

    private int remoteType; //远程类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.applyLayout(this , R.layout.activity_edit_admin_pwd);

        Intent intent = getIntent();
        gateway = (GateWayInfo) intent.getSerializableExtra("host");
        loginMode = intent.getIntExtra("loginMode", 0);
        remoteType = intent.getIntExtra("remoteType", 0);

        initViews();
    }

    private void initViews() {
        new TitleBarHelper(this, R.id.tv_room_name,R.id.tv_ele_name)
                .setButtonTexts(getResources().getString(R.string.back), getResources().getString(R.string.reset_admin_initialpwd));

        usernameView = (TextView) findViewById(R.id.tv_username);
        oldPasswordInput = (EditText) findViewById(R.id.et_oldpwd);
        newPasswordInput = (EditText) findViewById(R.id.et_newpwd);
        confirmPasswordInput = (EditText) findViewById(R.id.et_newpwd_confirm);

        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(saveClickListener);
    }

    /**
     * Checks the input in order: an empty new or confirm field returns silently, a mismatch shows
     * pwd_inconsistence, and only then is the request built from the gateway's IP, port, device
     * id, home id and name.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            oldPasswordInput.getText().toString();
            String newPassword = newPasswordInput.getText().toString();
            String reNewPassword = confirmPasswordInput.getText().toString();

            if ((newPassword == null || newPassword.equals(""))
                    || (reNewPassword == null || reNewPassword.equals("")))
                return;
            if (!newPassword.equals(reNewPassword)) {
                ToastUtil.showToast(EditAdminPwdActivity.this, R.string.pwd_inconsistence);
                return;
            }
            // The password itself is not logged; only a masked marker is written.
            LogUtil.logInfo("sava:", "******");

            if (gateway != null){
                AdminPasswordRequest request = new AdminPasswordRequest(EditAdminPwdActivity.this,
                        gateway.getGatewayIp(), gateway.getGatewayPort(), gateway.getDevId(), gateway.getHomeId(), gateway.getGatewayName());
                // The account name is the fixed string "admin"; the reply arrives asynchronously
                // in resultCallback.
                request.changePassword("admin", newPassword, loginMode, remoteType, resultCallback);
            }
        }
    };

    /**
     * The reply must contain both "status" and "msg"; if either is missing, getInt or getString
     * throws, the exception is printed, and no toast is shown.
     */
    private StringCallback resultCallback = new StringCallback() {
        @Override
        public void onResult(String result) {
            try {
                JSONObject object = new JSONObject(result);
                int status = object.getInt("status");
                String msg = object.getString("msg");
                ToastUtil.showToast(EditAdminPwdActivity.this, msg);
                // Only status 1 closes the screen; on any other status the message is shown and
                // the inputs stay for another try.
                if (status == 1){
                    // 修改成功，返回到上个界面
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
