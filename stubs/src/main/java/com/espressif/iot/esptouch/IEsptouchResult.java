// A stand-in for Espressif's EspTouch IEsptouchResult, written for this project: the outcome of a
// SmartConfig run.
package com.espressif.iot.esptouch;

public interface IEsptouchResult {

    boolean isSuc();

    boolean isCancelled();

    /** The BSSID (MAC) of the device that joined, when it succeeded. */
    String getBssid();
}
