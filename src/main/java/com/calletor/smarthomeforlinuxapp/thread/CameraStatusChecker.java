package com.calletor.smarthomeforlinuxapp.thread;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.model.Camera;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks once, off the main thread, whether one desktop camera answers on its current address
 * (home or public, as chosen by isHoming), and records the result as its state: 1 online, 0
 * offline. The desktop shows the state the next time it binds the camera.
 */
public class CameraStatusChecker extends Thread {
    private static final int TIMEOUT_MS = 3000;

    private final Camera camera;
    private final Context context;

    public CameraStatusChecker(Camera camera, Context context) {
        this.camera = camera;
        this.context = context;
    }

    @Override
    public void run() {
        String address = camera.isHoming() ? camera.getmHomeAddress() : camera.getmPublicAddress();
        int state = 0;
        if (address != null && address.length() > 0) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Any HTTP answer, even an error status, means the camera is reachable.
                connection.getResponseCode();
                state = 1;
            } catch (Exception e) {
                LogUtil.logInfo("CameraStatus", camera.getmName() + " offline: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        camera.setCamState(state);
    }
}
