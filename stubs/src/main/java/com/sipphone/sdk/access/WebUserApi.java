// A stand-in for the sipphone SDK's WebUserApi, written for this project. The token that lets the
// SIP core sign in comes from the community SIP web server (WebApiConstants): this asks for it over
// HTTP (GET <server>/accessToken?uuid=&userName=, answered by the cloud stand-in), off the main thread,
// and answers on the main thread with the server's status and text (-1 when it could not be reached).
// A token granted (200) is kept with its user name for the SIP core's registration.
package com.sipphone.sdk.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WebUserApi {

    public interface onAccessTokenListener {
        void onPreAccessToken();

        void onPostAccessToken(WebReponse response);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private onAccessTokenListener listener;

    public WebUserApi(Context context) {
    }

    public void setOnAccessTokenListener(onAccessTokenListener listener) {
        this.listener = listener;
    }

    public void accessToken(final String uuid, final String userName) {
        final onAccessTokenListener target = listener;
        if (target == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                target.onPreAccessToken();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final WebReponse answer = request("/accessToken?uuid=" + encode(uuid) + "&userName=" + encode(userName));
                if (answer.getStatusCode() == 200) {
                    WebApiConstants.setAccount(userName, answer.getContent());
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onPostAccessToken(answer);
                    }
                });
            }
        }).start();
    }

    static WebReponse request(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(WebApiConstants.getHttpServer() + path).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                text.write(b, 0, n);
            }
            c.disconnect();
            return new WebReponse(status, text.toString("UTF-8"));
        } catch (Exception e) {
            return new WebReponse(WebReponse.UNREACHABLE, "can't reach " + WebApiConstants.getHttpServer() + ": " + e);
        }
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
