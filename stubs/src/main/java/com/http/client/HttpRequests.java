// A replacement for the com.http.client library, written for this project: a GET with query
// parameters over HttpURLConnection, run on a background thread, whose text answer comes back on the
// main thread.
package com.http.client;

import android.os.Handler;
import android.os.Looper;

import com.http.client.core.Response;
import com.http.client.core.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpRequests {

    private static final int TIMEOUT_MS = 10000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    private HttpRequests(String url) {
        this.url = url;
    }

    public static HttpRequests newRequest(String url) {
        return new HttpRequests(url);
    }

    public HttpRequests param(String name, String value) {
        params.put(name, value);
        return this;
    }

    private String address() throws UnsupportedEncodingException {
        StringBuilder address = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            address.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        return address.toString();
    }

    public void execute(final ResponseCallback<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response<String, String> response = send();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    private Response<String, String> send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            if (ok) {
                return new Response<>(code, body, null, null);
            }
            return new Response<>(code, null, body, code + " " + connection.getResponseMessage());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
