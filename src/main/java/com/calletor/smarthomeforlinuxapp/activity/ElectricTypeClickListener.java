/*
 * On a tap, the view's Integer tag becomes currentRoomIndex, the tabs are redrawn, and message
 * code 3 is posted to the activity's handler.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.Message;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;

/**
 * 电器类型标签的点击监听
 */
final class ElectricTypeClickListener implements View.OnClickListener {
    final ElectricActivity activity;

    ElectricTypeClickListener(ElectricActivity electricActivity) {
        this.activity = electricActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            LogUtil.logInfo("电器类型tag....", view.getTag() + "");
            // A tag that isn't an Integer throws ClassCastException, which is caught below, so the
            // tabs are not redrawn and no message is sent.
            activity.currentRoomIndex = (int) view.getTag();
            activity.updateRoomTabs();
            Message message = activity.messageHandler.obtainMessage();
            message.what = 3;
            activity.messageHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
