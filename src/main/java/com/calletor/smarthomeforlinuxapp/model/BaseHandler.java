/*
 * Handler base that parses each message's obj text as JSON, keeps its "status" and "msg" fields,
 * then passes the message to handleEvent.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

public abstract class BaseHandler extends Handler {
    public JSONObject backResponse;
    public int status;
    public String backMsg;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // When obj is null or a key is missing, the old values stay, so status and backMsg can
            // carry over from an earlier message.
            if (msg.obj != null) {
                backResponse = new JSONObject(msg.obj.toString());
                if (!backResponse.isNull("status")) {
                    status = backResponse.getInt("status");
                }
                if (!backResponse.isNull("msg")) {
                    backMsg = backResponse.getString("msg");
                }
            }
            // Any exception, a JSON parse error included, skips handleEvent and is only printed.
            handleEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void handleEvent(Message msg);
}
