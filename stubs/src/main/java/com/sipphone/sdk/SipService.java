// A stand-in for the sipphone SDK's SipService, written for this project: the service that keeps the
// SIP core (SipCoreManager) alive while it runs, and opens the screen it was told to on an incoming
// call.
package com.sipphone.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

public class SipService extends Service {

    private static SipService instance;

    private Class<? extends Activity> incomingReceivedActivity;

    public static synchronized boolean isReady() {
        return instance != null && SipCoreManager.isInstanciated();
    }

    public static synchronized SipService instance() {
        if (instance == null) {
            throw new RuntimeException("SipService not instantiated yet");
        }
        return instance;
    }

    public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
        this.incomingReceivedActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SipCoreManager.createAndStart(this).getLc().addListener(new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                if (state == LinphoneCall.State.IncomingReceived && incomingReceivedActivity != null) {
                    startActivity(new Intent(SipService.this, incomingReceivedActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        synchronized (SipService.class) {
            instance = this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (SipService.class) {
            instance = null;
        }
        SipCoreManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
