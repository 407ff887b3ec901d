/*
 * Shows a full-screen email registration dialog; a captcha image is fetched through UserApi when
 * the dialog is created and again each time the image is tapped. The register button checks the
 * form fields in a fixed order and stops at the first failure with a toast, otherwise it sends
 * email, captcha and password to UserApi.registerByEmail. registerCallback parses the JSON reply:
 * status 1 opens a prompt whose button closes this dialog and opens LoginActivity, and any other
 * status toasts the server's info text. Two links open the service agreement in WebViewActivity or
 * go straight to LoginActivity.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.control.BitmapCallback;
import com.calletor.smarthomeforlinuxapp.dialog.BaseDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.set.WebViewActivity;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.UserApi;
import com.norratra.sdk.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 通过邮箱注册
 *
 */
public class RegisterByEmailDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Mirrors the check box; starts true along with the checked box, and registration is refused
     * while it is false.
     */
    private boolean agreed;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText codeInput;
    private ImageView captchaImage;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private UserApi captchaHelper;
    /**
     * The constructor's context, used for toasts, strings and starting activities.
     */
    private Context context;

    public RegisterByEmailDialog(Context context) {
        super(context, R.style.dialog3);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Width and height are the full screen size, so the dialog covers the screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(getContext()), ScreenUtil.getScreenHeight(getContext()));
        setContentView(View.inflate(getContext(), R.layout.activity_registerbyemail, null), params);
        getWindow().setWindowAnimations(R.style.authorityListDilogStyle);

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_tologin).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.ev_email);
        passwordInput = (EditText) findViewById(R.id.Password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_psw_confirm);
        codeInput = (EditText) findViewById(R.id.ev_code);
        captchaImage = (ImageView) findViewById(R.id.btn_getIdentify);
        captchaImage.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        // setFlags replaces the whole paint flag set with just the underline, which is why
        // anti-aliasing is switched back on in the next line.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.getPaint().setAntiAlias(true);
        agreementText.setOnClickListener(this);

        // Both are set before the listener is attached, so this first setChecked fires no callback
        // and the two start in agreement.
        agreed = true;
        agreeCheckBox.setChecked(true);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });


        captchaHelper = UserApi.getInstance();
        // First captcha load; tapping the image requests a new one through the same callback.
        captchaHelper.loadVerifyImage(captchaCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://退出
                dismiss();
                break;
            case R.id.tv_agreement://服务协议
                Intent intent = new Intent(context, WebViewActivity.class);
                String url = String.format("%s%s", "http://" + AppPrefs.getFileServerIp(context) + "/smarthome/statement/index?language=", LanguageUtil.getLanguageSetting(context));
                intent.putExtra("url", url);
                intent.putExtra("title", context.getString(R.string.sola_iot_service_protocol));
                context.startActivity(intent);
                break;
            case R.id.btn_getIdentify://获取验证码
                captchaHelper.loadVerifyImage(captchaCallback);
                break;
            case R.id.btn_register:// 注册
                String email = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                String passwordConfirmation = confirmPasswordInput.getText().toString();
                String code = codeInput.getText().toString();
                // Checks run as email, password, confirmation, match, code, email format and
                // agreement; for example a form with different passwords toasts pwd_not_same even
                // if the code is still empty.
                if (email == null || "".equals(email)) {
                    ToastUtil.showToast(context, R.string.forget_email);
                    return;
                }
                if (password == null || "".equals(password)) {
                    ToastUtil.showToast(context, R.string.input_email_pwd);
                    return;
                }
                // An empty confirmation shows the same prompt as an empty password.
                if (passwordConfirmation == null || "".equals(passwordConfirmation)) {
                    ToastUtil.showToast(context, R.string.input_email_pwd);
                    return;
                }
                if (!password.equals(passwordConfirmation)) {
                    ToastUtil.showToast(context, R.string.pwd_not_same);
                    return;
                }
                if (code == null || "".equals(code)) {
                    ToastUtil.showToast(context, R.string.input_code);
                    return;
                }
                // The format is checked only once every field is filled and the passwords match.
                if (!isValidEmail(email)) {
                    ToastUtil.showToast(context, R.string.email_format_check_toast);
                    return;
                }
                if (!agreed) {
                    ToastUtil.showToast(context, context.getString(R.string.sola_iot_service_protocol_refused));
                    return;
                }
                // passwordConfirmation equals password at this point; the email is sent as typed,
                // including any surrounding spaces the pattern allows.
                captchaHelper.registerByEmail(email, code, passwordConfirmation, registerCallback);
                break;
            case R.id.tv_tologin:
                // Opens the login screen but leaves this dialog open, unlike backToLoginListener.
                context.startActivity(new Intent(context, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    private BitmapCallback captchaCallback = new BitmapCallback() {

        @Override
        public void onBitmap(Bitmap bitmap) {
            // A null bitmap leaves the previous captcha on screen.
            if (bitmap != null) {
                captchaImage.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Used as the positive button of the success prompt: closes this dialog before opening
     * LoginActivity.
     */
    private View.OnClickListener backToLoginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    };

    private StringCallback registerCallback = new StringCallback() {

        @Override
        public void onResult(String result) {
            try {
                LogUtil.logInfo("registerListener=", result);
                JSONObject jsonobject = new JSONObject(result);
                int status = jsonobject.getInt("status");
                // Status 1 shows a prompt that cannot be cancelled, so the user must confirm it.
                // Any other status toasts the server's "info" text. Parse errors are printed and toasted.
                if (status == 1) {
                    new ConfirmDialog2(context)
                            .builder().setPositiveButton(context.getString(R.string.sure), backToLoginListener).setTitle(context.getString(R.string.msg_alert_title))
                            .setMsg(context.getString(R.string.activition_email_send_toast)).setCancelable(false).show();
                } else {
                    ToastUtil.showToast(context, jsonobject.getString("info"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // String.valueOf turns a null exception message into the text null instead of
                // failing.
                ToastUtil.showToast(context, String.valueOf(e.getMessage()));
            }
        }
    };

    /**
     * 校验邮箱是否合法
     */
    private boolean isValidEmail(String email) {
        boolean isValidEmail = false;
        String expression = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        CharSequence inputStr = email;
        // The pattern is compiled anew on every call.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        // matches() needs the whole input to fit the pattern, not just part of it.
        if (matcher.matches()) {
            isValidEmail = true;
        }
        return isValidEmail;
    }
}
