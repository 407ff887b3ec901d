// A stand-in for the Tuya cloud SDK's ITuyaActivator, written for this project: a Wi-Fi pairing that
// runs until it binds a device or times out.
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {

    void start();

    void stop();

    void onDestroy();
}
