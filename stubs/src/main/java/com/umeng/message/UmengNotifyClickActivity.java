// A stand-in for Umeng push's UmengNotifyClickActivity, written for this project: the screen that a
// tapped push notification opens; once it is created it hands the notification's intent (its extras
// are the message) to onMessage, on the main thread.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onMessage(getIntent());
                }
            }
        });
    }

    /** The message of the tapped notification. */
    public void onMessage(Intent intent) {
    }
}
