/*
 * Lets the user pick one electric device from a chosen room to link to a Wi-Fi voice device, then
 * saves that link on the server. A horizontal room list and a device list are filled from server
 * replies that EleHandler sorts by message code: 16 for rooms, 32 for a room's devices, 48 and 64
 * for creating or editing the link. Loading the rooms validates the first room automatically.
 * Tapping a device opens a control sheet whose choice is stored, and Save sends it with the mac,
 * bit and devId of the electric passed in the launching intent.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.wifivoice.WifiVoiceEleListAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.electric.BaseBottomSheetDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.StringToElectricBean;
import com.calletor.smarthomeforlinuxapp.unit.ElectricDialogFactory;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiVoiceSelectEleActivity extends BaseActivity {

    private Unbinder unbinder;
    private EleRoomAdapter roomAdapter;
    private WifiVoiceEleListAdapter eleAdapter;
    private List<Room> roomList;
    private List<ElectricBean> electricBeans;
    private EleHandler handler;
    /**
     * Room taps are ignored while this is false. It starts false, validateEle sets it false, and
     * only a code-32 reply sets it true, so at most one room request is pending at a time.
     */
    private boolean eleSelectable;
    /**
     * -1 until a control sheet reports a choice; submitBinding refuses to save while it is -1.
     */
    private int selectedPosition = -1;
    private Electric electric;
    /**
     * From the "bit" extra; -1 when missing, which blocks saving.
     */
    private int bit;
    /**
     * From the "operationType" extra: true sends editWifiVoicerAss, false sends wifiVoicerAss.
     */
    private boolean isEdit;
    /**
     * String handed back by the control sheet's onSelected and sent unchanged as the ele
     * parameter.
     */
    private String selectedEle;

    @BindView(R.id.rcl_room_list)
    RecyclerView rclRoomList;
    @BindView(R.id.rcl_ele_list)
    RecyclerView rclEleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_voice_select_ele);
        unbinder = ButterKnife.bind(this);
        handler = new EleHandler(this);
        readIntentExtras();
        setupViews();
        setupListeners();
        requestRooms();
        // Marks row 0 before the room reply arrives; the mark is kept in the adapter, so the first
        // room is highlighted once data is set.
        selectFirstRoom();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("clickItem");
        bit = intent.getIntExtra("bit", -1);
        isEdit = intent.getBooleanExtra("operationType", false);
    }

    private void setupViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.wifi_voice_select_electric));
        titleBar.setSaveAction(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBinding();
            }
        });
        titleBar.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        roomList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Rooms scroll horizontally; the device list keeps the default vertical layout.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter and the activity share roomList, so handleRoomList can refill it in place.
        roomAdapter = new EleRoomAdapter(R.layout.room_panel_item_style_2, roomList);
        rclRoomList.setLayoutManager(manager);
        rclRoomList.setAdapter(roomAdapter);
        electricBeans = new ArrayList<>();
        LinearLayoutManager managerEle = new LinearLayoutManager(this);
        // The device adapter starts with no data; electricBeans is handed to it only on a code-32
        // reply.
        eleAdapter = new WifiVoiceEleListAdapter(R.layout.adapter_wifi_voice_ele_list);
        rclEleList.setLayoutManager(managerEle);
        rclEleList.setAdapter(eleAdapter);
    }

    private void setupListeners() {
        roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (eleSelectable) {
                    roomAdapter.setSelectedPosition(position);
                    // Redrawing every row lets the old selection lose its highlight; this room's
                    // devices are then loaded.
                    roomAdapter.notifyDataSetChanged();
                    rclRoomList.smoothScrollToPosition(position);
                    validateEle(roomList.get(position).getID(), roomList.get(position).getDevId());
                }
            }
        });
        eleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The factory picks a control sheet for this device type; null means the type is
                // not supported.
                BaseBottomSheetDialog dialog = ElectricDialogFactory.createControlDialog(WifiVoiceSelectEleActivity.this, electricBeans.get(position));
                if (dialog != null) {
                    dialog.setListener(new BaseBottomSheetDialog.SelectListener() {
                        @Override
                        public void onSelected(String ele) {
                            // Nothing is recorded until the sheet calls onSelected, which sets the
                            // position and choice together.
                            selectedPosition = position;
                            eleAdapter.setSelectedPosition(position);
                            selectedEle = ele;
                        }
                    });
                    // Back and outside touches cannot dismiss the sheet.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Window window = dialog.getWindow();
                    assert window != null;
                    // Zero padding on the decor view lets the sheet's content reach the window
                    // edges.
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    dialog.show();
                } else {
                    //不支持的设备类型
                    ToastUtil.showToast(WifiVoiceSelectEleActivity.this, getString(R.string.wifi_voice_select_not_support_electric));
                }
            }
        });
    }

    private void requestRooms() {
        Message message = handler.obtainMessage();
        message.what = 16;
        // The reply is tagged 16 for handleRoomList.
        sendDatatoServer("getRoom", message);
    }

    private void selectFirstRoom() {
        roomAdapter.setSelectedPosition(0);
        roomAdapter.notifyDataSetChanged();
        rclRoomList.smoothScrollToPosition(0);
    }

    private void validateEle(int roomId, String devId) {
        // Blocks further room taps until the code-32 reply for this room arrives.
        eleSelectable = false;
        Message message = handler.obtainMessage();
        message.what = 32;
        // Example: room 3 with devId d sends "validAssSightEle?rid=3&devId=d", tagged 32.
        sendDatatoServer("validAssSightEle?rid=" + roomId + "&devId=" + devId, message);
    }

    /**
     * Rebuilds roomList from the reply array, one Room per entry from its RoomID, RoomName,
     * RoomIcon, eleCount, Order, RoomType and devId fields. A null array leaves the current rooms
     * and device list untouched.
     */
    private void handleRoomList(JSONArray dataArray) {
        if (dataArray != null) {
            roomList.clear();
            for (int i = 0; i < dataArray.length(); i++) {
                Room room = new Room();
                JSONObject optJson = dataArray.optJSONObject(i);
                room.setID(optJson.optInt("RoomID"));
                room.setName(optJson.optString("RoomName"));
                room.setImgSource(optJson.optString("RoomIcon"));
                room.setEleCount(optJson.optInt("eleCount"));
                room.setOrder(optJson.optInt("Order"));
                room.setType(optJson.optString("RoomType"));
                room.setDevId(optJson.optString("devId"));
                roomList.add(room);
            }
            // roomList is the adapter's own list, so setNewData hands the refilled list back.
            roomAdapter.setNewData(roomList);
            //第一个房间默认选中
            if (!roomList.isEmpty()) {
                // Loads devices for the first room, matching the highlight set by selectFirstRoom.
                validateEle(roomList.get(0).getID(), roomList.get(0).getDevId());
            }
        }
    }

    /**
     * Checks run in order: first a device choice, then the clickItem electric and bit from the
     * intent. Both endpoints get the same parameters and differ only in name and tag. Example: not
     * editing, ele e, mac m, bit 2, devId d sends "wifiVoicerAss?ele=e&mac=m&bit=2&devId=d" tagged
     * 48.
     */
    private void submitBinding() {
        if (selectedPosition == -1) {
            //未选择联动电器
            ToastUtil.showToast(this, getString(R.string.wifi_voice_select_electric_hint));
            return;
        }
        if (electric == null || bit == -1) {
            ToastUtil.showToast(this, getString(R.string.wifi_voice_select_electric_fail));
            return;
        }
        if (!isEdit) {
            Message message = handler.obtainMessage();
            message.what = 48;
            sendDatatoServer("wifiVoicerAss?ele=" + selectedEle + "&mac="
                    + electric.getMac() + "&bit=" + bit + "&devId=" + electric.getEleDevid(), message);
        } else {
            Message message = handler.obtainMessage();
            message.what = 64;
            sendDatatoServer("editWifiVoicerAss?ele=" + selectedEle + "&mac="
                    + electric.getMac() + "&bit=" + bit + "&devId=" + electric.getEleDevid(), message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Dispatches server replies on the main thread by msg.what, reaching the activity through a
     * weak reference so that replies after collection are dropped; msg.obj is cast straight to
     * JSONObject.
     */
    private static class EleHandler extends Handler {
        private WeakReference<WifiVoiceSelectEleActivity> activityRef;

        public EleHandler(WifiVoiceSelectEleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiVoiceSelectEleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }
            JSONObject obj = (JSONObject) msg.obj;
            // Status is read as text, so success is compared with "1".
            String status = obj.optString("status");
            String remark = obj.optString("msg");
            JSONArray dataArray = obj.optJSONArray("data");
            switch (msg.what) {
                case 16:
                    activity.handleRoomList(dataArray);
                    break;
                case 32:
                    // Room taps are re-enabled whatever the reply holds. The old list is cleared
                    // first, so a missing data array gives the adapter an empty list.
                    activity.eleSelectable = true;
                    activity.electricBeans.clear();
                    if (dataArray != null) {
                        activity.electricBeans = StringToElectricBean.stringToElectric(dataArray);
                    }
                    activity.eleAdapter.setNewData(activity.electricBeans);
                    break;
                case 48:
                case 64:
                    // The server's msg is toasted for both outcomes; on success the bind-type
                    // screen and this one close.
                    ToastUtil.showToast(activity, remark);
                    if ("1".equals(status)) {
                        ActivityStack.finishActivity(WifiVoiceSelectBindTypeActivity.class.getName());
                        activity.finish();
                    }
                    break;
            }
        }
    }

    /**
     * Room adapter that highlights one row. The row whose layout position equals selectedPosition
     * shows view_underscore and uses color_1590E9; every other row hides it and uses color_999999.
     * -1 highlights none. setSelectedPosition does not redraw rows, so callers follow it with
     * notifyDataSetChanged.
     */
    private static class EleRoomAdapter extends BaseQuickAdapter {

        private int selectedPosition = -1;

        public EleRoomAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // The adapter is used raw, so each item is cast to Room.
            bindRoomItem(helper, (Room) item);
        }

        protected void bindRoomItem(BaseViewHolder holder, Room room) {
            holder.setText(R.id.tv_roomName, room.getName());
            if (holder.getLayoutPosition() == selectedPosition) {
                holder.setGone(R.id.view_underscore, true);
                holder.setTextColor(R.id.tv_roomName, ContextCompat.getColor(mContext, R.color.color_1590E9));
            } else {
                holder.setGone(R.id.view_underscore, false);
                holder.setTextColor(R.id.tv_roomName, ContextCompat.getColor(mContext, R.color.color_999999));
            }
        }
    }
}
