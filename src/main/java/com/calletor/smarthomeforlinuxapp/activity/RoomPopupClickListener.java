/*
 * Opens the room popup, passing the clicked view's height. Clicks do nothing until the activity's
 * room list exists.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

/**
 * 房间弹出列表事件
 */
final class RoomPopupClickListener implements View.OnClickListener {
    final ElectricActivity activity;

    RoomPopupClickListener(ElectricActivity electricActivity) {
        this.activity = electricActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.rooms != null) {
            activity.showRoomPopup(view.getHeight());
        }
    }
}
