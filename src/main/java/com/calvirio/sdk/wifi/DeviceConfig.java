/*
 * Wraps Gizwits onboarding. startAirlink registers an internal listener on the shared GizWifiSDK
 * instance and starts AirLink with a 60-second timeout. The onboarding callback is then forwarded
 * to the caller's listener in two forms, one with extracted strings and one with the raw device.
 * Wi-Fi passwords are kept in the private preferences file wifi_pwd, keyed by SSID.
 */
package com.calvirio.sdk.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.wifi.listener.IDeviceConfigListener;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

/**
 * 设备配网（AirLink）：把 Wi-Fi 名称和密码发给处于配网状态的设备，结果交给 IDeviceConfigListener。
 * 用过的 Wi-Fi 密码按名称保存，下次自动填入。
 */
public class DeviceConfig {
    private static final String TAG = "DeviceConfig";
    private static final int TIMEOUT_SECONDS = 60;

    private final SharedPreferences spf;
    private final IDeviceConfigListener listener;

    public DeviceConfig(Context context, IDeviceConfigListener listener) {
        this.spf = context.getSharedPreferences("wifi_pwd", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public void setPwdSSID(String ssid, String pwd) {
        if (!TextUtils.isEmpty(ssid)) {
            // Empty or null SSIDs are ignored, and apply updates memory at once, so getPwdBySSID
            // sees the value immediately while the disk write happens later.
            spf.edit().putString(ssid, pwd).apply();
        }
    }

    public String getPwdBySSID(String ssid) {
        // Returns an empty string both for an empty SSID and for one that was never saved.
        return TextUtils.isEmpty(ssid) ? "" : spf.getString(ssid, "");
    }

    public void startAirlink(String ssid, String pwd) {
        Logger.d(TAG, "startAirlink: " + ssid);
        // The listener is registered before onboarding starts, so the callback for this attempt
        // reaches sdkListener.
        GizWifiSDK.sharedInstance().setListener(sdkListener);
        GizWifiSDK.sharedInstance().setDeviceOnboarding(ssid, pwd, GizWifiConfigureMode.GizWifiAirLink, TIMEOUT_SECONDS);
    }

    public void stopDeviceOnboarding() {
        GizWifiSDK.sharedInstance().stopDeviceOnboarding();
    }

    private final GizWifiSDKListener sdkListener = new GizWifiSDKListener() {
        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
            if (listener == null) {
                return;
            }
            // Without a device, mac, did and productKey are passed as empty strings, while the
            // second callback receives null.
            String mac = device == null ? "" : device.getMacAddress();
            String did = device == null ? "" : device.getDid();
            String productKey = device == null ? "" : device.getProductKey();
            listener.didSetDeviceOnboarding(result, mac, did, productKey);
            listener.didSetDeviceOnboardingX(result, device);
        }
    };
}
