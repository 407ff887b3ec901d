/*
 * Parses a login reply, extracts the user id and, for app version codes 541 and above, stores
 * extra server, push and WeChat data in SysApplication statics and AppPrefs. Only status 1 and 3
 * are accepted; any other status shows msg in a toast and returns 0. The uid is saved to
 * SysApplication.retryState and to the "SoLaUid" preference. For version code 580 and above, a
 * background thread then reads that saved uid back to report the device token. Parse failures show
 * a toast and return whatever uid had been read so far.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.WXInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SOLA登录业务逻辑
 */
public class LoginResultHandler {

    private Context context;
    /**
     * Set from data.pushinfo.register_id and read later by the push thread; when pushinfo is
     * absent, it keeps the value from any earlier call on this handler.
     */
    String registerId;

    public LoginResultHandler(Context context) {
        this.context = context;
    }

    public int parseLoginResult(JSONObject obj) {
        // Stays 0 when the status is neither 1 nor 3, or when parsing fails before UID is read.
        int uid=0;

        try {
            int status = obj.getInt("status");
            String msg = obj.getString("msg");
            if (status == 1 || status == 3) {

                // Version codes below 541 expect the older layout: for status 1, data is an array
                // whose first element holds UID; for status 3, UID sits directly in data.
                if (VersionUtil.getVersionCode(context) < 541) {
                    if (status == 1) {
                        JSONArray array = obj.getJSONArray("data");
                        JSONObject host = array.getJSONObject(0);
                        uid = host.getInt("UID");

                    } else if (status == 3) {
                        JSONObject host = obj.getJSONObject("data");
                        uid = host.getInt("UID");
                    }

                } else {
                    if (status == 1) {

                        // In the newer layout, status 1 keeps UID in data.host[0], while status 3
                        // still keeps it directly in data.
                        JSONObject host = obj.getJSONObject("data")
                                .getJSONArray("host").getJSONObject(0);
                        uid = host.getInt("UID");

                    } else if (status == 3) {

                        JSONObject host = obj.getJSONObject("data");
                        uid = host.getInt("UID");
                    }

                    // Failures in these optional sections return the uid early, which skips saving
                    // retryState and SoLaUid and skips the push thread.
                    try {
                        // optJSONObject returns null when the key is missing, so an absent freeview
                        // or wxInfo is skipped.
                        JSONObject freeview = obj.getJSONObject("data")
                                .optJSONObject("freeview");
                        if (freeview != null) {
                            // The block is skipped when DevUserName is missing or JSON null. Once
                            // it is present, the other keys are required, and a missing one throws
                            // into the inner catch after earlier statics have already been set.
                            if (!freeview.isNull("DevUserName")) {
                                SysApplication.serverHost = freeview.getString("DevUserName");


                                SysApplication.serverPath = freeview.getString("signKey");
                                SysApplication.authToken = freeview.getString("tenantCode");
                                SysApplication.deviceToken = freeview.getString("Address");
                                SysApplication.sessionId = freeview.getString("UUID");

                                // is_bind 0 maps to false, and any other integer maps to true.
                                SysApplication.themeChanged = freeview.getInt("is_bind") == 0 ? false : true;

                                AppPrefs.saveString("DevUserName", SysApplication.serverHost);
                                AppPrefs.saveString("UUID", SysApplication.sessionId);
                                AppPrefs.saveString("TenantCode", SysApplication.authToken);
                                AppPrefs.saveString("sipAddress", SysApplication.deviceToken);
                                AppPrefs.saveBoolean("sipVerify", SysApplication.themeChanged);
                                AppPrefs.saveString("signKey", freeview.getString("signKey"));
                            }
                        }

                        if (!obj.getJSONObject("data").isNull("pushinfo")) {
                            JSONObject pushInfo = obj.getJSONObject("data").getJSONObject("pushinfo");
                            if (pushInfo != null) {
                                registerId = pushInfo.getString("register_id");
                            }
                        }

                        // Changes to the WeChat data reuse the saved WXInfo when there is one; all
                        // five fields are overwritten, and the rest of the saved login info is
                        // kept.
                        JSONObject wxinfo = obj.getJSONObject("data").optJSONObject("wxInfo");
                        if (wxinfo != null) {

                            FloorInfo floorInfo = AppPrefs.getLastLoginInfo(context);
                            WXInfo wxInfo = floorInfo.getWxInfo();
                            if (wxInfo == null) {
                                wxInfo = new WXInfo();
                            }

                            wxInfo.setNickname(wxinfo.getString("nickname"));
                            wxInfo.setHeadimgurl(wxinfo.getString("headimgurl"));
                            wxInfo.setBindPhone(wxinfo.getString("phone"));
                            wxInfo.setOpenid(wxinfo.getString("openid"));
                            wxInfo.setUnionid(wxinfo.getString("unionid"));

                            floorInfo.setWxInfo(wxInfo);

                            AppPrefs.saveLastLoginInfo(context, floorInfo);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(context, "数据解析异常");
                        return uid;
                    }
                }

                // Reached only after both the uid and the optional sections parsed without an
                // exception.
                SysApplication.retryState = uid;
                AppPrefs.saveInt("SoLaUid", uid);


                // 推送服务，绑定
                if (VersionUtil.getVersionCode(context) >= 580) {
                    Thread pushInfoThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The thread reads the uid back from preferences, which were just
                            // written above, instead of capturing the local variable.
                            String ymDeviceToken = AppPrefs.getString2("YMDeviceToken", (String) null);
                            // Reports only when a saved device token exists and differs from
                            // registerId. Example: with token "x" and no pushinfo, it reports "x"
                            // with flag 0; with a register_id present, the flag is 1.
                            if (ymDeviceToken != null && !ymDeviceToken.equals(registerId)) {
                                CloudSoapApi.pushServerInfo(AppPrefs.getInt2("SoLaUid", 0),
                                        ymDeviceToken, 2,
                                        registerId != null ? 1 : 0, "cn");
                            }
                        }
                    });

                    pushInfoThread.start();

                }

            } else {
                ToastUtil.showToast(context, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "数据解析异常");
        }

        return uid;
    }

}
