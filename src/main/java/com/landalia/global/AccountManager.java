/*
 * Stores the active account as separate string keys in one private SharedPreferences file and
 * builds a new AccountInfo from them on every read; the singleton holds no state. Whether an
 * account exists is decided by userId alone.
 */
package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.entity.AccountInfo;

/**
 * 保存当前登录的P2P账户
 */
public class AccountManager {
    private static final String PREFS = "ieye_account";
    private static AccountManager instance;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /** 当前账户，未登录过时返回 null */
    public AccountInfo getActiveAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        // Without a userId there is no account, whatever the other keys hold.
        if (userId == null) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.userId = userId;
        info.email = prefs.getString("email", null);
        info.sessionId = prefs.getString("sessionId", null);
        info.sessionId2 = prefs.getString("sessionId2", null);
        info.p2pVerifyCode1 = prefs.getString("p2pVerifyCode1", null);
        info.p2pVerifyCode2 = prefs.getString("p2pVerifyCode2", null);
        info.countryCode = prefs.getString("countryCode", null);
        return info;
    }

    public void setActiveAccount(Context context, AccountInfo info) {
        // All keys go through one editor and are applied together. A null field removes its key,
        // so saving a null userId makes getActiveAccount return null afterwards.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("userId", info.userId)
                .putString("email", info.email)
                .putString("sessionId", info.sessionId)
                .putString("sessionId2", info.sessionId2)
                .putString("p2pVerifyCode1", info.p2pVerifyCode1)
                .putString("p2pVerifyCode2", info.p2pVerifyCode2)
                .putString("countryCode", info.countryCode)
                .apply();
    }
}
