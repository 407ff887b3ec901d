// A stand-in for the sipphone SDK's WebKeyCaseApi, written for this project. The key case (the doors
// the user may open) and the unlocking go through the community SIP web server (WebApiConstants),
// which can't be had here: this stand-in holds the key case itself (the doors of KEY_CASE, which a
// run may change) and answers each request from it, on the main thread, as the server would: the
// keys with status 200, and an unlock with 200 for a door of the key case (which it tells the web
// server, GET <server>/openDoor, where the door's access records note it) and 404 for any other.
package com.sipphone.sdk.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class WebKeyCaseApi {

    public interface onKeyCaseListener {
        void onPreKeyCase();

        void onKeyCaseFinish(List<KeyInfo> keyInfos);

        void onPostKeyCase(WebReponse reponse);

        void onPreUnlock();

        void onPostUnlock(WebReponse reponse);
    }

    /** The doors of the user's key case: the name shown for each and its directory number. */
    public static final List<KeyInfo> KEY_CASE = new ArrayList<>();

    static {
        KEY_CASE.add(new KeyInfo("Main gate", "10001"));
        KEY_CASE.add(new KeyInfo("Building 1 entrance", "10101"));
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private onKeyCaseListener listener;

    public WebKeyCaseApi(Context context) {
    }

    public void setOnKeyCaseListener(onKeyCaseListener listener) {
        this.listener = listener;
    }

    public void getKeyCase(String tenantCode, String uuid, String userName) {
        final onKeyCaseListener target = listener;
        if (target == null) {
            return;
        }
        final List<KeyInfo> keys;
        synchronized (KEY_CASE) {
            keys = new ArrayList<>(KEY_CASE);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                target.onPreKeyCase();
                target.onKeyCaseFinish(keys);
                target.onPostKeyCase(new WebReponse(200, keys.size() + " keys"));
            }
        });
    }

    public void openDoor(String tenantCode, String uuid, final String userName, final String localDirectory) {
        final onKeyCaseListener target = listener;
        if (target == null) {
            return;
        }
        String door = null;
        synchronized (KEY_CASE) {
            for (KeyInfo key : KEY_CASE) {
                door = key.getLocalDirectory().equals(localDirectory) ? key.getDeviceName() : door;
            }
        }
        final String name = door;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (name != null) { // the web server notes the opening (the door's access records list it)
                    WebUserApi.request("/openDoor?directory=" + WebUserApi.encode(localDirectory) + "&name=" + WebUserApi.encode(name)
                            + "&userName=" + WebUserApi.encode(userName));
                }
                final WebReponse answer = name != null ? new WebReponse(200, "unlocked " + localDirectory)
                        : new WebReponse(404, "no door " + localDirectory + " in the key case");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onPreUnlock();
                        target.onPostUnlock(answer);
                    }
                });
            }
        }).start();
    }
}
