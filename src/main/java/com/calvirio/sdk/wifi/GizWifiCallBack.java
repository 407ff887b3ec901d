package com.calvirio.sdk.wifi;

import com.gizwits.gizwifisdk.a.aa;
import com.gizwits.gizwifisdk.a.i;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.List;

/**
 * Callback hooks with empty default bodies; subclasses override only the events they need.
 * DeviceManager calls them only while this object is the registered callback.
 */
public class GizWifiCallBack {

    public void userLoginCb(aa result, String uid, String token) {

    }

    public void registerUserCb(aa result, String uid, String token) {

    }

    public void discoveredrCb(aa result, List<GizWifiDevice> deviceList) {

    }

    /**
     * mac, did and productKey are never null here; a missing value arrives as an empty string.
     */
    public void setDeviceOnboardingCb(aa result, String mac, String did, String productKey) {

    }

    public void setDeviceOnboardingCbX(aa obj, GizWifiDevice gizWifiDevice) {

    }

    public void didRequestSendPhoneSMSCodeCb(aa result) {

    }

    public void didChangeUserPasswordCd(aa result) {

    }

    /**
     * 绑定回调
     *
     * @param result
     * @param did
     */
    public void didBindDeviceCd(aa result, String did) {

    }

    /**
     * 解除绑定
     *
     * @param result
     * @param did
     */
    public void didUnbindDeviceCd(aa result, String did) {

    }

    public void onTokenInvalid() {

    }

    public void didTransAnonymousUser(aa result) {

    }

    public void didNotifyEventCb(i eventType, Object eventSource, aa eventID, String eventMessage) {

    }

    /**
     * 订阅回调
     */
    public void didSetSubscribeCd(aa result, GizWifiDevice mDevice,
                                  boolean isSubScribe) {

    }


}
