// A stand-in for the Tuya cloud SDK's ITuyaActivatorGetToken, written for this project: the answer to
// a request for a pairing token.
package com.tuya.smart.sdk.api;

public interface ITuyaActivatorGetToken {

    void onSuccess(String token);

    void onFailure(String errorCode, String errorMsg);
}
