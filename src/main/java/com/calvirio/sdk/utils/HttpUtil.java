/*
 * Sends form-encoded POST requests synchronously through one shared OkHttp client and returns the
 * response body as text. Each call adds the app id from YkanSDKManager and the given mac after the
 * caller's parameters. Exceptions and responses outside the 2xx range are logged and returned as
 * null instead of being thrown, so callers must check for null.
 */
package com.calvirio.sdk.utils;

import android.content.Context;

import com.calvirio.sdk.api.YkanSDKManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步的 HTTP 请求（在工作线程调用）
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static OkHttpClient client;

    private final Context context;

    public HttpUtil(Context context) {
        this.context = context;
    }

    /**
     * Builds the client once, with 10-second connect and read timeouts, and it is synchronized so
     * that concurrent first calls cannot build two clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * POST 表单：params（"键=值"）、appid 与设备 mac
     *
     * @return 应答正文；失败时为 null
     */
    public String postMethod(String url, List<String> params, String mac) {
        StringBuilder body = new StringBuilder();
        for (String p : params) { // each value form-encoded: a learned code holds '+', '/' and '='
            // Only the text after the first '=' is encoded, so code=a+b/c= becomes
            // code=a%2Bb%2Fc%3D, and a parameter with no '=' is appended unchanged.
            int eq = p.indexOf('=');
            try {
                body.append(eq < 0 ? p : p.substring(0, eq + 1) + URLEncoder.encode(p.substring(eq + 1), "UTF-8")).append('&');
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        body.append("appid=").append(YkanSDKManager.getYKAppID(context));
        // A null mac is sent as an empty value, so the mac key is still present in the body.
        body.append("&mac=").append(mac == null ? "" : mac);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(FORM, body.toString()))
                .build();
        // The try-with-resources block closes the response, which releases the connection, on
        // every exit path.
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Logger.e(TAG, "postMethod: http " + response.code());
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            Logger.e(TAG, "postMethod: " + e);
            return null;
        }
    }
}
