package com.calletor.smarthomeforlinuxapp.unit;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * A handler for gateway replies. Before a subclass looks at a message, handleMessage reads the
 * reply in msg.obj (a JSONObject or its text) into the reply's status, message and whole JSON.
 * A reply that cannot be read gives status 0, the text as message and no JSON.
 *
 * The screens name these three fields in several ways; each name below is kept for them and all
 * names of one field hold the same value: resultCode, status and resultStatus (the status);
 * resultMessage, resultMsg, message and responseMsg (the message); resultJson, responseJson,
 * response, resultData, result and json (the JSON).
 */
public abstract class SafeHandler2 extends Handler {

    public int resultCode;
    public int status;
    public int resultStatus;

    public String resultMessage;
    public String resultMsg;
    public String message;
    public String responseMsg;

    public JSONObject resultJson;
    public JSONObject responseJson;
    public JSONObject response;
    public JSONObject resultData;
    public JSONObject result;
    public JSONObject json;

    private boolean timeoutMessage;

    /**
     * Marks the messages that follow as timeout ticks rather than replies: they leave the fields as
     * the last reply set them.
     */
    public void setTimeoutMessage(boolean timeoutMessage) {
        this.timeoutMessage = timeoutMessage;
    }

    @Override
    public void handleMessage(Message msg) {
        if (timeoutMessage) {
            return;
        }
        JSONObject reply = null;
        String text = null;
        if (msg.obj instanceof JSONObject) {
            reply = (JSONObject) msg.obj;
        } else if (msg.obj != null) {
            text = msg.obj.toString();
            try {
                reply = new JSONObject(text);
            } catch (Exception e) {
                reply = null;
            }
        }
        int code = reply == null ? 0 : reply.optInt("status", 0);
        String replyMessage = reply == null ? text : reply.optString("msg", reply.optString("info", ""));
        resultCode = code;
        status = code;
        resultStatus = code;
        resultMessage = replyMessage;
        resultMsg = replyMessage;
        message = replyMessage;
        responseMsg = replyMessage;
        resultJson = reply;
        responseJson = reply;
        response = reply;
        resultData = reply;
        result = reply;
        json = reply;
    }
}
