// A stand-in for the sipphone SDK's KeyInfo, written for this project: one door (entrance unit) that
// the user's key case opens, with the name shown for it and the directory number that calls and
// unlocks it.
package com.sipphone.sdk.access;

public class KeyInfo {

    private final String deviceName;
    private final String localDirectory;

    public KeyInfo(String deviceName, String localDirectory) {
        this.deviceName = deviceName;
        this.localDirectory = localDirectory;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }
}
