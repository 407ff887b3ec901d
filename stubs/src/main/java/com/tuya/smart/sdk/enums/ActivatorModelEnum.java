// A stand-in for the Tuya cloud SDK's ActivatorModelEnum, written for this project: the ways a Wi-Fi
// device is paired (EZ: the network's name and password are broadcast to the device).
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_EZ
}
