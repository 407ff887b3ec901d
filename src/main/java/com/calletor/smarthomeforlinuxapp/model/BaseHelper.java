/*
 * Sends commands through the application's shared SDK client, taking the client and creating a
 * parameter map lazily on the first request.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.content.Context;
import android.os.Message;

import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.norratra.sdk.login.BundleDispatcher;

import java.util.HashMap;

public class BaseHelper {
    private BundleDispatcher asyn;
    private HashMap<String, Object> params;

    /**
     * Each field is filled only while null, so later calls keep the first client and map; context
     * is not read.
     */
    private void init(Context context) {
        if (asyn == null) {
            asyn = SysApplication.getInstance().sdkClient;
        }
        if (params == null) {
            params = new HashMap<String, Object>();
        }
    }

    public void request(Context context, String command, Message msg) {
        init(context);
        // The map is reused, so each request replaces the previous "msg".
        params.put("msg", msg);
        asyn.sendRequest(command, params, null);
    }
}
