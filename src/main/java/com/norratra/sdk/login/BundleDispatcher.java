/*
 * Routes every send path, including the sendRequest, request and dispatch aliases, through send.
 * send hands the command to the shared SocketClient together with an optional reply Message taken
 * from params and the callback. When SocketClient refuses the command, fail reports the same
 * failure to both receivers, so neither one waits for a reply that will not come.
 */
package com.norratra.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.util.CommandFormatter;

import java.util.Map;

/**
 * 把应用的命令发给已登录的网关（{@link SocketClient}）。
 * params 里 "msg" 键下的 {@link Message} 收到应答（obj = 应答的 JSONObject），callback 也收到应答（文本）。
 * 未连接时不发送，立即以 {"status":700,...} 应答。
 */
public class BundleDispatcher {
    private static BundleDispatcher instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BundleDispatcher(Context context) {
    }

    public static synchronized BundleDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new BundleDispatcher(context);
        }
        return instance;
    }

    /**
     * 发送命令
     *
     * @param command  命令，如 "getCameraList"
     * @param params   "msg"：应答交给的 Message，可为空
     * @param callback 应答回调，可为空
     * @return 是否已发出
     */
    public boolean send(String command, Map<String, Object> params, StringCallback callback) {
        Message msg = null;
        // Only a value of type Message under "msg" is used. Any other value or a missing key means
        // no Message reply.
        if (params != null && params.get("msg") instanceof Message) {
            msg = (Message) params.get("msg");
        }
        if (SocketClient.getInstance().send(command, msg, callback)) {
            return true;
        }
        fail(msg, callback);
        return false;
    }

    public boolean sendRequest(String command, Map<String, Object> params, StringCallback callback) {
        return send(command, params, callback);
    }

    public boolean request(String command, Map<String, Object> params, StringCallback callback) {
        return send(command, params, callback);
    }

    public boolean dispatch(String command, Map<String, Object> params, StringCallback callback) {
        return send(command, params, callback);
    }

    /**
     * 按设备控制信息生成命令（{@link CommandFormatter}）并发送
     */
    public boolean dispatch(Bundle controlInfo, StringCallback callback) {
        // No params are passed, so this form can answer only through the callback.
        return send(CommandFormatter.buildCommand(controlInfo), null, callback);
    }

    private void fail(Message msg, final StringCallback callback) {
        final String json = SocketClient.statusJson(SocketClient.STATUS_SEND_FAILED, "请求发送失败!");
        // A Message without a target handler is skipped, because sendToTarget needs one.
        if (msg != null && msg.getTarget() != null) {
            // Message.obtain(msg) copies what, args and target, so the failure reaches the same
            // handler under the same what code.
            Message copy = Message.obtain(msg);
            copy.obj = SocketClient.reply(json);
            copy.sendToTarget();
        }
        if (callback != null) {
            // Posted to the main looper so that the callback runs on the main thread even when
            // send was called from another thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(json);
                }
            });
        }
    }
}
