/*
 * Shows a temporary door-entry code for one of the user's doors and lets it be shared over WeChat.
 * onCreate reads the stored user name, UUID and tenant code and asks WebKeyCaseApi for the key
 * list; on success the first key is shown with a fresh four-digit code. Each code is sent with its
 * key's local directory through requestPassword. requestPassword runs the SOAP call on an IO
 * thread and updates the code, expiry and share area on the main thread. The arrows step keyIndex
 * through keyInfos, and each step makes and registers a new code; a new request disposes the
 * previous subscription.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.access;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.sipphone.sdk.access.KeyInfo;
import com.sipphone.sdk.access.WebKeyCaseApi;
import com.sipphone.sdk.access.WebReponse;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TemporarypasswordActivity extends BaseActivity {

    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_temprarypassword)
    ConstraintLayout ivTemprarypassword;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.tv_password_progress)
    ProgressBar tvPasswordProgress;//显示加载进度条
    @BindView(R.id.layout_share)
    ConstraintLayout layoutShare;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.cstl_share)
    ConstraintLayout cstlShare;

    private WebKeyCaseApi keyCaseApi;

    private String username;


    /**
     * Set in onKeyCaseFinish; it stays null until then, and the click handlers check for that
     * before stepping.
     */
    private List<KeyInfo> keyInfos;//所有门锁相关信息

    /**
     * Index into keyInfos of the door on screen; it stays -1 until the first successful load,
     * which blocks the right arrow (needs keyIndex >= 0) and the left arrow (needs keyIndex > 0).
     */
    private int keyIndex = -1;
    private IWXAPI wxApi;

    /**
     * Passed as req.scene to WeChat; 0 is the value of SendMessageToWX.Req.WXSceneSession, a chat.
     */
    private int shareScene = 0;

    /**
     * Subscription of the latest password request; it is replaced on each request and disposed in
     * onDestroy so that a late reply does not touch the views of a destroyed activity.
     */
    private Disposable passwordDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporarypassword);
        ButterKnife.bind(this);

        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
                .setBackAndTitle(getResources().getString(R.string.back), getString(R.string.acs_tempPSW));

        keyCaseApi = new WebKeyCaseApi(this);

        // Read from stored preferences; a missing entry is passed on as an empty string.
        username = AppPrefs.getString2("DevUserName", "");
        String uuid = AppPrefs.getString2("UUID", "");
        String tenantCode = AppPrefs.getString2("TenantCode", "");

        LogUtil.logError("key_case", "mUsername = " + username + " mUUID = " + uuid + " TenantCode = " + tenantCode);
        keyCaseApi.setOnKeyCaseListener(new WebKeyCaseApi.onKeyCaseListener() {
            @Override
            public void onPreKeyCase() {

            }

            @Override
            public void onKeyCaseFinish(List<KeyInfo> mKeyCases) {

                // onPostKeyCase reads keyInfos, so it depends on this callback having run first; a
                // null list leaves any earlier list in place.
                if (mKeyCases != null) {
                    keyInfos = mKeyCases;
                    LogUtil.logInfo("mKeyCases:", "size:" + keyInfos.size());
                }
            }

            @Override
            public void onPostKeyCase(WebReponse mWebResponse) {
                // Only status 200 with a non-empty list shows a door; otherwise no address or code
                // is shown and keyIndex stays at -1.
                if (mWebResponse != null && mWebResponse.getStatusCode() == 200) {
                    LogUtil.logInfo("onPostKeyCase", "获取钥匙包成功");
                    if (keyInfos != null && keyInfos.size() > 0) {
                        keyIndex = 0;
                        KeyInfo keyInfo = keyInfos.get(keyIndex);
                        tvAddress.setText(keyInfo.getDeviceName());
                        // The code is shown before the server has accepted it; requestPassword
                        // clears it if the reply rejects it or the call fails.
                        String password = generatePassword();
                        tvPassword.setText(password);
                        requestPassword(keyInfos.get(0).getLocalDirectory(), password);
                    }
                } else {
                    LogUtil.logInfo("onPostKeyCase", "获取钥匙包失败");
                }
            }

            @Override
            public void onPreUnlock() {

            }

            @Override
            public void onPostUnlock(WebReponse webReponse) {

            }
        });

        keyCaseApi.getKeyCase(tenantCode, uuid, username);

    }

    @Override
    protected void onDestroy() {
        if (passwordDisposable != null) {
            passwordDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_left, R.id.iv_right, R.id.cstl_share})
    public void onViewClicked(View view) {
        System.out.println("keyPosition:" + keyIndex);
        switch (view.getId()) {
            case R.id.iv_left:
                if (keyInfos != null && keyInfos.size() > 0) {
                    // Left stops at index 0: with three keys at index 1, one tap moves to 0 and a
                    // second does nothing.
                    if (keyIndex > 0) {
                        keyIndex -= 1;
                        KeyInfo keyInfo = keyInfos.get(keyIndex);
                        tvAddress.setText(keyInfo.getDeviceName());
                        String password = generatePassword();
                        tvPassword.setText(password);
                        // Stays visible until one of the two consumers in requestPassword hides
                        // it.
                        tvPasswordProgress.setVisibility(View.VISIBLE);
                        requestPassword(keyInfo.getLocalDirectory(), password);
                    }
                }
                break;
            case R.id.iv_right:

                if (keyInfos != null && keyInfos.size() > 0) {
                    // Right stops at the last key; keyIndex >= 0 also blocks it before any
                    // successful load.
                    if (keyIndex < keyInfos.size() - 1 && keyIndex >= 0) {
                        keyIndex += 1;
                        KeyInfo keyInfo = keyInfos.get(keyIndex);
                        tvAddress.setText(keyInfo.getDeviceName());
                        String password = generatePassword();
                        tvPassword.setText(password);
                        tvPasswordProgress.setVisibility(View.VISIBLE);
                        requestPassword(keyInfo.getLocalDirectory(), password);
                    }
                }
                break;
            case R.id.cstl_share:
                // The message is built from the views as they are shown, so it carries the code,
                // door name and expiry currently on screen, not values from keyInfos.
                StringBuilder share = new StringBuilder();
                share.append("门禁开门密码:");
                share.append(tvPassword.getText().toString());
                share.append("，");
                share.append("可在");
                share.append("\"");
                share.append(tvAddress.getText().toString());
                share.append("\"");
                share.append("使用，");
                share.append("过期时间为：");
                share.append(tvTime.getText().toString());

                shareText(share.toString());
                break;
        }
    }

    /**
     * Creates a new IWXAPI on each call and sends the text as one message, with the same string as
     * both content and description.
     */
    private void shareText(String text) {
        //分享文本
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the transaction id, so requests sent in different
        // milliseconds get different ids.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = shareScene;

        //调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * 生成随机密码
     */
    private String generatePassword() {
        // Draws four independent digits from 0 to 9, so leading zeros are kept: draws 0, 7, 3, 0
        // give "0730", and there are 10,000 possible codes.
        SecureRandom random = new SecureRandom();
        StringBuilder pasword = new StringBuilder();
        while (pasword.length() < 4) {
            pasword.append(random.nextInt(10));
        }
        return pasword.toString();
    }

    private void updateExpireTime() {
        //更新密码过期时间
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        // The expiry shown is one day after the reply arrives, by the device clock, for example a
        // reply at 14:00 shows 14:00 the next day; the value is not taken from the reply.
        calendar.add(Calendar.DATE, 1);
        Date date = calendar.getTime();
        tvTime.setText(time.format(date));
    }

    /**
     * 请求接口,更新密码
     */
    private void requestPassword(final String localDirectory, final String generatedPsw) {

        // Disposing the older subscription stops its late reply from overwriting a newer code
        // after quick arrow taps.
        if (passwordDisposable != null) {
            passwordDisposable.dispose();
        }
        // The blocking SOAP call runs on an IO thread, and results switch to the main thread
        // because both consumers change views.
        passwordDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String result;
                try {
                    result = CloudSoapApi.setSecretCodeWithOpenDoor(context, localDirectory, generatedPsw, username);
                } catch (Exception e) {
                    // After disposal the error is dropped rather than passed to onError, which
                    // RxJava would hand to its global error handler.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                    return;
                }
                // One value is emitted and the stream is never completed; the Consumer pair below
                // needs nothing more.
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        System.out.println("accept:" + response);
                        //隐藏进度条
                        tvPasswordProgress.setVisibility(View.GONE);
                        tvPassword.setVisibility(View.VISIBLE);
                        layoutShare.setVisibility(View.VISIBLE);//显示分享界面

                        // Status 1 means the code was accepted. The expiry is updated before the
                        // status check, so it changes on failure too. Any other status clears the
                        // code, shows msg and hides the share area. A reply that is not JSON or
                        // lacks a key throws here; the code is cleared and the share area hidden.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String msg = jsonObject.getString("msg");
                            updateExpireTime();
                            if (status != 1) {
                                tvPassword.setText("");
                                ToastUtil.show(context, msg);
                                layoutShare.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tvPassword.setText("");
                            layoutShare.setVisibility(View.INVISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are printed, the progress bar is hidden and the code is cleared.
                        System.out.println(throwable.getLocalizedMessage());
                        tvPasswordProgress.setVisibility(View.GONE);
                        tvPassword.setText("");
                        layoutShare.setVisibility(View.INVISIBLE);
                    }
                });
    }
}
