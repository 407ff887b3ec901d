/*
 * Static get, put and remove helpers for four list values in the shared MemoryDiskCache, each
 * stored under a key scoped to the last logged-in account and device. init must run before any
 * other call, because cache and context stay null until then.
 */
package com.calletor.smarthomeforlinuxapp.db.cache;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;

public class CacheHelper {
    private static MemoryDiskCache cache = null;
    private static Context context;

    public static void init(Context c) {
        context = c;
        cache = MemoryDiskCache.getInstance(context);
    }

    public static String getSightList() {
        return cache.get(buildKey("SightList"));
    }

    public static String getSecurityModel() {
        return cache.get(buildKey("SecurityModel"));
    }

    public static String getRoomList() {
        return cache.get(buildKey("RoomList"));
    }

    public static String getCamerList() {
        return cache.get(buildKey("CamerList"));
    }

    public static void setSightList(String value) {
        cache.put(buildKey("SightList"), value);
    }

    public static void setRoomList(String value) {
        cache.put(buildKey("RoomList"), value);
    }

    public static void clearRoomList() {
        cache.remove(buildKey("RoomList"));
    }

    public static void setSecurityModel(String value) {
        cache.put(buildKey("SecurityModel"), value);
    }

    /**
     * Reads the login info again on every call, so keys follow whoever logged in last. For account
     * "a", device "d" and key "RoomList" the result is "a_d_RoomList".
     */
    public static String buildKey(String key) {
        FloorInfo localUser = AppPrefs.getLastLoginInfo(context);
        return String.format("%s_%s_%s", localUser.getAccount(), localUser.getDevid(), key);
    }

}
