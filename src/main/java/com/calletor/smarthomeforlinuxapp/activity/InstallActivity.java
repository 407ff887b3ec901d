/*
 * Registration screen: it checks a user name, a password typed twice and an email address locally,
 * then sends a telRegister request from a background thread while a loading dialog is shown. The
 * request goes through sendDatatoServer with a Message already bound to resultHandler. The handler
 * shows the server's msg text, closes the dialog, and finishes the screen when status is 6.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallActivity extends BaseActivity {
    private InstallActivity activity;
    private SendDataDialog loadingDialog;
    /**
     * Built at the end of bindViews; clicks can only arrive after onCreate, so it is set before
     * any request uses it.
     */
    private Handler resultHandler;
    private boolean visible = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.activity_install);
        this.activity = this;
        createLoadingDialog();
        bindViews();
    }

    private void bindViews() {
        Button installBtn = (Button) findViewById(R.id.installBtn);
        Button returnBtn = (Button) findViewById(R.id.returnBtn);
        final EditText userNameET = (EditText) findViewById(R.id.userNameET);
        final EditText userPswET = (EditText) findViewById(R.id.userPswET);
        final EditText userPswETAg = (EditText) findViewById(R.id.userPswETAg);
        final EditText emialET = (EditText) findViewById(R.id.emialET);
        installBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("点击注册");
                final String username = userNameET.getText().toString().trim();
                final String password = userPswET.getText().toString().trim();
                String passwordAgain = userPswETAg.getText().toString().trim();
                final String email = emialET.getText().toString().trim();
                // Checks run in order and stop at the first failure: a name of 3 to 10 ASCII
                // letters or digits, a password of 3 to 8 characters after trimming, a matching
                // confirmation, then the email format.
                if (!InstallActivity.this.isValidUsername(username)) {
                    ToastUtil.show(InstallActivity.this, R.string.SERVER_USERNAME_FORMAT);
                    return;
                } else if (password.length() < 3 || password.length() > 8) {
                    ToastUtil.show(InstallActivity.this, R.string.SERVER_PASSWORD_FORMAT);
                    return;
                } else if (!password.equals(passwordAgain)) {
                    ToastUtil.show(InstallActivity.this, R.string.TWO_PASSWORD_NOT_MATCH);
                    return;
                } else if (!InstallActivity.this.isValidEmail(email)) {
                    ToastUtil.show(InstallActivity.this, R.string.EMAIL_FORMAR_NOT_CORRECT);
                    return;
                } else {
                    InstallActivity.this.loadingDialog.showDialog();
                    new Thread() {
                        public void run() {
                            // obtainMessage ties the message to resultHandler, and what 1001
                            // selects the branch that closes the dialog.
                            Message msg = InstallActivity.this.resultHandler.obtainMessage();
                            msg.what = 1001;
                            // Only the password is URI-encoded; the check above limits the name to
                            // letters and digits, and the line ends with CRLF.
                            InstallActivity.this.sendDatatoServer("telRegister?name=" + username + "&psw=" + Uri.encode(password) + "&email=" + email + "\r\n", msg);
                        }
                    }.start();
                }
            }
        });
        returnBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InstallActivity.this.finish();
            }
        });
        this.resultHandler = createResultHandler();
    }

    public boolean isValidUsername(String str) {
        // matches() needs the whole string to fit the pattern, so "ab" and "abc_1" fail and
        // "abc123" passes.
        return Pattern.compile("[a-zA-Z0-9]{3,10}").matcher(str).matches();
    }

    private boolean isValidEmail(String email) {
        boolean isValid;
        try {
            // The lookahead rejects a single character before '@'. The local part is alphanumeric
            // runs joined by '-', '.' or a literal '|', which is not alternation inside brackets.
            // The domain needs one or more labels, each with at most one hyphen segment, followed
            // by a letters-only ending of two or more.
            isValid = Pattern.compile("^(?![a-z0-9A-Z]@)([a-z0-9A-Z]+[-|\\.])*[a-z0-9A-Z]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$").matcher(email).matches();
        } catch (Exception e) {
            // Any exception, such as a null email making matcher throw, counts as invalid.
            isValid = false;
        }
        return isValid;
    }

    private void createLoadingDialog() {
        this.loadingDialog = new SendDataDialog(this);
    }

    private Handler createResultHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                int status = 0;
                String returnStr = "";
                try {
                    // A null obj skips parsing and the toast, but the dialog is still dismissed
                    // below.
                    if (msg.obj != null) {
                        JSONObject jsobj = new JSONObject(msg.obj.toString());
                        // status is read as a string and then parsed, so both "6" and 6 in the
                        // JSON give 6.
                        status = Integer.parseInt(jsobj.getString("status"));
                        if (!jsobj.isNull("msg")) {
                            returnStr = jsobj.getString("msg");
                        }
                        ToastUtil.show(InstallActivity.this, returnStr);
                        if (status == 6) {
                            InstallActivity.this.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    returnStr = e.toString();
                    ToastUtil.show(InstallActivity.this, returnStr);
                }
                // Dismissed for every message, whatever its what value.
                InstallActivity.this.loadingDialog.dismissDialog();
                switch (msg.what) {
                    case 1001:
                        InstallActivity.this.loadingDialog.dismissDialog();
                        break;
                    // what 1000003 opens LoginActivity and closes this screen.
                    case 1000003:
                        Intent intent = new Intent(InstallActivity.this, LoginActivity.class);
                        InstallActivity.this.startActivity(intent);
                        InstallActivity.this.finish();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    protected void onPause() {
        this.visible = false;
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
