// A replacement for okhttputils, written for this project: plain GET and form-POST requests over one
// shared OkHttp client, with the answers delivered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Executor delivery;

    private OkHttpUtils(OkHttpClient client) {
        this.okHttpClient = client != null ? client : new OkHttpClient();
        final Handler main = new Handler(Looper.getMainLooper());
        this.delivery = new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        };
    }

    /** Makes every later request go through this client. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Runs on the main thread. */
    public Executor getDelivery() {
        return delivery;
    }
}
