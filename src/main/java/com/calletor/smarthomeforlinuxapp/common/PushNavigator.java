package com.calletor.smarthomeforlinuxapp.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screen a push message leads to (the community home) and closes the activity that
 * received the push, so it stays off the back stack.
 */
public class PushNavigator {

    private final Activity activity;

    public PushNavigator(Activity activity) {
        this.activity = activity;
    }

    public void navigate() {
        // Named by class name, so this navigator builds without the screens.
        Intent intent = new Intent().setClassName(activity, "com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity");
        intent.putExtra("PUSH_DATA", activity.getIntent().getStringExtra("body"));
        activity.startActivity(intent);
        activity.finish();
    }
}
