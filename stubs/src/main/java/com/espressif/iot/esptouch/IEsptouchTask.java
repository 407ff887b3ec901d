// A stand-in for Espressif's EspTouch IEsptouchTask, written for this project: a SmartConfig run that
// hands a device the Wi-Fi network's name and password.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {

    void setPackageBroadcast(boolean broadcast);

    /** Runs until the expected number of devices joined, the time is up, or interrupt(); blocks. */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
