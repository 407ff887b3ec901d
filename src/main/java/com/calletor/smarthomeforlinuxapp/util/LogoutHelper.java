/*
 * Logs the user out in this order: it marks the logout in AppPrefs, resets the saved login entry,
 * stops the SIP service, removes stored token keys and disconnects the login session. It then
 * opens LoginActivity and finishes the activities tracked by ActivityStack. Each step is also a
 * public method that can be called on its own.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;
import android.content.Intent;

import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.norratra.sdk.login.LoginSession;
import com.sipphone.sdk.SipService;

public class LogoutHelper {
    private Context context;

    public LogoutHelper(Context context) {
        this.context = context;
    }

    public void logout() {
        clearUserData();
        stopSipService();
        clearPreferences();
        LoginSession.disconnect();

        // 跳转到登录界面
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        // 清除activity
        ActivityStack.finishAll();
    }

    /**
     * 清除用户数据
     */
    public void clearUserData() {
        // 保存登出标志
        AppPrefs.saveLogout(context, true);
        // 设置用户手动退出
        AppPrefs.saveUserExit(true, context);
        // 等待的请求数，清零
        SysApplication.pendingRequests = 0;

        // The last login entry is read, and its credentials, LAN address, port, uid, version and
        // any wxInfo ids are cleared before it is saved back; fields not touched here, such as the
        // name, remain.
        FloorInfo floorInfo = AppPrefs.getLastLoginInfo(context);

        floorInfo.setLoginModel(true);
        floorInfo.setLoginType(1);
        floorInfo.setUid(0);
        if (floorInfo.getWxInfo() != null) {
            floorInfo.getWxInfo().setUnionid(null);
            floorInfo.getWxInfo().setOpenid(null);
            floorInfo.getWxInfo().setExpires_in(0L);
        }
        floorInfo.setAccount(null);
        floorInfo.setPassword(null);
        floorInfo.setIp(null);
        floorInfo.setPort(0);
        floorInfo.setVersion(null);
        AppPrefs.saveLastLoginInfo(context, floorInfo);
    }

    /**
     * 停止SIP服务
     */
    public void stopSipService() {
        // The intent names SipService directly; stopService has no effect if the service is not
        // running.
        Intent sipService = new Intent(Intent.ACTION_MAIN).setClass(context, SipService.class);
        context.stopService(sipService);
    }

    /**
     * 清除首选项
     */
    public void clearPreferences() {
        SharedPrefsUtil.removePreference(context, "IS_APPROVE");
        SharedPrefsUtil.removePreference(context, "TOKEN");
        SharedPrefsUtil.removePreference(context, "SIP_NO");
    }

}
