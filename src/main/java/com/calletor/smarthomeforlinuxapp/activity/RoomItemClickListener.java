/*
 * Switches the activity to the room picked from the room popup. A pick counts as a change when its
 * ID or its devId differs from currentRoom. In that case the name label is updated and the room's
 * electrics are loaded before the popup closes. Otherwise the popup simply closes.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calletor.smarthomeforlinuxapp.model.Room;

/**
 * 房间列表项的点击监听
 */
final class RoomItemClickListener implements AdapterView.OnItemClickListener {
    final ElectricActivity activity;

    RoomItemClickListener(ElectricActivity electricActivity) {
        this.activity = electricActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View view, int position, long id) {
        // A null room list or a position past its end leaves the popup open.
        if (activity.rooms != null && position < activity.rooms.size()) {
            if (activity.currentRoom.getID() != activity.rooms.get(position).getID() || !activity.currentRoom.getDevId().equals(activity.rooms.get(position).getDevId())) {
                activity.currentRoom = activity.rooms.get(position);
                System.out.println("切换房间：" + activity.currentRoom.getName());
                activity.roomNameView.setText(activity.getShortRoomName());
                activity.currentRoom.getID();
                activity.loadElectrics();
                activity.roomPopup.dismiss();
            } else {
                activity.roomPopup.dismiss();
            }
        }
    }
}
