/*
 * Links a WeChat account to a phone number by SMS code. The caller passes a serialized WXInfo to
 * launch, and the submit click sends that info with the code and phone to the cloud register call
 * on a new thread. On status 1 or 3 it stores the login result, records the phone as the last
 * login account and opens the home screen the user chose. The phone is captured when a code is
 * requested, so a code must be requested before submitting.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.WXInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LoginResultHandler;
import com.calletor.smarthomeforlinuxapp.util.UserApi;
import com.calletor.smarthomeforlinuxapp.util.VerifyCodeTimer;
import com.norratra.sdk.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信未绑定手机号，提示绑定手机号
 */
public class WXBindPhoneActivity extends BaseActivity {

    /**
     * ButterKnife fills these fields when ButterKnife.bind runs in onCreate, and unbinding nulls
     * them again.
     */
    @BindView(R.id.tv_phone)
    EditText tvPhone;
    @BindView(R.id.ev_code)
    EditText evCode;
    @BindView(R.id.btn_getIdentify)
    Button btnGetIdentify;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    private WXInfo wxInfo;
    /**
     * Set only by the get-code button. Submit sends this stored value, not what the phone field
     * shows at that moment.
     */
    private String phoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxbind_phone);
        ButterKnife.bind(this);
        // A missing extra leaves wxInfo null, and the submit thread then throws when it reads its
        // fields.
        wxInfo = (WXInfo) getIntent().getSerializableExtra("wxInfo");
    }

    public static void launch(Context context, WXInfo info) {
        Intent intent = new Intent(context, WXBindPhoneActivity.class);
        intent.putExtra("wxInfo", info);
        context.startActivity(intent);
    }

    @OnClick({R.id.imv_finish, R.id.btn_submit, R.id.btn_getIdentify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imv_finish:
                finish();
                break;
            case R.id.btn_submit:
                final String code = evCode.getText().toString();
                // An empty code is ignored with no message to the user.
                if (!TextUtils.isEmpty(code)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The cloud call blocks, so it runs on its own thread rather than the
                            // UI thread.
                            String json = CloudSoapApi.weChatRegister(wxInfo.getUnionid(), code, phoneNumber, wxInfo.getOpenid(),
                                    wxInfo.getNickname(), wxInfo.getHeadimgurl());
                            try {
                                JSONObject object = new JSONObject(json);
                                // Status 1 and status 3 both take the success path.
                                if (object.getInt("status") == 1 || object.getInt("status") == 3) {
                                    LoginResultHandler handler = new LoginResultHandler(context);
                                    // LoginResultHandler parses the login reply and returns the
                                    // user id, which is stored with the saved login info.
                                    int uid = handler.parseLoginResult(object);
                                    FloorInfo mLastLoginInfo = AppPrefs.getLastLoginInfo(context);
                                    mLastLoginInfo.setLoginType(4);
                                    mLastLoginInfo.setUid(uid);
                                    SysApplication.errorCode = 4;
                                    mLastLoginInfo.setLoginType(4);
                                    mLastLoginInfo.setAccount(phoneNumber);
                                    AppPrefs.saveLastLoginInfo(context, mLastLoginInfo);
                                    AppPrefs.saveString("lastCloudUser", phoneNumber);
                                    SysApplication.pendingRequests = 0;
                                    Intent intent;
                                    // The home screen depends on the HOME_PAGE_SETTINGS
                                    // preference, which is false by default: true opens the
                                    // community home, false opens the main home.
                                    if ((Boolean) SharedPrefsUtil.getPreference(WXBindPhoneActivity.this, "HOME_PAGE_SETTINGS", false)) {
                                        intent = new Intent(context, MainCommunityActivity.class);
                                    } else {
                                        intent = new Intent(context, MainActivity.class);
                                    }
                                    // The "login" extra is set on the home intent. This activity
                                    // itself is not finished here.
                                    intent.putExtra("login", "login");
                                    startActivity(intent);
                                } else {
                                    // Any other status shows the server's "msg" text. A reply with
                                    // no "msg" throws here; the error is logged and shown.
                                    ToastUtil.show(context, object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(context, e.getMessage());
                            }
                        }
                    }).start();
                }
                break;
            case R.id.btn_getIdentify:
                phoneNumber = tvPhone.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)){
                    ToastUtil.show(context, R.string.Input_cellphone);
                    return;
                }
                // The 60-second timer with a 1-second tick is started on the button before the
                // request goes out, so it counts down whatever the result.
                final VerifyCodeTimer verifyCodeTimer = new VerifyCodeTimer(60000L, 1000L, btnGetIdentify);
                verifyCodeTimer.start();
                UserApi.getInstance().requestCodeLogin(phoneNumber, new StringCallback() {
                    @Override
                    public void onResult(String json) {
                        String info = "";
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Only the "info" field is shown. A reply without it throws, and that
                            // error is only logged, so no toast appears.
                            info = jsonObject.getString("info");
                            ToastUtil.show(context, info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }
}
