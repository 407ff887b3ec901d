// A stand-in for the Tuya cloud SDK's ITuyaSmartActivatorListener, written for this project: told the
// steps and the end of a Wi-Fi pairing.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartActivatorListener {

    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
