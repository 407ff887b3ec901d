/*
 * Loads the room list and its gateway id from the intent, shows the rooms in a drag-sortable list
 * and keeps one shared list as the sort order. A drop moves a room within that list in place, and
 * the adapter redraws from it. Save turns the list's current order into a single request, and
 * messageHandler reads the JSON reply from msg.obj to decide whether to close.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.dslv.DragSortListView;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sorts the rooms of one gateway by dragging, like ElectricSortActivity does for devices. Save
 * sends the new order, and a reply of status 1 returns RESULT_OK so the room list reloads.
 * "roomList" holds the rooms, "roomDevId" the gateway they belong to.
 */
public class RoomSortActivity extends BaseActivity {
    /**
     * The same list backs the adapter, the drop listener and the save request, so its index order
     * at save time is the order sent.
     */
    private ArrayList<Room> rooms;
    private String roomDevId;
    private RoomSortAdapter adapter;

    /**
     * The progress dialog is dismissed before anything else, even when msg.obj is null. A status
     * other than 1 shows the server's msg and keeps the screen open, so the user can save again. A
     * reply that is not JSON, or has no status, only prints the stack trace.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismissDialog();
            if (msg.obj != null) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.getInt("status") != 1) {
                        ToastUtil.show(context, object.getString("msg"));
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_sort);
        // The intent must carry "roomList" as an ArrayList of Room, because the adapter and the
        // save action use rooms without a null check.
        rooms = (ArrayList<Room>) getIntent().getSerializableExtra("roomList");
        roomDevId = getIntent().getStringExtra("roomDevId");
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.sort));
        titleBar.setSaveAction(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rooms nothing is sent, and no result is set, so the caller gets
                // RESULT_CANCELED and does not reload.
                if (rooms.isEmpty()) {
                    finish();
                    return;
                }
                Message msg = messageHandler.obtainMessage();
                msg.what = R.string.get_result;
                // Rooms with ids 3 and 5 give editRoomSortBatch?3=1&5=2&devId=...
                StringBuilder sb = new StringBuilder("editRoomSortBatch");
                for (int i = 0; i < rooms.size(); i++) {
                    // The room at index i gets sort value i + 1, and "?" goes before the first
                    // pair only.
                    sb.append(i == 0 ? "?" : "&").append(rooms.get(i).getID()).append("=").append(i + 1);
                }
                sb.append("&devId=").append(roomDevId);
                sendDatatoServer(sb.toString(), msg);
            }
        });
        DragSortListView sortList = (DragSortListView) findViewById(R.id.dslv_room_sort);
        sortList.setmNoScroller(false);
        sortList.setFocusable(false);
        adapter = new RoomSortAdapter();
        sortList.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop onto the same row changes nothing, so the redraw is skipped.
                if (from != to) {
                    // The room is removed before it is added, so "to" counts positions in the
                    // shortened list. For example, [A, B, C] with drop(0, 2) gives [B, C] and then
                    // [B, C, A].
                    Room item = rooms.remove(from);
                    rooms.add(to, item);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        sortList.setAdapter(adapter);
    }

    class RoomSortAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so a room's id changes whenever it is moved.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Passing the parent with attachToRoot false gives the row its layout params
                // without adding it to the list.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_room_sort, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_room_sort_name)).setText(rooms.get(position).getName());
            return convertView;
        }
    }
}
