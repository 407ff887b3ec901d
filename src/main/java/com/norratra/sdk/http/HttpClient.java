/*
 * Gives one process-wide HttpClient that adapts the caller's HttpCallback to the StringCallback
 * that BundleDispatcher.send takes. The command and params pass through unchanged.
 */
package com.norratra.sdk.http;

import android.content.Context;

import com.norratra.sdk.callback.HttpCallback;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.login.BundleDispatcher;

import java.util.Map;

/**
 * 向已登录的网关发命令、以 {@link HttpCallback} 取应答（经 {@link BundleDispatcher}）
 */
public class HttpClient {
    private static HttpClient instance;
    private final BundleDispatcher dispatcher;

    private HttpClient(Context context) {
        // The context only reaches BundleDispatcher.getInstance, and only the first getInstance
        // call builds this object, so contexts passed later are not used.
        dispatcher = BundleDispatcher.getInstance(context);
    }

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    /**
     * @param command  网关命令，如 "remoteControl?eid=1&..."
     * @param params   同 {@link BundleDispatcher#send}，可为空
     * @param callback 应答（主线程），可为空
     */
    public boolean request(String command, Map<String, Object> params, final HttpCallback callback) {
        StringCallback resultCallback = null;
        if (callback != null) {
            resultCallback = new StringCallback() {
                @Override
                public void onResult(String jsonResp) {
                    callback.onResponse(jsonResp);
                }
            };
        }
        // Returns false when the command was not sent. In that case the dispatcher still delivers
        // a failure reply to the callback.
        return dispatcher.send(command, params, resultCallback);
    }
}
