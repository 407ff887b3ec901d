// A stand-in for the Tuya cloud SDK's pairing service, written for this project: tokens come from the
// Tuya cloud, which can't be reached from here.
package com.tuya.smart.sdk.api;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;

public interface ITuyaActivatorInstance {

    void getActivatorToken(long homeId, ITuyaActivatorGetToken callback);

    ITuyaActivator newMultiActivator(ActivatorBuilder builder);
}
