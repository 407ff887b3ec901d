/*
 * Lets the user pick a room and then one of its appliances to link to the camera named in the
 * launching intent. onCreate reads username, cameraId and devId from the intent, then requests the
 * room list. Every server call goes through sendDatatoServer with a Message from the shared
 * handler, and the message's what code (0 rooms, 1 appliances, 2 link) chooses how the JSON reply
 * is handled. Rooms fill a ListView; tapping one requests that room's appliances into a GridView,
 * and tapping an appliance asks for confirmation before the link request is sent. While the
 * activity is visible, a refresh listener registered with CameraControlActivity reloads the rooms;
 * onStop clears it.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.CameraElectricAdapter;
import com.calletor.smarthomeforlinuxapp.adapter.CameraRoomAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头关联选择电力宝电器
 */
public class CameraAssActivity extends BaseActivity implements BaseView {

    /**
     * Room list; loadRooms sets its adapter and click listener again on every load.
     */
    private ListView roomListView;
    private CameraRoomAdapter roomAdapter;

    private GridView electricGridView;
    private CameraElectricAdapter electricAdapter;

    /**
     * Sent as the username parameter of the link request; readIntentExtras overwrites it, with
     * null if the extra is absent.
     */
    private String username = "";
    /**
     * Stays -1 when the intent carries no cameraId, and it is sent as cid in the link request.
     */
    private int cameraId;

    /**
     * Parsed rooms; the list is cleared and refilled in place on each load, and click positions
     * index into it.
     */
    private ArrayList<Room> rooms;
    /**
     * Appliances shown in the grid, already filtered, so a grid position indexes directly into
     * this list.
     */
    private ArrayList<Electric> electrics;

