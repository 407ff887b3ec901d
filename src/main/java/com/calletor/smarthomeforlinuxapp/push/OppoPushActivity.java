/*
 * Handles a notification click delivered through the Umeng push SDK, showing its own layout while
 * it works. onMessage posts its work to the main thread, where it sets the same SysApplication
 * statics as the community handler. It then either just closes, when
 * CallIncomingActivity.isFinished is true, or hands routing to PushNavigator.
 */
package com.calletor.smarthomeforlinuxapp.push;

import android.content.Intent;
import android.os.Bundle;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.CallIncomingActivity;
import com.calletor.smarthomeforlinuxapp.common.PushNavigator;
import com.calletor.smarthomeforlinuxapp.db.FloorInfoManager;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;

/**
 * oppo 推送
 */
public class OppoPushActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        PushAgent.getInstance(this).onAppStart();

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        System.out.println("onMessage------------------");
        try {
            // Posting with runOnUiThread makes the static updates and navigation run on the main
            // thread, whichever thread calls onMessage.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("初始化数据------------");
                    SysApplication.errorCode = 2;
                    SysApplication.selectedIndex = 0;
                    SysApplication.retryState = FloorInfoManager.getInstance().getUid();
                    // When the flag is true, only this activity closes and no navigation happens;
                    // otherwise PushNavigator picks the target screen.
                    if(CallIncomingActivity.isFinished){
                        OppoPushActivity.this.finish();
                    }else {
                        new PushNavigator(OppoPushActivity.this).navigate();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
