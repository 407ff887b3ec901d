/*
 * Sends the home Wi-Fi and device credentials as one JSON datagram to the phone's current gateway,
 * which on the hotspot is the camera, and takes any reply as confirmation. Call with and
 * setApDeviceConfig before send; send copies both, so later changes do not affect a run already
 * started. Each send bumps a session counter and runs on its own thread, and a thread whose
 * session is no longer current ends without calling back. Results are posted to the main thread,
 * except onStart, which runs on the caller's thread.
 */
package com.landalia.device.apmode;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.landalia.device.entity.APDeviceConfig;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * 热点模式配网：手机连上摄像头发出的热点后，把家庭Wi-Fi的名称、密码和设备密码用UDP发给摄像头
 * （热点网络的网关地址），收到摄像头的应答即配置成功。
 */
public class APManager {
    /** 摄像头在热点网络中接收配网信息的端口 */
    public static final int CONFIG_PORT = 8899;
    /**
     * Each try waits this long for a reply, so a camera that never answers is reported after about
     * 10 × 3 s = 30 s.
     */
    private static final int RECEIVE_TIMEOUT_MS = 3000;
    private static final int SEND_TIMES = 10;

    private static APManager instance;

    private Context context;
    private APDeviceConfig config;
    private volatile DatagramSocket socket;
    private volatile boolean sending;
    private volatile int session;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized APManager getInstance() {
        if (instance == null) {
            instance = new APManager();
        }
        return instance;
    }

    public APManager with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public APManager setApDeviceConfig(APDeviceConfig config) {
        this.config = config;
        return this;
    }

    public void send(final ResultCallback callback) {
        // Stops an earlier run first. Closing its socket ends that thread's blocking receive, and
        // the session bump below keeps it from calling back.
        stopSend();
        final int id = ++session;
        final APDeviceConfig sendConfig = config;
        final Context ctx = context;
        sending = true;
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket s = null;
                try {
                    byte[] data = toMessage(sendConfig).getBytes(Charset.forName("UTF-8"));
                    InetAddress camera = gatewayAddress(ctx);
                    s = new DatagramSocket();
                    // Only the current session's socket is made visible to stopSend. A thread
                    // overtaken by a newer send keeps its socket to itself and closes it in
                    // finally.
                    if (session == id) {
                        socket = s;
                    }
                    s.setSoTimeout(RECEIVE_TIMEOUT_MS);
                    byte[] buffer = new byte[1024];
                    for (int i = 0; i < SEND_TIMES && sending && session == id; i++) {
                        s.send(new DatagramPacket(data, data.length, camera, CONFIG_PORT));
                        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                        try {
                            // Replies longer than the 1024-byte buffer are cut off, and any reply
                            // counts as success. A socket closed by stopSend makes this throw,
                            // which goes to the outer catch.
                            s.receive(reply);
                        } catch (java.net.SocketTimeoutException e) {
                            // A timeout on try n reports state n, e.g. "retry 3" with state 3, and
                            // then sends again.
                            postState(callback, "retry " + (i + 1), i + 1);
                            continue;
                        }
                        final String result = new String(reply.getData(), 0, reply.getLength(), Charset.forName("UTF-8"));
                        if (session != id) {
                            return;
                        }
                        sending = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success carries the raw reply text and state 0.
                                callback.onConfigPwdSuccess(result, 0);
                            }
                        });
                        return;
                    }
                    // If sending is still set here, every try timed out. After a stop it has been
                    // cleared, and the thread ends without a callback.
                    if (sending) {
                        throw new java.io.IOException("no answer from the camera");
                    }
                } catch (final Exception e) {
                    // Errors, including the exception from a socket closed by stopSend, are
                    // reported only when the run was neither stopped nor replaced.
                    if (sending && session == id) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                    }
                } finally {
                    if (s != null) {
                        s.close();
                    }
                    // A replaced run leaves the shared flag and socket alone, because they now
                    // belong to the newer session.
                    if (session == id) {
                        sending = false;
                        closeSocket();
                    }
                }
            }
        }).start();
    }

    public void stopSend() {
        sending = false;
        closeSocket();
    }

    private void postState(final ResultCallback callback, final String result, final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStateChange(result, state);
            }
        });
    }

    private void closeSocket() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    private static String toMessage(APDeviceConfig config) throws Exception {
        JSONObject json = new JSONObject();
        // The hotspot name in apSsid is not sent. Android's JSONObject.put removes a key whose
        // value is null.
        json.put("ssid", config.getWifiName());
        json.put("password", config.getWifiPassword());
        json.put("deviceId", config.getDeviceID());
        json.put("devicePassword", config.getDevicePassword());
        return json.toString();
    }

    /** 当前Wi-Fi（摄像头热点）的网关，即摄像头本身 */
    private static InetAddress gatewayAddress(Context context) throws Exception {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // A missing or zero gateway is taken to mean the phone is not on the hotspot, and the run
        // fails before any socket is opened.
        if (dhcp == null || dhcp.gateway == 0) {
            throw new java.io.IOException("not connected to the camera's hotspot");
        }
        int g = dhcp.gateway;
        // DhcpInfo.gateway holds the address low byte first, so 0x0101A8C0 becomes 192.168.1.1.
        byte[] address = {(byte) (g & 0xff), (byte) (g >> 8 & 0xff), (byte) (g >> 16 & 0xff), (byte) (g >> 24 & 0xff)};
        return InetAddress.getByAddress(address);
    }
}
