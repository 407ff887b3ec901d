// A stand-in for Espressif's EspTouch EsptouchTask, written for this project. The run's device in
// SmartConfig mode is the one whose BSSID the system property standin.espTouchDevice names: it answers
// within a second with its BSSID (one successful result), whatever network name and password the task was
// given (nothing is sent, so the task keeps neither). With none named, a run hears from none: it waits its
// time (TIMEOUT_MS) and ends with one failed result. interrupt() first ends it with a cancelled one.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    public static final long TIMEOUT_MS = 45000;

    private final Object lock = new Object();
    private boolean interrupted;
    private boolean broadcast;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        String device = System.getProperty("standin.espTouchDevice", "");
        long end = System.currentTimeMillis() + (device.isEmpty() ? TIMEOUT_MS : 1000);
        synchronized (lock) {
            while (!interrupted && System.currentTimeMillis() < end) {
                try {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            return Collections.<IEsptouchResult>singletonList(new Result(interrupted, interrupted || device.isEmpty() ? null : device));
        }
    }

    @Override
    public void interrupt() {
        synchronized (lock) {
            interrupted = true;
            lock.notifyAll();
        }
    }

    private static final class Result implements IEsptouchResult {

        private final boolean cancelled;
        private final String bssid;

        Result(boolean cancelled, String bssid) {
            this.cancelled = cancelled;
            this.bssid = bssid;
        }

        @Override
        public boolean isSuc() {
            return bssid != null;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String getBssid() {
            return bssid;
        }
    }
}
