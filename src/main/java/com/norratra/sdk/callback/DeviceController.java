/*
 * Gives app code one shared entry point for device commands. The single instance holds an
 * XmlHttpClient and a server address set through setServerUrl. sendXml and the bind step post XML
 * to that address. sendCommand and sendCommandAndBind build a LoginSession that logs in and
 * delivers the command reply, and sendCommandAndBind also posts a bind request when the reply's
 * code is 1. Bundle-based commands go to a BundleDispatcher built from the same Context.
 */
package com.norratra.sdk.callback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norratra.sdk.callback.Callbacks.JsonCallback;
import com.norratra.sdk.callback.Callbacks.TextCallback;
import com.norratra.sdk.login.BundleDispatcher;
import com.norratra.sdk.login.LoginSession;
import com.norratra.sdk.login.XmlHttpClient;
import com.norratra.sdk.model.SdkResponse;

public class DeviceController {
    public StringCallback listener;
    // app 的 Context
    public static Context appContext;
    private static DeviceController instance;
    private static BundleDispatcher bundleDispatcher;

    // 执行 post xml 逻辑需要的服务端地址
    private String serverUrl;

    private XmlHttpClient xmlClient;

    /**
     * Lazily creates the single instance with double-checked locking. The Context passed on later
     * calls is ignored, because the constructor runs only once.
     */
    public static DeviceController getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceController.class) {
                if (instance == null) {
                    instance = new DeviceController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the Context in the static appContext and creates the dispatcher and HTTP client once
     * for the shared instance.
     */
    private DeviceController(Context context) {
        appContext = context;
        bundleDispatcher = BundleDispatcher.getInstance(context);
        xmlClient = new XmlHttpClient();
    }

    /**
     * 设置指向后台服务器地址
     * @param url
     */
    public void setServerUrl(String url) {
        // Must be set before sendXml, which passes it straight to the HTTP client. bindDevice
        // skips its post while this is null or empty.
        this.serverUrl = url;
    }

    public void sendXml(final String xmlContent, final StringCallback callback) {
        xmlClient.postXml(serverUrl, xmlContent, callback);
    }

    /**
     * 发送消息，并绑定设备
     *
     * @param context       安卓应用的context
     * @param userName      登录用户 用户名
     * @param psw           登录用户 密码
     * @param ip            服务端 IP
     * @param port          服务端 端口
     * @param channelId     渠道代码
     * @param lang          语言，
     * @param deviceId      设备id
     * @param cmdListener   命令响应的回调
     * @param pushListener  网关推送消息的回调
     */
    public void sendCommandAndBind(final Context context, String userName, String psw, String ip, int port, String channelId,
                                   String lang, final String deviceId, final JsonCallback cmdListener, TextCallback pushListener) {
        // Wraps the caller's listener so the caller sees the reply first. The bind request is sent
        // only afterwards, and only on success.
        JsonCallback ownerListener = new JsonCallback() {

            @Override
            public void onResult(String json) {
                cmdListener.onResult(json);
                Gson gson = new Gson();
                // Parses the reply into SdkResponse only to read its code, where 1 counts as
                // success.
                SdkResponse resp = gson.fromJson(json, SdkResponse.class);
                // 结果成功时绑定设备
                if (resp.code == 1) {
                    bindDevice(deviceId);
                }
            }
        };

        // This builder uses login type 1 and sendCommand uses type 2. Apart from that and the
        // wrapped callback, the two builders are the same.
        new LoginSession.LoginSessionBuilder()
                .withUserName(userName)
                .withPassword(psw)
                .withLoginType(1)
                .withHost(ip)
                .withPort(port)
                .withClientId(channelId)
                .withLanguage(lang)
                .withContext(context)
                .withCallback(ownerListener)
                .withPushListener(pushListener)
                .build()
                .startLogin();
    }


    /**
     * 发送消息
     *
     * @param context       安卓应用的context
     * @param userName      登录用户 用户名
     * @param psw           登录用户 密码
     * @param ip            服务端 IP
     * @param port          服务端 端口
     * @param channelId     渠道代码
     * @param lang          语言，
     * @param cmdListener   命令响应的回调
     * @param pushListener  网关推送消息的回调
     */
    public void sendCommand(final Context context, String userName, String psw, String ip, int port, String channelId,
                                   String lang, JsonCallback cmdListener, TextCallback pushListener) {
        new LoginSession.LoginSessionBuilder()
                .withUserName(userName)
                .withPassword(psw)
                .withLoginType(2)
                .withHost(ip)
                .withPort(port)
                .withClientId(channelId)
                .withLanguage(lang)
                .withContext(context)
                .withCallback(cmdListener)
                .withPushListener(pushListener)
                .build()
                .startLogin();
    }

    /**
     * Posts the given string as the body with no callback, so its outcome is never reported. In
     * sendCommandAndBind that string is the device id. Nothing is sent without a server address or
     * with an empty body.
     */
    private void bindDevice(String xml) {
        if (!TextUtils.isEmpty(serverUrl) && !TextUtils.isEmpty(xml)) {
            xmlClient.postXml(serverUrl, xml, null);
        }
    }

    /**
     * Passes the Bundle and the callback straight to the shared BundleDispatcher.
     */
    public void sendFromBundle(Bundle bundle, StringCallback stringCallback) {
        bundleDispatcher.dispatch(bundle, stringCallback);
    }
}
