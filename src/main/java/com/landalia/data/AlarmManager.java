/*
 * Keeps small settings in SharedPreferences through a lazily created singleton that holds no state
 * of its own. Every method takes a Context and writes with apply, so a value is visible in memory
 * at once and written to disk later.
 */
package com.landalia.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 告警推送与登录相关的本地设置
 */
public class AlarmManager {
    private static final String PREFS = "ieye_alarm";
    private static AlarmManager instance;

    public static synchronized AlarmManager getInstance() {
        if (instance == null) {
            instance = new AlarmManager();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 是否已提示过该设备的告警推送数量已达上限 */
    public boolean isAlarmLimitPrompted(Context context, String contactId) {
        // The key is built per contact, so a null contactId reads the key ending in "null"; a
        // missing key reads as false.
        return prefs(context).getBoolean("alarm_limit_" + contactId, false);
    }

    public void setAlarmLimitPrompted(String contactId, boolean prompted, Context context) {
        prefs(context).edit().putBoolean("alarm_limit_" + contactId, prompted).apply();
    }

    public void putString(Context context, String fileName, String key, String value) {
        // Writes to the file named by fileName, not to this class's own preferences file.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** 登录方式：1 为邮箱 */
    public void putLoginType(Context context, int type) {
        prefs(context).edit().putInt("login_type", type).apply();
    }
}
