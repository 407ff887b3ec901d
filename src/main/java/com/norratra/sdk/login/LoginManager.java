/*
 * Offers LAN gateway search in two forms. searchHosts passes the caller's Handler straight to
 * GatewaySearcher. searchLocalHosts instead wraps an ArrayCallback in a main-looper Handler that
 * unpacks the what = 1 result. The singleton keeps no state of its own.
 */
package com.norratra.sdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.listener.ArrayCallback;

import org.json.JSONArray;

/**
 * 局域网网关搜索（结果格式见 {@link GatewaySearcher}）
 */
public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static void searchHosts(Context context, Handler handler) {
        GatewaySearcher.search(context, handler);
    }

    /**
     * 搜索结果（JSONArray）在主线程交给 callback
     */
    public void searchLocalHosts(final ArrayCallback callback) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread the
        // searcher posts from.
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && callback != null) {
                    // Messages with any other what are ignored. An obj that is not a JSONArray
                    // gives the callback an empty array instead of null.
                    callback.onResult(msg.obj instanceof JSONArray ? (JSONArray) msg.obj : new JSONArray());
                }
            }
        };
        GatewaySearcher.search(DeviceController.appContext, resultHandler);
    }
}
