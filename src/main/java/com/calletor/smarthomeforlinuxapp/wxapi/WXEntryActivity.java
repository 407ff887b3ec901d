/*
 * Receives results that the WeChat SDK delivers to this activity and shows a toast for the result
 * code. For an auth response it exchanges the returned code for user data through CloudSoapApi on
 * a background thread. Depending on the register-check status, it then either opens the
 * phone-binding screen or stores the login in AppPrefs and starts the main or community home
 * screen. handleIntent in onCreate and onNewIntent routes each incoming intent to onResp through
 * this handler, and the activity finishes while the worker thread may still be running.
 */
package com.calletor.smarthomeforlinuxapp.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.WXBindPhoneActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.util.LoginResultHandler;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.WXInfo;
import com.calletor.smarthomeforlinuxapp.model.base.WebResponse;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API handle must exist before handleIntent; an exception while handling the launch
        // intent is only printed, and the activity is not finished on that path.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the newest intent, and handleIntent dispatches it
        // again because the existing activity instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled.
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            LogUtil.logInfo("resp", resp.errCode + "," + resp.errStr + "," + resp.toString());
        }

        String result;

        // Each of the four listed SDK error codes maps to its own toast text; any other code falls
        // to the default text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "\u53d1\u9001\u6210\u529f";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "\u53d1\u9001\u53d6\u6d88";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "\u53d1\u9001\u88ab\u62d2\u7edd";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "\u4e0d\u652f\u6301\u9519\u8bef";
                break;
            default:
                result = "\u53d1\u9001\u8fd4\u56de";
                break;
        }
        ToastUtil.show(context, result);

        // Only auth responses go on to the login flow; every other response type just shows the
        // toast and finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            final SendAuth.Resp resp2 = (SendAuth.Resp) resp;
            final String code = resp2.code;
            // A null code means no authorization code came back, so the activity closes without
            // any network call.
            if (code == null) {
                finish();
                return;
            }
            LogUtil.logInfo("code", resp2.code + ",str:" + resp2.toString());
            // The network calls run off the main thread; the finish() at the end of onResp does
            // not wait for this thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 获取access_token
                    String accessToken = CloudSoapApi.getWeChatAccessToken(code, 2);
                    LogUtil.logInfo("GetAccessToken", accessToken);
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic type, so getData() yields a WXInfo; a null
                    // response or null data ends the thread with no message.
                    WebResponse<WXInfo> wxResponse = gson.fromJson(accessToken, new TypeToken<WebResponse<WXInfo>>() {
                    }.getType());
                    if (wxResponse == null || wxResponse.getData() == null) {
                        return;
                    }
                    // The unionid from the token reply is the key for the register check.
                    String registerResult = CloudSoapApi.weChatLoginIsRegister(wxResponse.getData().getUnionid());
                    WebResponse webResponse = gson.fromJson(registerResult, WebResponse.class);
                    //未绑定手机号
                    LogUtil.logInfo("isRegister", registerResult);
                    // Status 2 opens phone binding with the WXInfo, status 1 or 3 leads to login,
                    // and any other status does nothing.
                    if (webResponse.getStatus() == 2) {
                        //弹出绑定手机号
                        WXBindPhoneActivity.launch(context, wxResponse.getData());
                    } else if (webResponse.getStatus() == 1 || webResponse.getStatus() == 3) {
                        try {
                            // The same reply is parsed again as a JSONObject because
                            // parseLoginResult takes one; the inner status check repeats the outer
                            // one.
                            JSONObject jo = new JSONObject(registerResult);
                            if (jo.getInt("status") == 1 || jo.getInt("status") == 3) {
                                LoginResultHandler resultHandler = new LoginResultHandler(context);
                                int uid = resultHandler.parseLoginResult(jo);
                                // Updates the saved last-login record: the uid from the login
                                // reply, login type 4, and the bound phone of the stored WXInfo as
                                // the account; the same phone is also saved as lastCloudUser.
                                FloorInfo floorInfo = AppPrefs.getLastLoginInfo(context);
                                floorInfo.setUid(uid);
                                SysApplication.errorCode = 4;
                                floorInfo.setLoginType(4);
                                floorInfo.setAccount(floorInfo.getWxInfo().getBindPhone());
                                LogUtil.logDebug("getWX", "wxInfo:" + floorInfo.getWxInfo().toString());
                                AppPrefs.saveString("lastCloudUser", floorInfo.getWxInfo().getBindPhone());
                                AppPrefs.saveLastLoginInfo(context, floorInfo);
                                SysApplication.pendingRequests = 0;
                                // HOME_PAGE_SETTINGS defaults to false, and only a true value
                                // picks the community home screen.
                                Boolean isCommunityPage = (Boolean) SharedPrefsUtil.getPreference(WXEntryActivity.this, "HOME_PAGE_SETTINGS", false);
                                Intent intent;
                                if (isCommunityPage) {
                                    intent = new Intent(context, MainCommunityActivity.class);
                                } else {
                                    intent = new Intent(context, MainActivity.class);
                                }
                                // Both home screens are started with the same login extra.
                                intent.putExtra("login", "login");
                                startActivity(intent);
                            } else {
                                ToastUtil.show(context, jo.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
        // Reached right after the thread starts for an auth response that has a code, and for
        // every other response type.
        finish();
    }

}
