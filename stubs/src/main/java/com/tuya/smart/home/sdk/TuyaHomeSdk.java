// A stand-in for the Tuya home SDK, written for this project. The Tuya cloud can't be reached from
// here: a login and a token request answer with a network error, and a pairing, having no cloud to
// bind the device to, ends with a timeout error when its time is up. Answers come on the main thread.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaActivatorInstance;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

public final class TuyaHomeSdk {

    public static final String NETWORK_ERROR = "NETWORK_ERROR";
    public static final String NETWORK_ERROR_MSG = "The Tuya cloud can't be reached";
    public static final String TIMEOUT_ERROR = "TIMEOUT";
    public static final String TIMEOUT_ERROR_MSG = "No device was paired in time";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TuyaHomeSdk() {
    }

    public static ITuyaUser getUserInstance() {
        return new ITuyaUser() {
            @Override
            public void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome,
                                               final IUidLoginCallback callback) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(NETWORK_ERROR, NETWORK_ERROR_MSG);
                    }
                });
            }
        };
    }

    public static ITuyaActivatorInstance getActivatorInstance() {
        return new ITuyaActivatorInstance() {
            @Override
            public void getActivatorToken(long homeId, final ITuyaActivatorGetToken callback) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(NETWORK_ERROR, NETWORK_ERROR_MSG);
                    }
                });
            }

            @Override
            public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
                return new TimeoutActivator(builder);
            }
        };
    }

    /** A pairing that finds no cloud to bind to: when its time is up it reports a timeout. */
    private static final class TimeoutActivator implements ITuyaActivator {

        private final ActivatorBuilder builder;
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                running = false;
                ITuyaSmartActivatorListener listener = builder.getListener();
                if (listener != null) {
                    listener.onError(TIMEOUT_ERROR, TIMEOUT_ERROR_MSG);
                }
            }
        };
        private boolean running;

        TimeoutActivator(ActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void start() {
            if (running) {
                return;
            }
            running = true;
            MAIN.postDelayed(timeout, Math.max(0, builder.getTimeOut()) * 1000L);
        }

        @Override
        public void stop() {
            running = false;
            MAIN.removeCallbacks(timeout);
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }
}
