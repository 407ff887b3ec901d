/*
 * Keeps a background Service whose running instance is exposed through the static instance field.
 * onCreate sets the field and onDestroy clears it, so getInstance returns null whenever the
 * service is not running.
 */
package com.landalia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;


/**
 * 摄像头模块的后台服务：保持P2P连接，摄像头界面在前台时为活动状态
 */
public class P2PService extends Service {
    private static P2PService instance;
    private static boolean active = false;

    public static P2PService getInstance() {
        return instance;
    }

    /** 摄像头列表界面是否在前台 */
    public static void setActive(boolean isActive) {
        active = isActive;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }

    /** 结束服务 */
    public void release() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
