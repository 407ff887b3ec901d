// A stand-in for Umeng push's PushAgent, written for this project. Umeng's servers can't be reached
// from here, so the app-start report that it would send for the push statistics is only logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public final class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
        Log.d(TAG, "app start of " + context.getPackageName() + " not reported: push server unreachable");
    }
}
