/* Replacement for the Kalle HTTP client (see Kalle.java): a request whose parameters go in the address. */
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.exception.ConnectException;
import com.yanzhenjie.kalle.exception.ConnectTimeoutError;
import com.yanzhenjie.kalle.exception.HostError;
import com.yanzhenjie.kalle.exception.NetworkError;
import com.yanzhenjie.kalle.exception.ReadTimeoutError;
import com.yanzhenjie.kalle.exception.URLError;
import com.yanzhenjie.kalle.exception.WriteException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public final class SimpleUrlRequest {

    private SimpleUrlRequest() {
    }

    public static class Api {

        final String url;
        final String method;
        final StringBuilder params = new StringBuilder();

        public Api(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public Api param(String key, String value) {
            try {
                params.append(params.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        RequestBody body() {
            return null;
        }

        String address() {
            if (params.length() == 0 || body() == null && !"GET".equals(method)) {
                return url;
            }
            return url + (url.contains("?") ? "&" : "?") + params;
        }

        public void perform(final SimpleCallback<String> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final SimpleResponse<String, String> response = execute();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(response);
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onException(e);
                            }
                        });
                    }
                }
            }).start();
        }

        private SimpleResponse<String, String> execute() throws Exception {
            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection) new URL(address()).openConnection();
            } catch (MalformedURLException e) {
                throw new URLError(e);
            }
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            RequestBody body = body();
            if (body == null && "POST".equals(method) && params.length() > 0) {
                final byte[] form = params.toString().getBytes("UTF-8");
                body = new RequestBody() {
                    public long length() { return form.length; }
                    public String contentType() { return "application/x-www-form-urlencoded"; }
                    public void writeTo(OutputStream out) throws IOException { out.write(form); }
                };
            }
            try {
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(body.length());
                    connection.setRequestProperty("Content-Type", body.contentType());
                }
                connection.connect();
            } catch (UnknownHostException e) {
                throw new HostError(e);
            } catch (SocketTimeoutException e) {
                throw new ConnectTimeoutError(e);
            } catch (IOException e) {
                throw new ConnectException(e);
            }
            if (body != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    body.writeTo(out);
                } catch (IOException e) {
                    throw new WriteException(e);
                }
            }
            try {
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                }
                String text = bytes.toString("UTF-8");
                // Here the body text is used as it is: a code below 400 makes it the succeeded
                // value and any other code makes it the failed one, whereas the Kalle library
                // passes the response through the converter set in its config to build both
                // values.
                return code < 400 ? new SimpleResponse<String, String>(code, text, null)
                        : new SimpleResponse<String, String>(code, null, text);
            } catch (SocketTimeoutException e) {
                throw new ReadTimeoutError(e);
            } catch (IOException e) {
                throw new NetworkError(e);
            } finally {
                connection.disconnect();
            }
        }
    }
}
