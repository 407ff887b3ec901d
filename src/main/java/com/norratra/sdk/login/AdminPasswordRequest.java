/*
 * Runs one admin password reset as a short state machine on a main-thread handler. changePassword
 * arms an overall timeout and connects on a background thread. Replies arrive tagged by
 * pendingType, and each reply step either sends the next command or finishes. Every outcome,
 * whether reply, send failure, connect error or timeout, goes through finish, and the finished
 * flag lets it act only once: it cancels the timeout, detaches from the shared SocketClient, stops
 * it and calls the callback.
 */
package com.norratra.sdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.util.LogUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 设置网关管理员的初始密码（登录应答 215 时）。
 * 连接网关；云端登录（loginMode 1）或远程方式 2 时先 clientlink；
 * 再发 resetAdminPw?name=..&PW=..&homeId=..&devId=..&serverName=..，应答原样交给回调，然后断开。
 */
public class AdminPasswordRequest {
    /**
     * These codes go into socketClient.pendingType before each send, so the reply reaches
     * handleMessage with the same value in msg.what.
     */
    private static final int WHAT_CLIENT_LINK = 50;
    private static final int WHAT_RESET = 56;
    /**
     * Milliseconds allowed for the whole exchange, counted from changePassword and not per step.
     */
    private static final long TIMEOUT = 8000L;

    private final Context context;
    private final String host;
    private final int port;
    private final String devId;
    private final String homeId;
    private final String gatewayName;

    private String account;
    private String password;
    private StringCallback callback;
    private SocketClient socketClient;
    private boolean finished;

    public AdminPasswordRequest(Context context, String host, int port, String devId, String homeId, String gatewayName) {
        this.context = context;
        this.host = host;
        this.port = port;
        this.devId = devId;
        this.homeId = homeId;
        this.gatewayName = gatewayName;
    }

    /**
     * @param account    管理员账号
     * @param password   新密码
     * @param loginMode  1 云端，2 局域网
     * @param remoteType 网关的远程方式，2 需要 clientlink
     * @param callback   应答 {"status":..,"msg":..}（主线程），status 1 为成功
     */
    public void changePassword(String account, String password, int loginMode, int remoteType, StringCallback callback) {
        this.account = account;
        this.password = password;
        this.callback = callback;
        // Example: cloud login (1) always links first. LAN login (2) links only when remoteType is
        // 2; otherwise it sends resetAdminPw directly.
        final boolean link = loginMode == 1 || remoteType == 2;

        // Armed before connecting, so a connection that never reports back still ends through
        // finish.
        handler.postDelayed(timeoutTask, TIMEOUT);
        new Thread() {
            @Override
            public void run() {
                try {
                    socketClient = SocketClient.getInstance();
                    socketClient.setStatusListener(new Callbacks.BooleanCallback() {
                        @Override
                        public void onStatus(boolean status) {
                            if (link) {
                                send("clientlink?id=" + devId, WHAT_CLIENT_LINK);
                            } else {
                                sendReset();
                            }
                        }
                    });
                    SocketClient.connect(context, host, String.valueOf(port), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A connect exception becomes status 0 with a message, the same shape as the
                    // other failures.
                    finish(SocketClient.statusJson(0, "无法连接到主机!"));
                }
            }
        }.start();
    }

    private void sendReset() {
        String cmd = "resetAdminPw?name=" + encode(account) + "&PW=" + encode(password)
                + "&homeId=" + encode(homeId) + "&devId=" + encode(devId) + "&serverName=" + encode(gatewayName);
        send(cmd, WHAT_RESET);
    }

    private void send(String cmd, int what) {
        socketClient.setHandler(handler);
        socketClient.pendingType = what;
        if (!socketClient.send(cmd, null, null)) {
            // A failed send ends the request at once instead of waiting for the timeout.
            finish(SocketClient.statusJson(SocketClient.STATUS_SEND_FAILED, "请求发送失败!"));
        }
    }

    private static String encode(String value) {
        try {
            // Null fields become empty, and URLEncoder escapes reserved characters, so a value
            // cannot split the query; for example, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (finished) {
                return;
            }
            String reply = String.valueOf(msg.obj);
            LogUtil.debug("AdminPasswordRequest", msg.what + ":" + reply);
            // status stays 0 when the reply is not JSON or has no status, so a malformed
            // clientlink reply ends the request with that raw text.
            int status = 0;
            try {
                status = new JSONObject(reply).getInt("status");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case WHAT_CLIENT_LINK:
                    if (status == 1) {
                        sendReset();
                    } else {
                        finish(reply);
                    }
                    break;
                case WHAT_RESET:
                    finish(reply);
                    break;
            }
        }
    };

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finish(SocketClient.statusJson(0, "连接主机超时!"));
        }
    };

    private void finish(final String json) {
        // Posted rather than run directly because finish is also called from the connect thread.
        // On the handler's main thread, the finished check and set cannot race.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                if (socketClient != null) {
                    socketClient.setHandler(null);
                    socketClient.pendingType = -1;
                    socketClient.setRunning(false);
                }
                if (callback != null) {
                    callback.onResult(json);
                }
            }
        });
    }
}
