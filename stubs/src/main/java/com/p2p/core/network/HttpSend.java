// A stand-in for the P2P camera SDK's HttpSend, written for this project: the P2P account requests to
// the camera cloud. The cloud can't be had here, so a login ends with onError, as when the network is
// down.
package com.p2p.core.network;

import android.os.Handler;
import android.os.Looper;

import com.cydara.subscribers.SubscriberListener;

import java.io.IOException;

public final class HttpSend {

    private static final HttpSend INSTANCE = new HttpSend();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpSend() {
    }

    public static HttpSend getInstance() {
        return INSTANCE;
    }

    /** Logs in to the camera cloud with a P2P account; the answer comes on the main thread. */
    public void login(String account, String password, final SubscriberListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onError("998", new IOException("the camera cloud can't be reached"));
            }
        });
    }
}
