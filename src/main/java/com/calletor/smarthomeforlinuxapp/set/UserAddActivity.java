/*
 * Lets the user enter a name, password, confirmation, admin choice and lock choice, checks them
 * against fixed patterns, and sends either an add or an edit request to the server. The intent's
 * kindType picks the mode: 1001 (the default) adds, and 1002 edits the UserModel passed as
 * "userModel" and hides the lock choice. onCreate must set isV2Server before initViews, because
 * that flag decides whether the old-password row is shown and which edit command is sent. Replies
 * reach the handler, which closes the loading dialog and, on success, returns RESULT_OK to the
 * caller.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.UserModel;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.VersionChecker2;

import java.util.regex.Pattern;

public class UserAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户名
     */
    private EditText etUserName;

    /**
     * 密码
     */
    private EditText etPassword;

    /**
     * 密码确认
     */
    private EditText etConfirmPassword;

    /**
     * 旧密码
     */
    private EditText etOldPassword;

    /**
     * 是否管理用户
     */
    private RadioGroup rgManager;

    /**
     * 是否锁定用户
     */
    private RadioGroup rgLock;

    /**
     * 保存用户
     */
    private Button btnSave;

    /**
     * 旧密码填写
     */
    private LinearLayout layoutOldPwd;


    /**
     * 1001: 添加用户, 1002: 编辑用户
     */
    private int kindType;


    /**
     * 被更改的用户数据模型
     */
    private UserModel editingUser;

    /**
     * Set to this activity in onCreate and used for toasts and preferences, including from the
     * handler.
     */
    private Context context;
    /**
     * Shown just before each request and dismissed by the handler for every reply.
     */
    private SendDataDialog loadingDialog;

    /**
     * Name and password rules, compiled once in onCreate; matches() must cover the whole trimmed
     * text.
     */
    private Pattern userNamePattern;
    private Pattern userNameEditPattern;
    private Pattern passwordPattern;
    /**
     * Computed once in onCreate; it picks the old-password row, the edit command format and the
     * local password sync.
     */
    private boolean isV2Server = false;

    /**
     * Server replies arrive here after sendDatatoServer. The loading dialog is closed for every
     * reply, then msg.what picks the action: 1003 follows an add and 1004 follows an edit. A reply
     * whose status is not 1 only shows its message, and the screen stays open.
     */
    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismissDialog();
            switch (msg.what) {
                case 1003:
                    ToastUtil.showToast(context, resultMsg);
                    if (resultCode != 1) {
                        break;
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1004:
                    ToastUtil.showToast(context, resultMsg);
                    if (resultCode != 1) {
                        break;
                    }
                    // Only on a V2 server is the stored last-login record rewritten, and only when
                    // it belongs to the edited account; the new password is read again from the
                    // field, trimmed as editUser sent it.
                    if (isV2Server) {
                        FloorInfo lastloginInfo = AppPrefs.getLastLoginInfo(context);
                        if (TextUtils.equals(lastloginInfo.getAccount(), editingUser.getName())) { //修改的账户是上一次登陆的账户
                            lastloginInfo.setPassword(etPassword.getText().toString().trim());//修改密码后同步本地保存的密码
                            AppPrefs.saveLastLoginInfo(context, lastloginInfo);
                        }
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_edit);
        // Must run before initViews, which reads the flag to decide whether the old-password row
        // is shown.
        isV2Server = VersionChecker2.isVersionAtLeast("3.3.0");
        context = this;
        // An intent without this extra opens the screen in add mode.
        kindType = getIntent().getIntExtra("kindType", 1001);
        loadingDialog = new SendDataDialog(context);
        // Names take 2 to 10 characters from the bracketed class and passwords 3 to 10; for
        // example "ab" passes as a name but fails as a password.
        userNamePattern = Pattern.compile("[a-z|0-9]{2,10}");
        // Edit mode uses this pattern, which has the same rule as the add pattern.
        userNameEditPattern = Pattern.compile("[a-z|0-9]{2,10}");
        passwordPattern = Pattern.compile("[a-z|0-9]{3,10}");
        initViews();

        // Edit mode reads the user after initViews has bound the fields, then fills them. The lock
        // choice is hidden because editUser sends no lock value.
        if (kindType == 1002) {
            editingUser = (UserModel) getIntent().getSerializableExtra("userModel");
            rgLock.setVisibility(View.GONE);
            findViewById(R.id.tvIsLock).setVisibility(View.GONE);
            fillUserData();
        }
    }

    /**
     * The title defaults to the edit text and changes only for 1001, so any other kindType shows
     * the edit title.
     */
    private void initViews() {
        String title = getString(R.string.user_set_edit);
        if (kindType == 1001) {
            title = getString(R.string.user_set_add);
        }
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getString(R.string.back), title);
        etUserName = (EditText) findViewById(R.id.edUserName);
        etPassword = (EditText) findViewById(R.id.edPwd);
        etConfirmPassword = (EditText) findViewById(R.id.edAPwd);
        rgManager = (RadioGroup) findViewById(R.id.rgIsManager);
        rgLock = (RadioGroup) findViewById(R.id.rgIsLock);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        layoutOldPwd = (LinearLayout) findViewById(R.id.layoutOldPwd);
        etOldPassword = (EditText) findViewById(R.id.edOldPwd);
        if (isV2Server && kindType == 1002) {//编辑用户时显示旧密码输入框
            layoutOldPwd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充编辑用户信息
     */
    private void fillUserData() {
        // With no user passed, the fields stay empty and editUser later sends uid 0.
        if (editingUser != null) {
            etUserName.setText(editingUser.getName());
            if (editingUser.getAuth().equals("0")) {//Authority=0:管理员
                ((RadioButton) rgManager.findViewById(R.id.rbManager)).setChecked(true);
            } else {
                ((RadioButton) rgManager.findViewById(R.id.rbNormal)).setChecked(true);
            }
        }
    }

    /**
     * The save button adds for kindType 1001 and edits for any other value.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                if (kindType == 1001) {
                    addUser();
                } else {
                    editUser();
                }
                break;
            default:

        }
    }

    /**
     * Tests the whole string against an address pattern; an exception while matching leaves the
     * result false. addUser calls it on a name that has already passed the name pattern.
     */
    private boolean isValidEmail(String src) {
        boolean isValid = false;
        try {
            Pattern pattern =
                    Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            isValid = pattern.matcher(src).matches();
        } catch (Exception e) {

        }
        return isValid;
    }

    /**
     * 添加用户
     */
    private void addUser() {
        // Name and password are trimmed, but the confirmation is compared untrimmed. For example,
        // typing "abc " in both fields sends password "abc", yet the confirmation "abc " differs
        // and the mismatch toast is shown.
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (userNamePattern.matcher(userName).matches() && passwordPattern.matcher(password).matches()) {
            if (isValidEmail(userName)) {
                ToastUtil.showToast(context, R.string.userm_add_email);
                return;
            }
            if (!etConfirmPassword.getText().toString().equals(password)) {
                ToastUtil.showToast(context, R.string.password_a_text);
                return;
            }
            // The checked manager button gives auth 0 and any other gives 1. The checked lock
            // button gives lock 1 and any other gives 0.
            int authId = rgManager.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) rgManager.findViewById(authId);//Authority=0:管理员
            boolean isManager = rb.getId() == R.id.rbManager;
            int lockId = rgLock.getCheckedRadioButtonId();
            RadioButton rb2 = (RadioButton) rgLock.findViewById(lockId);//Lock=1:锁定
            boolean isLock = rb2.getId() == R.id.rbLock;
            // what = 1003 routes the reply to the add branch of the handler.
            Message msg = handler.obtainMessage();
            msg.what = 1003;
            // Example: name "tom1", password "abc", manager, not locked gives
            // "addUser?name=tom1&psw=abc&auth=0&lock=0".
            String str = String.format("addUser?name=%s&psw=%s&auth=%d&lock=%d",
                    userName, password, isManager ? 0 : 1, isLock ? 1 : 0);
            loadingDialog.showDialog();
            sendDatatoServer(str, msg);
        } else {
            // A failure of either the name or the password pattern shows this one shared message.
            ToastUtil.showToast(context, R.string.NO_USERNAME_USER_EDIT);
        }
    }

    /**
     * 编辑用户
     */
    private void editUser() {
        // Checks run in this order: both patterns, then the old password on V2, then the
        // confirmation. The first failure shows a toast and stops.
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String oldPassword = etOldPassword.getText().toString().trim();
        int uid = editingUser != null ? editingUser.getUid() : 0;
        if (userNameEditPattern.matcher(userName).matches() && passwordPattern.matcher(password).matches()) {
            // The old password is required only for V2 servers, where initViews shows its row.
            if (isV2Server && oldPassword.equals("")) {
                ToastUtil.showToast(context, R.string.userm_old_pwd2);
                return;
            }
            if (!etConfirmPassword.getText().toString().equals(password)) {
                ToastUtil.showToast(context, R.string.password_a_text);
                return;
            }
            int authId = rgManager.getCheckedRadioButtonId(); //Authority=0:管理员
            RadioButton rb = (RadioButton) rgManager.findViewById(authId);
            boolean isManager = rb.getId() == R.id.rbManager;
            Message msg = handler.obtainMessage();
            msg.what = 1004;
            String str;
            // V2 sends name, old and new password, auth and uid with these key names, for example
            // "editUserV2?Name=tom1&Opsw=old1&Npsw=abc&Auth=1&uid=5"; older servers get only name,
            // new password and auth.
            if (isV2Server) {
                str = String.format("editUserV2?Name=%s&Opsw=%s&Npsw=%s&Auth=%d&uid=%d", userName, oldPassword, password, isManager ? 0 : 1, uid);
            } else {
                str = String.format("editUser?name=%s&psw=%s&auth=%d",
                        userName, password, isManager ? 0 : 1);
            }
            loadingDialog.showDialog();
            sendDatatoServer(str, msg);
        } else {
            ToastUtil.showToast(context, R.string.NO_USERNAME_USER_EDIT);
        }
    }
}
