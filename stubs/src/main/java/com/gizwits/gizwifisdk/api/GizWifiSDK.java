/*
 * Stand-in for the Gizwits Wi-Fi SDK (the host SDK can't be had here): plain in-memory behaviour that
 * lets the app's code run; no cloud. The run's device is the one whose MAC address the system property
 * standin.gizwitsDevice names: the user's device list holds it, and a Wi-Fi configuration finds it.
 */
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK entry point. Accounts, sessions and devices live in memory; results come to the listener
 * on the main thread. Only the run's device (standin.gizwitsDevice) is ever found or configured; with
 * none, a configuration ends in a timeout.
 */
public class GizWifiSDK {
    private static GizWifiSDK instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Set<String> tokens = new HashSet<String>();
    private final List<GizWifiDevice> devices = new ArrayList<GizWifiDevice>();
    private GizWifiSDKListener listener;
    private Runnable onboardingTimeout;

    public static synchronized GizWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new GizWifiSDK();
        }
        return instance;
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public synchronized List<GizWifiDevice> getDeviceList() {
        runDevice();
        return new ArrayList<GizWifiDevice>(devices);
    }

    /** The run's device (standin.gizwitsDevice), added to the list the first time; null when the run has none. */
    private synchronized GizWifiDevice runDevice() {
        String mac = System.getProperty("standin.gizwitsDevice", "");
        if (mac.isEmpty()) {
            return null;
        }
        for (GizWifiDevice d : devices) {
            if (d.getMacAddress().equals(mac)) {
                return d;
            }
        }
        GizWifiDevice d = new GizWifiDevice(mac, "did" + mac.replace(":", ""), "");
        devices.add(d);
        return d;
    }

    /**
     * A run presses a key of a remote (its infrared code, hex) at the device of this MAC address: the device
     * reports the code as learned, as it does when it learns a key.
     */
    public void pressRemoteKey(String mac, String code) {
        GizWifiDevice.receiveInfrared(mac, code);
    }

    public void getBoundDevices(String uid, String token) {
        final boolean valid = isValid(token);
        final List<GizWifiDevice> list = getDeviceList();
        post(new Event() {
            @Override
            public void run(GizWifiSDKListener l) {
                l.didDiscovered(valid ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID, list);
            }
        });
    }

    public void userLogin(final String username, String password) {
        final boolean ok;
        synchronized (this) {
            String stored = accounts.get(username);
            ok = stored == null || stored.equals(password);
        }
        final String token = ok ? newToken() : "";
        post(new Event() {
            @Override
            public void run(GizWifiSDKListener l) {
                if (ok) {
                    l.didUserLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, uidOf(username), token);
                } else {
                    l.didUserLogin(GizWifiErrorCode.GIZ_SDK_PARAM_INVALID, "", "");
                }
            }
        });
    }

    public void userLoginAnonymous() {
        final String token = newToken();
        final String uid = uidOf(UUID.randomUUID().toString());
        post(new Event() {
            @Override
            public void run(GizWifiSDKListener l) {
                l.didUserLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, uid, token);
            }
        });
    }

    public void registerUser(final String username, String password, String verifyCode, GizUserAccountType accountType) {
        synchronized (this) {
            accounts.put(username, password);
        }
        final String token = newToken();
        post(new Event() {
            @Override
            public void run(GizWifiSDKListener l) {
                l.didRegisterUser(GizWifiErrorCode.GIZ_SDK_SUCCESS, uidOf(username), token);
            }
        });
    }

    /**
     * No SMS can be sent from here: always reports a connection error.
     */
    public void requestSendPhoneSMSCode(String appSecret, String phone) {
        post(new Event() {
            @Override
            public void run(GizWifiSDKListener l) {
                l.didRequestSendPhoneSMSCode(GizWifiErrorCode.GIZ_SDK_CONNECTION_ERROR, "");
            }
        });
    }

    public void resetPassword(String username, String verifyCode, String newPassword, GizUserAccountType accountType) {
        synchronized (this) {
            accounts.put(username, newPassword);
        }
        post(new Event() {
            @Override
            public void run(GizWifiSDKListener l) {
                l.didChangeUserPassword(GizWifiErrorCode.GIZ_SDK_SUCCESS);
            }
        });
    }

    public void transAnonymousUser(String token, String username, String password, GizUserAccountType accountType) {
        final boolean valid = isValid(token);
        if (valid) {
            synchronized (this) {
                accounts.put(username, password);
            }
        }
        post(new Event() {
            @Override
            public void run(GizWifiSDKListener l) {
                l.didTransAnonymousUser(valid ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID);
            }
        });
    }

    public void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret) {
        GizWifiDevice found = null;
        synchronized (this) {
            for (GizWifiDevice d : devices) {
                if (d.getMacAddress().equals(mac)) {
                    found = d;
                }
            }
        }
        final boolean valid = isValid(token);
        final GizWifiDevice device = found;
        post(new Event() {
            @Override
            public void run(GizWifiSDKListener l) {
                if (!valid) {
                    l.didBindDevice(GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID, "");
                } else if (device == null) {
                    l.didBindDevice(GizWifiErrorCode.GIZ_SDK_PARAM_INVALID, "");
                } else {
                    l.didBindDevice(GizWifiErrorCode.GIZ_SDK_SUCCESS, device.getDid());
                }
            }
        });
    }

    public void unbindDevice(String uid, String token, final String did) {
        final boolean valid = isValid(token);
        post(new Event() {
            @Override
            public void run(GizWifiSDKListener l) {
                l.didUnbindDevice(valid ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID, did);
            }
        });
    }

    /**
     * Sends the Wi-Fi name and password to a device in configuring mode: the run's device takes them and
     * is configured. With no such device the result is a timeout after timeoutSeconds, unless
     * stopDeviceOnboarding comes first.
     */
    public synchronized void setDeviceOnboarding(String ssid, String key, GizWifiConfigureMode mode, int timeoutSeconds) {
        stopTimeout();
        final GizWifiDevice device = runDevice();
        onboardingTimeout = new Runnable() {
            @Override
            public void run() {
                synchronized (GizWifiSDK.this) {
                    onboardingTimeout = null;
                }
                GizWifiSDKListener l = listener;
                if (l != null) {
                    l.didSetDeviceOnboarding(device != null ? GizWifiErrorCode.GIZ_SDK_SUCCESS
                            : GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT, device);
                }
            }
        };
        main.postDelayed(onboardingTimeout, device != null ? 0 : timeoutSeconds * 1000L);
    }

    public synchronized void stopDeviceOnboarding() {
        if (stopTimeout()) {
            post(new Event() {
                @Override
                public void run(GizWifiSDKListener l) {
                    l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_ONBOARDING_STOPPED, null);
                }
            });
        }
    }

    private boolean stopTimeout() {
        if (onboardingTimeout != null) {
            main.removeCallbacks(onboardingTimeout);
            onboardingTimeout = null;
            return true;
        }
        return false;
    }

    private synchronized boolean isValid(String token) {
        return token != null && tokens.contains(token);
    }

    private synchronized String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    private static String uidOf(String name) {
        return Integer.toHexString(name == null ? 0 : name.hashCode());
    }

    private interface Event {
        void run(GizWifiSDKListener l);
    }

    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                GizWifiSDKListener l = listener;
                if (l != null) {
                    event.run(l);
                }
            }
        });
    }
}
