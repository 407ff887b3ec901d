// A stand-in for Espressif's EspTouch EsptouchTask, written for this project. No device that listens
// for SmartConfig can be had here, so a run hears from none: it waits its time (TIMEOUT_MS) and ends
// with one failed result, or with a cancelled one if interrupt() comes first.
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
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        synchronized (lock) {
            while (!interrupted && System.currentTimeMillis() < end) {
                try {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            return Collections.<IEsptouchResult>singletonList(new Result(interrupted));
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

        Result(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String getBssid() {
            return null;
        }
    }
}
