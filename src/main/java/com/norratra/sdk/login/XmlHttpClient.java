/*
 * Posts XML bodies over HTTP and turns each reply into a JSON string for a StringCallback. One
 * OkHttpClient is built lazily with 10-second write and read timeouts. Each postXml call is queued
 * asynchronously, and the encrypted payload inside the return element is cut out and
 * AES-decrypted. The result, or an error JSON with code 0, is posted through a Handler, so
 * callbacks run on the main thread.
 */
package com.norratra.sdk.login;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.model.SdkResponse;
import com.norratra.sdk.util.AesUtils;
import com.norratra.sdk.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XmlHttpClient {
    private OkHttpClient client;
    /**
     * Bound to the main looper so every callback is delivered on the UI thread, not on OkHttp's
     * worker thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**AES 秘钥**/
    private String aesKey = "";

    private OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //设置超时
            builder.writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        return client;
    }

    public void postXml(String url, String content, final StringCallback callback) {
        OkHttpClient client = getClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/xml"), content);
        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure becomes an error JSON with code 0, so callers always receive
                // JSON rather than an exception.
                mainHandler.post(new ResultDelivery(buildErrorJson(0, ""), callback));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    LogUtil.debug("TAG", "onResponse: " + responseStr);
                    String prefix = "<return xsi:type=\"xsd:string\">";
                    // The payload is the text between the opening tag, which is 30 characters
                    // long, and the closing tag. If the opening tag starts at index 10, startIndex
                    // is 40, and with </return> at 43 the payload is the three characters at 40 to
                    // 42. A missing closing tag gives -1, so substring throws and the catch turns
                    // it into the code 0 error.
                    int startIndex = responseStr.indexOf(prefix) + prefix.length();
                    int searchEndIndex = responseStr.indexOf("</return>");
                    String stringValue = responseStr.substring(startIndex, searchEndIndex);
                    // AesUtils returns its input unchanged when decryption fails, so text that
                    // cannot be decrypted is delivered as it is rather than as an error.
                    String json = AesUtils.getInstance(aesKey).decrypt(stringValue);
                    LogUtil.debug("OnResponse", json + "");
                    mainHandler.post(new ResultDelivery(json, callback));
                } catch (Exception e) {
                    // 解析失败
                    e.printStackTrace();
                    mainHandler.post(new ResultDelivery(buildErrorJson(0, ""), callback));
                }
            }
        });
    }

    /**
     * Serializes an SdkResponse with only the code and message set, so callers can parse errors
     * with the same SdkResponse type.
     */
    private static String buildErrorJson(int code, String msg) {
        SdkResponse result = new SdkResponse();
        result.setCode(code);
        result.setMessage(msg);
        Gson gson = new Gson();
        return gson.toJson(result);
    }

    /**
     * Carries one result to the main thread. A null listener, which bindDevice passes, means the
     * result is dropped.
     */
    static class ResultDelivery implements Runnable {
        private String message;
        private StringCallback listener;

        public ResultDelivery(String json, StringCallback listener) {
            this.message = json;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onResult(message);
            }
        }
    }
}
