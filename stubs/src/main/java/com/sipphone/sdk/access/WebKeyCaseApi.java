// A stand-in for the sipphone SDK's WebKeyCaseApi, written for this project. The key case (the doors
// the user may open) and the unlocking go through the community SIP web server (WebApiConstants),
// which can't be reached from here: each request answers, on the main thread, with an unreachable
// status, and no keys.
package com.sipphone.sdk.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class WebKeyCaseApi {

    public interface onKeyCaseListener {
        void onPreKeyCase();

        void onKeyCaseFinish(List<KeyInfo> keyInfos);

        void onPostKeyCase(WebReponse reponse);

        void onPreUnlock();

        void onPostUnlock(WebReponse reponse);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private onKeyCaseListener listener;

    public WebKeyCaseApi(Context context) {
    }

    public void setOnKeyCaseListener(onKeyCaseListener listener) {
        this.listener = listener;
    }

    private static WebReponse unreachable() {
        return new WebReponse(WebReponse.UNREACHABLE, "can't reach " + WebApiConstants.getHttpServer());
    }

    public void getKeyCase(String tenantCode, String uuid, String userName) {
        final onKeyCaseListener target = listener;
        if (target == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                target.onPreKeyCase();
                target.onPostKeyCase(unreachable());
            }
        });
    }

    public void openDoor(String tenantCode, String uuid, String userName, String localDirectory) {
        final onKeyCaseListener target = listener;
        if (target == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                target.onPreUnlock();
                target.onPostUnlock(unreachable());
            }
        });
    }
}
