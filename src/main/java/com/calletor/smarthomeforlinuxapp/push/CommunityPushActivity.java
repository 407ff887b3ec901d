/*
 * Handles a notification click delivered through the Umeng push SDK for the community part of the
 * app. onCreate reports the app start to PushAgent, and onMessage sets shared static fields on
 * SysApplication before opening MainCommunityActivity with the message body.
 */
package com.calletor.smarthomeforlinuxapp.push;

import android.content.Intent;
import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.db.FloorInfoManager;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;

/**
 * U-push 小区专用
 */
public class CommunityPushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        // These statics are set before the next activity starts, so they are already in place when
        // it reads them; retryState takes the uid from FloorInfoManager.
        SysApplication.errorCode = 2;
        SysApplication.selectedIndex = 0;
        SysApplication.retryState = FloorInfoManager.getInstance().getUid();

        Intent mIntent = new Intent(CommunityPushActivity.this, MainCommunityActivity.class);
        // The body is passed on as read, so it is null if the intent has no "body" extra.
        mIntent.putExtra("PUSH_DATA", body);
        startActivity(mIntent);
        // Closing here keeps this click-handling screen out of the back stack.
        finish();
    }
}