    /**
     * Device id of the camera itself, sent as devId beside the appliance's own devId2.
     */
    private String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_ass);

        // The result is not acted on, so an intent without a valid camera still shows the room
        // list.
        if (!readIntentExtras()) {
        }

        // The handler dismisses this dialog after every reply, so it must exist before initValue
        // sends the first request.
        dialog = new SendDataDialog(CameraAssActivity.this, false, "camera");

        // Views must be found before initValue, because loadRooms writes into roomListView.
        findView();
        initValue();
    }

    @Override
    protected void onResume() {
        // Registered on every resume, so a refresh from the camera control screen reloads the
        // rooms while this screen is showing.
        CameraControlActivity.setRefreshListener(createRefreshListener());
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Clearing the listener here means no refresh reaches this activity once it is hidden.
        CameraControlActivity.setRefreshListener((DeviceCallbacks.RefreshListener) null);
        super.onStop();
    }

    @Override
    public void findView() {
        roomListView = (ListView) findViewById(R.id.lv_show_room);
        electricGridView = (GridView) findViewById(R.id.gv_show_ele);
    }

    @Override
    public void initValue() {
        requestRooms();
    }

    /**
     * 读取传入的摄像头参数
     *
     * @return 参数是否有效
     */
    protected boolean readIntentExtras() {
        // A camera counts as valid only if username is non-null and non-empty and cameraId was
        // present; devId is not checked. For example, username "u1" with no cameraId gives
        // cameraId -1 and returns false.
        boolean legalCamera = false;

        Intent intent = getIntent();
        if (intent != null) {
            username = intent.getStringExtra("username");
            cameraId = intent.getIntExtra("cameraId", -1);
            devId = intent.getStringExtra("devId");
            if (username != null && !username.equals("") && cameraId != -1){
                legalCamera = true;
            }
        }

        return legalCamera;
    }

    /**
     * 处理房间数据
     */
    private void loadRooms(JSONArray data) {
        // A null array leaves the existing list and views unchanged.
        if (data != null) {
            if (rooms == null) {
                rooms = new ArrayList<Room>();
            } else {
                // The same list object is reused, so an adapter created on an earlier load still
                // refers to it.
                rooms.clear();
            }
            JSONObject temp = null;
            Room tempRoom = null;
            for (int i = 0; i < data.length(); i++) {
                tempRoom = new Room();
                temp = data.optJSONObject(i);
                // RoomID, RoomName, RoomIcon, eleCount and Order are required; an entry missing
                // one throws JSONException and is skipped, while the rest are still added.
                try {
                    tempRoom.setID(temp.getInt("RoomID"));
                    tempRoom.setName(temp.getString("RoomName"));
                    tempRoom.setImgSource(temp.getString("RoomIcon"));
                    tempRoom.setEleCount(temp.getInt("eleCount"));
                    tempRoom.setOrder(temp.getInt("Order"));
                    // RoomType and devId are optional, and a JSON null counts as absent.
                    if (!temp.isNull("RoomType")) {
                        tempRoom.setType(temp.getString("RoomType"));
                    }
                    if (!temp.isNull("devId")) {
                        tempRoom.setDevId(temp.getString("devId"));
                    }
                    rooms.add(tempRoom);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            System.out.println("roomList:" + rooms.size());
            // The first load creates the adapter, and later loads hand it the refilled list.
            if (roomAdapter == null) {
                roomAdapter = new CameraRoomAdapter(CameraAssActivity.this, rooms);
            } else {
                roomAdapter.setRooms(rooms);
            }
            roomListView.setAdapter(roomAdapter);
            // The listener reads rooms at click time, and the size check ignores positions beyond
            // the current list.
            roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (rooms != null && rooms.size() > position) {
                        // Highlights the row, then requests that room's appliances using the
                        // room's own devId.
                        roomAdapter.setSelectedPosition(position);
                        requestPowerPackElectrics(rooms.get(position).getID(), rooms.get(position).getDevId());
                    }
                }
            });
        }
    }

    private void loadElectrics(JSONArray data) {
        if (data != null) {
            // Reused and cleared like rooms, so the grid adapter keeps pointing at the same list.
            if (electrics == null) {
                electrics = new ArrayList<Electric>();
            } else {
                electrics.clear();
            }
            JSONObject temp = null;
            Electric tempEle = null;
            for (int i = 0; i < data.length(); i++) {
                tempEle = new Electric();
                temp = data.optJSONObject(i);
                try {
                    String ele_type = temp.getString("ElectricType");
                    // Entries of type airdetector are dropped, so they never appear in the grid or
                    // in the list that grid positions index.
                    if (!ele_type.equals("airdetector")) {
                        tempEle.setElectricId(temp.getInt("ElectricID"));
                        tempEle.setElectricName(temp.getString("ElectricName"));
                        tempEle.setElectricImg(temp.getString("ElectricIcon"));
                        tempEle.setElectricType(ele_type);
                        tempEle.setElectricNodeId(temp.getInt("NodeId"));
                        tempEle.setElectricOrder(temp.getInt("Order"));
                        // devId and Status are optional; ElectricID, ElectricName, ElectricIcon,
                        // NodeId and Order are required, and a missing one drops the entry.
                        if (!temp.isNull("devId")) {
                            tempEle.setEleDevid(temp.getString("devId"));
                        }
                        if (!temp.isNull("Status")) {
                            tempEle.setElectricStatus(temp.getInt("Status"));
                        }
                        electrics.add(tempEle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (electricAdapter == null) {
                electricAdapter = new CameraElectricAdapter(CameraAssActivity.this, electrics);
            } else {
                electricAdapter.setElectrics(electrics);
            }
            electricGridView.setAdapter(electricAdapter);
            electricGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is checked against the list as it stands when the item is
                    // clicked.
                    if (electrics != null && position < electrics.size()) {
                        showAddElectricDialog(position);
                    }
                }
            });
        }
    }

    /**
     * 确认是否将所选电器关联到摄像头
     */
    private void showAddElectricDialog(final int index) {
        // This local dialog hides the SendDataDialog field of the same name, which stays untouched
        // here.
        ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.builder();
        // The message is two string resources with the appliance name in quotes between them.
        dialog.setMsg(getString(R.string.CAMERA_ADD_ASS_ELE_1) + "\""
                + electrics.get(index).getElectricName() + "\""
                + getString(R.string.CAMERA_ADD_ASS_ELE_2)).setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The list is read when OK is pressed, so index refers to whatever
                        // electrics holds at that moment.
                        addElectricToCamera(electrics.get(index));
                    }
                });
        dialog.show();
    }

    /**
     * 将电力宝电器加入摄像头的关联的电器中
     */
    private void addElectricToCamera(Electric e) {
        // Builds the query by plain concatenation; for example, cameraId 5, user "u1" and
        // appliance 12 give "cameraEleAss?cid=5&username=u1&eid=12&devId=...&devId2=...".
        String postPamas = "cameraEleAss?cid=" + cameraId + "&username=" + username
                + "&eid=" + e.getElectricId()+"&devId="+devId+"&devId2="+e.getEleDevid();
        Message msg = handler.obtainMessage();
        // what 2 routes the reply to the link branch of the handler.
        msg.what = 2;
        sendDatatoServer(postPamas, msg);
    }

    /**
     * 请求所有房间
     */
    private void requestRooms() {
        String postParams = "getRoom";
        Message msg = handler.obtainMessage();
        // what 0 routes the reply to loadRooms.
        msg.what = 0;
        sendDatatoServer(postParams, msg);
    }

    /**
     * 请求获取关联的开关
     */
    private void requestPowerPackElectrics(int rid, String devId) {
        // The room's devId may be null, which is then sent as the text "null".
        String postParams = "getPowerPackEle?rid=" + rid + "&devId=" + devId;
        Message msg = handler.obtainMessage();
        // what 1 routes the reply to loadElectrics.
        msg.what = 1;
        sendDatatoServer(postParams, msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // These defaults remain when msg.obj is null or unparsable, so the branches below then
            // show the generic ERROR text. If status parses but "msg" is missing, status keeps its
            // value and message stays ERROR.
            int status = -1;
            String message = getString(R.string.ERROR);
            JSONObject responseObject = null;
            JSONArray dataArray = null;
            if (msg.obj != null) {
                try {
                    responseObject = new JSONObject(msg.obj.toString());
                    status = responseObject.getInt("status");
                    message = responseObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (msg.what) {
                case 0: // 请求获取房间的回调
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    try {
                        if (responseObject != null
                                && status == 1) {
                            dataArray = responseObject.getJSONArray("data");
                            loadRooms(dataArray);
                        } else {
                            ToastUtil.showToast(CameraAssActivity.this,message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 1: // 请求获取开关的回调
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    try {
                        if (responseObject != null
                                && status == 1) {
                            dataArray = responseObject.getJSONArray("data");
                            loadElectrics(dataArray);
                        } else {
                            // Status 2 means the room has no appliances. The grid is emptied only
                            // if it showed some, and electricAdapter already exists then because
                            // loadElectrics filled the list.
                            if (status == 2) { // 没有开关
                                if (electrics != null
                                        && electrics.size() > 0) {
                                    electrics.clear();
                                    electricAdapter.setElectrics(electrics);
                                }
                                ToastUtil.showToast(CameraAssActivity.this,message);
                            }else{
                                ToastUtil.showToast(CameraAssActivity.this,message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:// 请求添加关联
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    // Only failures are reported; a successful link shows no message.
                    if (message != null && status != 1) {
                        ToastUtil.showToast(CameraAssActivity.this,message);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 设备控制事件监听
     */
    protected DeviceCallbacks.RefreshListener createRefreshListener() {
        // Each call returns a new listener whose only action is to reload the rooms.
        return new DeviceCallbacks.RefreshListener() {

            @Override
            public void onRefresh() {
                requestRooms();
            }
        };
    }

}
