/*
 * Unbound service that only logs each start and returns START_STICKY, so the system recreates it
 * after its process is killed.
 */
package com.calletor.smarthomeforlinuxapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;

public class KeepLiveService extends Service {
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means no client can bind to this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logInfo("keepLiveService", "onStartCommand");
        return START_STICKY;// 系统自动重起
    }

}
