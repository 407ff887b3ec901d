/*
 * Broadcast receiver that shows the intent's "msg" extra in a short toast and then brings the home
 * activity to the front.
 */
package com.calletor.smarthomeforlinuxapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.activity.SPhoneHome;

public class KeepLiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent intent) {

        System.out.println("onReceiver:" + intent.getAction() );
        //从广播消息中示例化message
        String msg = intent.getStringExtra("msg");
        Toast.makeText(mContext, "SoLa接收消息:" + msg, Toast.LENGTH_SHORT).show();

        Intent intents = new Intent(mContext, SPhoneHome.class);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP reuses an
        // existing home instance and closes activities above it.
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intents);

    }
}
