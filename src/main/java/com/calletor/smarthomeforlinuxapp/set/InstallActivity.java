/*
 * Runs the user registration screen. The register button checks the user name, password, repeated
 * password and email, and shows a toast for the first rule that fails. Only when every check
 * passes does it show the progress dialog and hand a telRegister command plus a handler message to
 * sendDatatoServer. The handler reads the JSON reply from msg.obj, toasts its msg text, closes the
 * screen on status 6 and dismisses the dialog. onCreate calls initComponents before initViews, so
 * the handler and dialog exist before any click uses them.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册界面
 */
public class InstallActivity extends BaseActivity
{

    private boolean active=true;
    private SendDataDialog progressDialog;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        initComponents();
        initViews();
    }
    private void initViews()
    {
        Button installBtn=(Button)findViewById(R.id.installBtn);//注册
        Button returnBtn=(Button)findViewById(R.id.returnBtn);//返回
        final EditText userNameEt=(EditText)findViewById(R.id.userNameET);
        final EditText userPswEt=(EditText)findViewById(R.id.userPswET); //密码
        final EditText userPswAgEt=(EditText)findViewById(R.id.userPswETAg); //确认密码
        final EditText emailEt=(EditText)findViewById(R.id.emialET); //邮箱

        installBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.out.println("点击注册");
                // Every field is trimmed before checking, so leading or trailing spaces never
                // count toward the length limits or the password comparison.
                final String userNameText=userNameEt.getText().toString().trim();
                final String userPswText=userPswEt.getText().toString().trim();
                final String userPswAgText=userPswAgEt.getText().toString().trim();
                final String emialText=emailEt.getText().toString().trim();
                // The checks run in a fixed order and stop at the first failure. The password must
                // be 3 to 8 characters inclusive: '12' and '123456789' both get the
                // password-format toast and never reach the mismatch check.
                if(!isValidUsername(userNameText))
                    ToastUtil.show(InstallActivity.this, R.string.SERVER_USERNAME_FORMAT);
                else if(userPswText.length()<3||userPswText.length()>8)
                    ToastUtil.show(InstallActivity.this, R.string.SERVER_PASSWORD_FORMAT);
                else if(!userPswText.equals(userPswAgText))
                    ToastUtil.show(InstallActivity.this, R.string.TWO_PASSWORD_NOT_MATCH);
                else if(!isValidEmail(emialText))
                    ToastUtil.show(InstallActivity.this, R.string.EMAIL_FORMAR_NOT_CORRECT);
                else
                {
                    progressDialog.showDialog();
                    // The message comes from this activity's handler; handleMessage below reads
                    // the reply text from msg.obj.
                    Message msg = handler.obtainMessage();
                    msg.what = 1001;
                    // Only the password is URI-encoded, so 'a b1' is sent as a%20b1, and the
                    // command ends with CRLF.
                    String command = "telRegister?name=" + userNameText + "&psw=" + Uri.encode(userPswText) + "&email=" + emialText+"\r\n";
                    sendDatatoServer(command,msg);
                }

            }
        });
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    /**
     * 验证一个登录名是否合法
     * @param loginName
     *            登录名
     * @return true表示合法，否则false
     */
    public boolean isValidUsername(String loginName) {
        // The whole string must be 3 to 10 ASCII letters or digits: 'ab1' passes, 'ab' is too
        // short and 'ab_1' fails on the underscore.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{3,10}");
        Matcher matcher = pattern.matcher(loginName);
        boolean b = matcher.matches();
        return b;
    }

    /**
     * 验证邮箱号码是否正确
     */
    private boolean isValidEmail(String email)
    {
        boolean isValidate = false;
        try {
            isValidate = Pattern.compile("^(?![a-z0-9A-Z]@)([a-z0-9A-Z]+[-|\\.])*[a-z0-9A-Z]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$").matcher(email).matches();
        } catch (Exception e) {
            // Any exception from compiling or matching yields false instead of propagating.
            isValidate = false;
        }
        return isValidate;
    }

    private void initComponents()
    {
        handler = createHandler();
        progressDialog = new SendDataDialog(InstallActivity.this);
    }

    private Handler createHandler()
    {
        return new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Stays empty when the reply has no msg or a JSON null msg, so the toast then
                // shows an empty string.
                String msgInfo = "";
                try
                {
                    if (msg.obj != null)
                    {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // status arrives as a string and is parsed to int; 6 marks a successful
                        // registration.
                        int status = Integer.parseInt(json.getString("status"));
                        if (!json.isNull("msg"))
                        {
                            msgInfo = json.getString("msg");
                        }
                        ToastUtil.show(InstallActivity.this,
                                msgInfo);

                        if (status == 6)// 注册成功
                        {
                            // finish() does not end this method, so the dialog is still dismissed
                            // below.
                            finish();
                        }
                    }

                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Runs after parsing whether or not a JSONException occurred, and also when
                // msg.obj is null.
                progressDialog.dismissDialog();
                switch (msg.what)
                {
                    // Message code 1000003 opens LoginActivity and closes this screen.
                    case 1000003:
                        {
                            // 跳转至登录界面
                            Intent intent = new Intent(InstallActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    @Override
    protected void onPause()
    {
        active=false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
