// A stand-in for the sipphone SDK's WebUserApi, written for this project. The token that lets the
// SIP core sign in comes from the community SIP web server (WebApiConstants), which can't be reached
// from here: each request answers, on the main thread, with an unreachable status.
package com.sipphone.sdk.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    public void accessToken(String uuid, String userName) {
        final onAccessTokenListener target = listener;
        if (target == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                target.onPreAccessToken();
                target.onPostAccessToken(new WebReponse(WebReponse.UNREACHABLE,
                        "can't reach " + WebApiConstants.getHttpServer()));
            }
        });
    }
}
