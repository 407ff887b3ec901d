package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.unit.VersionUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Sends a user's feedback (or an error report) to the user service (the setting userServerIp, as
 * AppPrefs.getUserServerIp reads it), with the app version it comes from. When a handler is given
 * it gets the reply: what 1 and the reply text on success, what 0 on a failure.
 */
public class FeedbackRequest {

    private final Activity activity;
    private final Handler handler;

    public FeedbackRequest(Activity activity) {
        this(activity, null);
    }

    public FeedbackRequest(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** Sends the feedback of the given type (such as "2" for an error report). */
    public void submit(String type, String content) {
        String server = activity.getSharedPreferences("cloudServerInfo", Context.MODE_PRIVATE)
                .getString("userServerIp", "203.0.113.1");
        OkHttpUtils.post()
                .url("http://" + server + "/scms/Feedback/add")
                .addParams("type", type)
                .addParams("content", content)
                .addParams("version", VersionUtil.getVersionName(activity))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        reply(0, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        reply(1, response);
                    }
                });
    }

    private void reply(int what, String text) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, text);
            msg.sendToTarget();
        }
    }
}
