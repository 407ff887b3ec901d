/*
 * Persists app settings and login state in SharedPreferences files, each group of values in its
 * own named file. The generic save/get helpers share one file through a static Context that
 * setContext must set before any of them runs; every other method takes a Context per call and
 * opens its named file on each call. Every write ends in commit, so it runs synchronously, and the
 * boolean-returning savers pass its result back. Some per-user values (app cache, no-home-room)
 * are keyed by the account and devid read back through getLastLoginInfo, so they follow whichever
 * login saveLastLoginInfo stored last.
 */
package com.calletor.smarthomeforlinuxapp.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.WXInfo;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

/**
 * Silences the lint check on SharedPreferences editors; every editor opened in this class is
 * committed within the same method.
 */
@SuppressLint("CommitPrefEdits")
public class AppPrefs {
    /**
     * Name of the file used by the generic helpers and by getMigrationFlag.
     */
    private static String prefsName = "settings";
    /**
     * Set through setContext; getPrefs dereferences it, so every generic save/get helper throws
     * NullPointerException until it has been set.
     */
    private static Context context = null;

    public static void setContext(Context context) {
        AppPrefs.context = context;
    }

    /**
     * Looked up on each call rather than kept in a field, so all generic helpers see the file
     * under prefsName.
     */
    private static SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        SharedPreferences sharedPreferences = getPrefs();
        // commit writes synchronously on the calling thread; its success value is dropped by these
        // void helpers.
        SharedPreferences.Editor editor = sharedPreferences.edit().putString(key, value);
        editor.commit();// 提交
    }

    public static void saveInt(String key, int value) {
        SharedPreferences sharedPreferences = getPrefs();
        SharedPreferences.Editor editor = sharedPreferences.edit().putInt(key, value);
        editor.commit();// 提交
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = getPrefs();
        SharedPreferences.Editor editor = sharedPreferences.edit().putBoolean(key, value);
        editor.commit();// 提交
    }

    /**
     * The boxed Float is unboxed for putFloat, so passing null throws NullPointerException.
     */
    public static void saveFloat(String key, Float value) {
        SharedPreferences sharedPreferences = getPrefs();
        SharedPreferences.Editor editor = sharedPreferences.edit().putFloat(key, value);
        editor.commit();// 提交
    }

    /**
     * The "2" getters read the same file the save helpers write and return defValue when the key
     * is absent; reading a key stored with another type throws ClassCastException.
     */
    public static String getString2(String key, String defValue) {
        SharedPreferences sharedPreferences = getPrefs();
        return sharedPreferences.getString(key, defValue);
    }

    public static int getInt2(String key, int defValue) {
        SharedPreferences sharedPreferences = getPrefs();
        return sharedPreferences.getInt(key, defValue);
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        SharedPreferences sharedPreferences = getPrefs();
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * defValue is unboxed for getFloat, so a null default throws NullPointerException.
     */
    public static Float getFloat2(String key, Float defValue) {
        SharedPreferences sharedPreferences = getPrefs();
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * 保存云服务器地址
     */
    public static boolean saveCloudIp(Context context, String ip) {
        // Shares the "cloudServerInfo" file with the file-server, user-server and search
        // addresses, under the key "ip".
        SharedPreferences.Editor editor = context.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE).edit();
        editor.putString("ip", ip);
        return editor.commit();// 提交
    }

    /**
     * 缓存的云服务器地址
     */
    public static String getCloudIp(Context context) {
        String cloudServerIp;
        SharedPreferences sharedPreferences = context.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE);
        // Falls back to a built-in address when nothing has been saved under "ip".
        cloudServerIp = sharedPreferences.getString("ip", "203.0.113.75");
        return cloudServerIp;
    }

    /**
     * The file server (pictures, uploads, the device data service): a fixed address until
     * saveCloudAddress has stored another.
     */
    public static String getFileServerIp(Context context) {
        return context.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE)
                .getString("fileServerIp", "203.0.113.10");
    }

    /**
     * The user service (sign-up, verification codes): a fixed address until saveCloudAddress has
     * stored another.
     */
    public static String getUserServerIp(Context context) {
        return context.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE)
                .getString("userServerIp", "203.0.113.1");
    }

    /**
     * The address the gateway search is sent to: the broadcast address until saveCloudAddress has
     * stored another.
     */
    public static String getSearchAddress(Context context) {
        return context.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE)
                .getString("searchAddress", "255.255.255.255");
    }

    /**
     * Stores one of the addresses above under its key (fileServerIp, userServerIp or
     * searchAddress).
     */
    public static boolean saveCloudAddress(Context context, String key, String address) {
        // The key is not checked, so any key can be written into this file, including "ip";
        // returns whether commit succeeded.
        return context.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE).edit()
                .putString(key, address).commit();
    }

    /**
     * 保存协议信息是否已读
     */
    public static void saveAgreement(Context context, boolean is) {
        SharedPreferences.Editor editor = context.getSharedPreferences("agreementConfig", Context.MODE_PRIVATE).edit();
        editor.putBoolean("agree", is);
        editor.commit();// 提交
    }

    public static boolean isAgreed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("agreementConfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("agree", false);
    }

    /**
     * 显示网关升级提示
     */
    public static void saveHostUpdateFlag(Context context, String name, String devid, boolean show) {
        SharedPreferences.Editor editor = context.getSharedPreferences("showHostUpdate", Context.MODE_PRIVATE).edit();
        // The key joins name and devid with '&', e.g. name "hall" and devid "A1" give "hall&A1",
        // so each gateway keeps its own flag.
        editor.putBoolean(String.format("%s&%s", name, devid), show);
        editor.commit();// 提交
    }

    public static boolean isHostUpdateShown(Context context, String name, String devid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("showHostUpdate", Context.MODE_PRIVATE);
        // Defaults to true, so the prompt is shown for any gateway that has no stored flag.
        return sharedPreferences.getBoolean(String.format("%s&%s", name, devid), true);
    }

    /**
     * 保存用户最后一次是远程登录还是本地登录
     */
    public static void saveLastLoginModel(Context context, boolean flag) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lastLoginModel", Context.MODE_PRIVATE).edit();
        editor.putBoolean("lastLoginModel", flag);
        editor.commit();
    }

    public static boolean isLastLoginModel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("lastLoginModel", Context.MODE_PRIVATE);
        // When no flag is stored, the default comes from UserDao.isLastFlagOn, which queries the
        // user database; Java evaluates that argument before getBoolean, so the query runs on
        // every call, even when a value is stored.
        return sharedPreferences.getBoolean("lastLoginModel", UserDao.getInstance(context).isLastFlagOn());
    }

    /**
     * 保存用户最后一次登录的信息
     */
    public static void saveLastLoginInfo(Context context, FloorInfo wxDeviceInfo) {
        // Each getter is called on wxDeviceInfo directly, so a null argument throws
        // NullPointerException before anything is written.
        SharedPreferences.Editor editor = context.getSharedPreferences("lastLoginInfo",
                Context.MODE_PRIVATE).edit();
        editor.putString("name", wxDeviceInfo.getAccount());
        editor.putString("password", wxDeviceInfo.getPassword());

        editor.putString("ip", wxDeviceInfo.getIp());
        editor.putInt("port", wxDeviceInfo.getPort());

        editor.putString("out_name", wxDeviceInfo.getOut_account());
        editor.putString("out_password", wxDeviceInfo.getOut_password());

        editor.putString("devid", wxDeviceInfo.getDevid());
        editor.putInt("remoteModel", wxDeviceInfo.getRemoteModel());
        editor.putBoolean("loginModel", wxDeviceInfo.isLoginModel());
        editor.putInt("uid", wxDeviceInfo.getUid());
        editor.putInt("gid", wxDeviceInfo.getGid());
        editor.putString("groupDevid", wxDeviceInfo.getGroupDevid());// 群组devid

        editor.putInt("id", wxDeviceInfo.getId());// 网关id

        //网关信息
        editor.putString("homeid", wxDeviceInfo.getGatewayHomeID());// 网关homeid
        editor.putString("serverName", wxDeviceInfo.getGatewayName());//网关昵称
        editor.putString("version", wxDeviceInfo.getVersion());//网关版本

        // 是否是账号登陆
        editor.putInt("loginType", wxDeviceInfo.getLoginType());

        // 微信授权登陆信息
        if (wxDeviceInfo.getWxInfo() != null) {
            // Stores an absolute expiry in epoch seconds: now in seconds plus the relative
            // lifetime, e.g. 1,000,000 plus 7200 gives 1,007,200. When getWxInfo is null these six
            // keys are left as they were, so earlier values remain in the file and
            // getLastLoginInfo rebuilds them while a unionid is stored.
            editor.putLong("expires_in", System.currentTimeMillis() / 1000 + wxDeviceInfo.getWxInfo().getExpires_in());//accesstoken过期延迟时间
            editor.putString("openid", wxDeviceInfo.getWxInfo().getOpenid());
            editor.putString("unionid", wxDeviceInfo.getWxInfo().getUnionid());
            editor.putString("nickname", wxDeviceInfo.getWxInfo().getNickname());
            editor.putString("bindphone", wxDeviceInfo.getWxInfo().getBindPhone());//微信绑定手机号
            editor.putString("headimgurl", wxDeviceInfo.getWxInfo().getHeadimgurl());
        }

        editor.commit();
        getLastLoginInfo(context);
    }


    /**
     * 获取用户最后一次登录的信息
     */
    public static FloorInfo getLastLoginInfo(Context context) {
        // Builds a new FloorInfo from the stored keys; absent keys fall back to empty strings, 0,
        // false, or 1 for loginType, while ip and groupDevid fall back to null.
        FloorInfo wxDeviceInfo = new FloorInfo();
        SharedPreferences sharedPreferences = null;
        try {
            // Reads through SysApplication.application rather than the context parameter, so it
            // works whatever context the caller passes.
            sharedPreferences = SysApplication.application.getSharedPreferences("lastLoginInfo", Context.MODE_PRIVATE);
            wxDeviceInfo.setIp(sharedPreferences.getString("ip", null));
            wxDeviceInfo.setPort(sharedPreferences.getInt("port", 0));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        wxDeviceInfo.setOut_account(sharedPreferences.getString("out_name", ""));
        wxDeviceInfo.setOut_password(sharedPreferences.getString("out_password", ""));

        wxDeviceInfo.setAccount(sharedPreferences.getString("name", ""));
        wxDeviceInfo.setPassword(sharedPreferences.getString("password", ""));
        wxDeviceInfo.setDevid(sharedPreferences.getString("devid", ""));
        wxDeviceInfo.setRemoteModel(sharedPreferences.getInt("remoteModel", 0));
        wxDeviceInfo.setLoginModel(sharedPreferences.getBoolean("loginModel", false));
        wxDeviceInfo.setUid(sharedPreferences.getInt("uid", 0));
        wxDeviceInfo.setGid(sharedPreferences.getInt("gid", 0));
        wxDeviceInfo.setGroupDevid(sharedPreferences.getString("groupDevid", null));// 群组devid
        wxDeviceInfo.setId(sharedPreferences.getInt("id", 0));//网关id

        //网关信息
        wxDeviceInfo.setGatewayHomeID(sharedPreferences.getString("homeid", ""));// 网关homeid
        wxDeviceInfo.setGatewayName(sharedPreferences.getString("serverName", ""));//网关昵称
        wxDeviceInfo.setVersion(sharedPreferences.getString("version", ""));//网关版本

        // 是否是账号登陆
        wxDeviceInfo.setLoginType(sharedPreferences.getInt("loginType", 1));

        // 微信授权登陆信息
        String unionid = sharedPreferences.getString("unionid", null);
        // The info object is rebuilt only when a unionid is stored; otherwise setWxInfo is not
        // called.
        if (unionid != null) {
            WXInfo wxInfo = new WXInfo();
            // The value read here is the absolute epoch-second expiry that saveLastLoginInfo
            // computed, not a relative lifetime.
            wxInfo.setExpires_in(sharedPreferences.getLong("expires_in", 0));//accesstoken过期延迟时间
            wxInfo.setOpenid(sharedPreferences.getString("openid", null));
            wxInfo.setUnionid(sharedPreferences.getString("unionid", null));
            wxInfo.setNickname(sharedPreferences.getString("nickname", null));
            wxInfo.setBindPhone(sharedPreferences.getString("bindphone", null));//微信绑定手机号
            wxInfo.setHeadimgurl(sharedPreferences.getString("headimgurl", null));
            wxDeviceInfo.setWxInfo(wxInfo);
        }
        return wxDeviceInfo;
    }

    /**
     * 获取上次是否被选中（探测节点）
     */
    public static boolean isNodeCheckEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("savenodecheck", Context.MODE_PRIVATE);
        // Defaults to true, so node checking counts as enabled until a false value is stored.
        return sharedPreferences.getBoolean("ischeck", true);
    }

    /**
     * 上次菜单是否展开
     */
    public static boolean isMenuShowing(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveshowmenu", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isShowing", false);
    }

    /**
     * 获取用户上次登录的次数
     */
    public static int getLoginCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("savelogincount",
                Context.MODE_PRIVATE);
        // Returns 0 when no count has been stored.
        return sharedPreferences.getInt("LoginCount", 0);
    }

    /**
     * 用户选择的语言
     */
    public static void saveLanguage(Context pContext, int pSwitchLan) {
        SharedPreferences.Editor defaultedit = pContext.getSharedPreferences("Locale_Lanuage",
                Context.MODE_PRIVATE).edit();
        defaultedit.putInt("Lanuage", pSwitchLan);
        // Stored in "Locale_Lanuage" under "Lanuage"; getLanguage reads the same file and key
        // back.
        defaultedit.commit();
    }

    /**
     * 获取上次语言的设置
     */
    public static int getLanguage(Context pContext) {
        int currentLanuage = 0;
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(
                "Locale_Lanuage", pContext.MODE_PRIVATE);
        // Returns 0 when no language has been chosen.
        currentLanuage = sharedPreferences.getInt("Lanuage", 0);
        return currentLanuage;
    }

    /**
     * 显示故障排除提示
     */
    public static void saveRepairFlag(Context context, boolean falg) {
        SharedPreferences.Editor editor = context.getSharedPreferences("getBreakEleCount",
                Context.MODE_PRIVATE).edit();
        // Written to the "getBreakEleCount" file under the key "repair".
        editor.putBoolean("repair", falg);
        editor.commit();
    }

    /**
     * 显示空气检测仪
     */
    public static void saveAirDetectorShowing(Context context, boolean falg) {
        SharedPreferences.Editor editor = context.getSharedPreferences("airdetector",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("isShowing", falg);
        editor.commit();
    }

    /**
     * Whether the old backup has been moved to this version's records (0 when not).
     */
    public static int getMigrationFlag(Context context) {
        // Reads the prefsName file through the passed context, so unlike the generic helpers it
        // does not depend on setContext.
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("migrationFlag", 0);
    }

    public static boolean isAirDetectorShowing(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("airdetector", Context.MODE_PRIVATE);
        // Defaults to true, so the detector counts as shown until a false value is saved.
        return sharedPreferences.getBoolean("isShowing", true);
    }

    /**
     * 保存故障排除数据
     */
    public static void saveSelfCheckData(Context context, String falg) {
        SharedPreferences.Editor editor = context.getSharedPreferences("saveSelfCheckData",
                Context.MODE_PRIVATE).edit();
        editor.putString("selfcheck", falg);
        editor.commit();
    }

    public static String getSelfCheckData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveSelfCheckData", Context.MODE_PRIVATE);
        // Returns an empty string when no data has been saved.
        return sharedPreferences.getString("selfcheck", "");
    }

    /**
     * 保存健康设备列表数据
     */
    public static void saveHealthDeviceList(Context context, String healthDeviceList) {
        SharedPreferences.Editor editor = context.getSharedPreferences("HealthDeviceList",
                Context.MODE_PRIVATE).edit();
        // The file and the key share the name "HealthDeviceList"; the list is kept as one string.
        editor.putString("HealthDeviceList", healthDeviceList);
        editor.commit();
    }

    /**
     * 保存用户是否是切换用户
     */
    public static void saveSwitchUser(Context context, boolean b) {
        SharedPreferences.Editor default_share = context.getSharedPreferences("isSwitchUser",
                context.MODE_PRIVATE).edit();
        // Stored in its own "isSwitchUser" file under a key of the same name.
        default_share.putBoolean("isSwitchUser", b);
        default_share.commit();
    }


    /**
     * 保存用户退出状态
     */
    public static void saveUserExit(boolean userExit, Context context) {
        // Logs the value before it is written.
        LogUtil.logInfo("退出", "userExit:" + userExit);
        SharedPreferences.Editor default_share = context.getSharedPreferences("userExit",
                context.MODE_PRIVATE).edit();
        default_share.putBoolean("userExit", userExit);
        default_share.commit();
    }

    public static boolean isUserExit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userExit", Context.MODE_PRIVATE);
        // Defaults to false when no exit state has been saved.
        return sharedPreferences.getBoolean("userExit", false);
    }

    /**
     * 用户是否注销了
     */
    public static void saveLogout(Context context, boolean logout) {
        SharedPreferences.Editor default_share = context.getSharedPreferences("logout",
                context.MODE_PRIVATE).edit();
        default_share.putBoolean("logout", logout);
        default_share.commit();
    }

    public static boolean isLogout(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("logout", Context.MODE_PRIVATE);
        // Defaults to false when no logout state has been saved.
        return sharedPreferences.getBoolean("logout", false);
    }

    /**
     * 记录报警模板上次选择的位置
     */
    public static void saveAlarmModelPos(int alarmid, int pos, Context context) {
        SharedPreferences.Editor default_share = context.getSharedPreferences("alarmModelPos",
                context.MODE_PRIVATE).edit();
        // The alarm id in decimal is the key, e.g. 12 becomes "12", so each alarm keeps one
        // position and a new save overwrites it.
        default_share.putInt(String.valueOf(alarmid), pos);
        default_share.commit();
    }

    public static int getAlarmModelPos(Context context, int alarmid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("alarmModelPos", Context.MODE_PRIVATE);
        // -1 means no position has been recorded for this alarm.
        return sharedPreferences.getInt(String.valueOf(alarmid), -1);
    }

    /**
     * 记录报警模板上次选择的时间
     */
    public static void saveAlarmTimePos(int alarmid, int timePos, Context context) {
        // Same key scheme as saveAlarmModelPos, but in the separate "alarmTimePos" file, so an
        // alarm's time and model positions do not overwrite each other.
        SharedPreferences.Editor default_share = context.getSharedPreferences("alarmTimePos", context.MODE_PRIVATE).edit();
        default_share.putInt(String.valueOf(alarmid), timePos);
        default_share.commit();
    }

    public static int getAlarmTimePos(Context context, int alarmid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("alarmTimePos", Context.MODE_PRIVATE);
        // -1 means no time has been recorded for this alarm.
        return sharedPreferences.getInt(String.valueOf(alarmid), -1);
    }

    /**
     * 保存最后一次登录的用户名
     */
    public static void saveUsername(Context context, String username) {
        SharedPreferences.Editor default_share = context.getSharedPreferences("username",
                context.MODE_PRIVATE).edit();
        default_share.putString("username", username);
        // The commit result is kept only to be logged on the next line.
        boolean isSuccess = default_share.commit();
        Log.i("保存云登录用户名", isSuccess + "");
    }

    public static String getUsername(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("username", Context.MODE_PRIVATE);
        // Returns an empty string when no user name has been saved.
        return sharedPreferences.getString("username", "");
    }

    /**
     * 保存devid
     */
    public static void saveDevid(Context context, String devid) {
        SharedPreferences.Editor default_share = context.getSharedPreferences("devid", context.MODE_PRIVATE).edit();
        // Stored in its own "devid" file, apart from the devid kept in "lastLoginInfo".
        default_share.putString("devid", devid);
        default_share.commit();
    }

    /**
     * 保存app是否缓存成功
     */
    public static void saveAppCache(Context context, boolean isCache) {
        // The key is the last stored account followed directly by its devid, e.g. "bob" and "A1"
        // give "bobA1", so the flag belongs to that account and gateway pair.
        FloorInfo lastLoginInfo = getLastLoginInfo(context);
        // Opens the file through SysApplication.getInstance(), so the context parameter is used
        // only for getLastLoginInfo.
        SharedPreferences.Editor default_share = SysApplication.getInstance().getSharedPreferences("appCache",
                Context.MODE_PRIVATE).edit();
        default_share.putBoolean(lastLoginInfo.getAccount() + lastLoginInfo.getDevid(), isCache);
        default_share.commit();
    }

    public static boolean isAppCached(Context context) {
        FloorInfo lastLoginInfo = getLastLoginInfo(context);
        SharedPreferences sharedPreferences = SysApplication.getInstance().getSharedPreferences("appCache", Context.MODE_PRIVATE);
        LogUtil.logInfo("app缓存 --", sharedPreferences.getBoolean(lastLoginInfo.getAccount() + lastLoginInfo.getDevid(), true) + "");
        // Defaults to true, so an account and devid pair with no stored flag counts as cached; the
        // same lookup runs twice, once for the log line and once for the return value.
        return sharedPreferences.getBoolean(lastLoginInfo.getAccount() + lastLoginInfo.getDevid(), true);
    }

    //保存该租户是否有房间和楼层且楼层下有房间
    public static void saveNoHomeRoom(Context context, boolean isNoHomeRoom) {
        FloorInfo lastLoginInfo = getLastLoginInfo(context);
        SharedPreferences.Editor default_share = SysApplication.getInstance().getSharedPreferences("isNoHomeRoom",
                Context.MODE_PRIVATE).edit();
        // Keyed by the account alone, unlike appCache, so the flag is shared across every devid of
        // that account.
        default_share.putBoolean(lastLoginInfo.getAccount(), isNoHomeRoom);
        default_share.commit();
    }

    public static boolean isNoHomeRoom(Context context) {
        FloorInfo lastLoginInfo = getLastLoginInfo(context);
        SharedPreferences sharedPreferences = SysApplication.getInstance().getSharedPreferences("isNoHomeRoom", Context.MODE_PRIVATE);
        // Defaults to false when nothing is stored for the current account.
        return sharedPreferences.getBoolean(lastLoginInfo.getAccount(), false);
    }
}
