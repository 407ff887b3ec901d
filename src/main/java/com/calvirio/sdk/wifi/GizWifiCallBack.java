/*
 * Receives results that DeviceManager forwards from the SDK listeners. Each method has an empty
 * body, so a subclass overrides only the events it needs, and every event it leaves alone is
 * silently dropped.
 */
package com.calvirio.sdk.wifi;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.List;

public class GizWifiCallBack {

    public void userLoginCb(GizWifiErrorCode result, String uid, String token) {

    }

    public void registerUserCb(GizWifiErrorCode result, String uid, String token) {

    }

    public void discoveredrCb(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {

    }

    /**
     * Called with mac, did and productKey that DeviceManager has already replaced with "" when
     * missing.
     */
    public void setDeviceOnboardingCb(GizWifiErrorCode result, String mac, String did, String productKey) {

    }

    /**
     * Called right after setDeviceOnboardingCb with the same result and the raw device, which may
     * be null.
     */
    public void setDeviceOnboardingCbX(GizWifiErrorCode obj, GizWifiDevice gizWifiDevice) {

    }

    public void didRequestSendPhoneSMSCodeCb(GizWifiErrorCode result) {

    }

    public void didChangeUserPasswordCd(GizWifiErrorCode result) {

    }

    /**
     * 绑定回调
     *
     * @param result
     * @param did
     */
    public void didBindDeviceCd(GizWifiErrorCode result, String did) {

    }

    /**
     * 解除绑定
     *
     * @param result
     * @param did
     */
    public void didUnbindDeviceCd(GizWifiErrorCode result, String did) {

    }

    /**
     * Called whenever the SDK notifies a token event.
     */
    public void onTokenInvalid() {

    }

    public void didTransAnonymousUser(GizWifiErrorCode result) {

    }

    public void didNotifyEventCb(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {

    }

    /**
     * 订阅回调
     */
    public void didSetSubscribeCd(GizWifiErrorCode result, GizWifiDevice mDevice,
                                  boolean isSubScribe) {

    }


}
