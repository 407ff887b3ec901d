// A stand-in for the Tuya home SDK, written for this project, in place of the Tuya cloud: a login by uid
// signs that user in (a home of its own), a token request gives a pairing token, and a Wi-Fi pairing finds
// the run's device in pairing mode, the Tuya device id that the system property standin.tuyaDevice names:
// it reports the device found, bound, and paired. With no such device the pairing ends with a timeout
// error when its time is up. Answers come on the main thread.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaActivatorInstance;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

public final class TuyaHomeSdk {

    public static final String TIMEOUT_ERROR = "TIMEOUT";
    public static final String TIMEOUT_ERROR_MSG = "No device was paired in time";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TuyaHomeSdk() {
    }

    public static ITuyaUser getUserInstance() {
        return new ITuyaUser() {
            @Override
            public void loginOrRegisterWithUid(String countryCode, final String uid, String password, boolean createHome,
                                               final IUidLoginCallback callback) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        User user = new User();
                        user.setUid(uid);
                        callback.onSuccess(user, Math.abs((long) String.valueOf(uid).hashCode()));
                    }
                });
            }
        };
    }

    public static ITuyaActivatorInstance getActivatorInstance() {
        return new ITuyaActivatorInstance() {
            @Override
            public void getActivatorToken(final long homeId, final ITuyaActivatorGetToken callback) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("tk" + homeId + "x" + System.currentTimeMillis());
                    }
                });
            }

            @Override
            public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
                return new Activator(builder);
            }
        };
    }

    /**
     * A pairing: the device in pairing mode (standin.tuyaDevice) is found, bound and paired; with none, the
     * pairing reports a timeout when its time is up.
     */
    private static final class Activator implements ITuyaActivator {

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

        private final Runnable paired = new Runnable() {
            @Override
            public void run() {
                running = false;
                ITuyaSmartActivatorListener listener = builder.getListener();
                if (listener != null) {
                    DeviceBean device = new DeviceBean();
                    device.setDevId(System.getProperty("standin.tuyaDevice"));
                    listener.onStep("device_find", device.getDevId());
                    listener.onStep("device_bind_success", device);
                    listener.onActiveSuccess(device);
                }
            }
        };

        Activator(ActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void start() {
            if (running) {
                return;
            }
            running = true;
            if (System.getProperty("standin.tuyaDevice", "").isEmpty()) {
                MAIN.postDelayed(timeout, Math.max(0, builder.getTimeOut()) * 1000L);
            } else {
                MAIN.post(paired);
            }
        }

        @Override
        public void stop() {
            running = false;
            MAIN.removeCallbacks(timeout);
            MAIN.removeCallbacks(paired);
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }
}
