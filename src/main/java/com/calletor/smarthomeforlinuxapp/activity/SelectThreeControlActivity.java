/*
 * Lets the user pick one output of a touch panel, other than the panel on node "nid", and posts
 * that choice over EventBus. onCreate binds views, builds a horizontal room strip and a panel
 * list, then requests rooms (what 16) and all panels (what 32). ActivityHandler sends room replies
 * to showRooms and panel replies to showPanels. Tapping a room requests that room's panels, but
 * only after the previous panel reply has arrived (panelLoaded). The panel adapter calls
 * onItemBind when an output is chosen; that builds selectedElectric, which Save posts before
 * closing.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.SelectTriplePanelAdapter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.model.TripleElectricBean;
import com.calletor.smarthomeforlinuxapp.model.TripleMultiBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's BindListener so that output selections in the panel list reach
 * onItemBind.
 */
public class SelectThreeControlActivity extends BaseActivity implements SelectTriplePanelAdapter.BindListener {

    @BindView(R.id.top_name)
    TextView topName;
    @BindView(R.id.rcl_room_list)
    RecyclerView rclRoomList;
    @BindView(R.id.rcl_triple_panel)
    RecyclerView rclTriplePanel;

    private ActivityHandler handler;
    private Unbinder unbinder;
    /**
     * Is -1 when the intent has no "nid" extra; panels whose NodeId equals this value are left out
     * of the list.
     */
    private int nodeId;
    private List<Room> rooms;
    private List<MultiItemEntity> panelItems;
    private RoomAdapter roomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks views up in the
        // content view.
        setContentView(R.layout.activity_select_three_control);

        unbinder = ButterKnife.bind(this);
        // The handler and the adapters are created before any request, because replies use both.
        handler = new ActivityHandler(this);
        readNodeId();
        setupLists();
        setupRoomClicks();
        requestRooms();
        // Highlights position 0, which becomes the "all rooms" entry once showRooms inserts it,
        // and loads all panels to match.
        loadInitialData();
    }

    private void readNodeId() {
        nodeId = getIntent().getIntExtra("nid", -1);
    }

    private void setupLists() {
        rooms = new ArrayList<>();
        LinearLayoutManager roomLayoutManager = new LinearLayoutManager(this);
        roomLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        roomAdapter = new RoomAdapter(R.layout.room_panel_item_style_2, rooms);
        rclRoomList.setLayoutManager(roomLayoutManager);
        rclRoomList.setAdapter(roomAdapter);

        panelItems = new ArrayList<>();
        LinearLayoutManager electricLayoutManager = new LinearLayoutManager(this);
        panelAdapter = new SelectTriplePanelAdapter(panelItems);
        panelAdapter.setBindListener(this);
        rclTriplePanel.setLayoutManager(electricLayoutManager);
        rclTriplePanel.setAdapter(panelAdapter);
    }

    private void setupRoomClicks() {
        roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Room taps are ignored, with a toast, while a panel request is pending. This
                // keeps a second reply from racing the first.
                if (panelLoaded) {
                    roomAdapter.setSelectedPosition(position);
                    roomAdapter.notifyDataSetChanged();
                    rclRoomList.scrollToPosition(position);
                    // Position 0 is the "all" placeholder added by showRooms, so it has no room
                    // id. The other positions pass that room's ID and devId.
                    if (position == 0) {
                        requestAllPanels();
                    } else {
                        requestPanelsByRoom(rooms.get(position).getID(), rooms.get(position).getDevId());
                    }
                } else {
                    ToastUtil.showToast(SelectThreeControlActivity.this, getString(R.string.select_triple_panel_error));
                }
            }
        });
    }

    private void loadInitialData() {
        roomAdapter.setSelectedPosition(0);
        roomAdapter.notifyDataSetChanged();
        rclRoomList.scrollToPosition(0);
        requestAllPanels();

    }

    /**
     * A null array leaves the current rooms unchanged. The placeholder always goes first, so JSON
     * entry i appears at strip position i + 1; for example, the first room from the server is at
     * position 1. Missing numeric fields become 0 through optInt.
     */
    private void showRooms(JSONArray result) {
        if (result != null) {
            rooms.clear();
            Room fillRoom = new Room();
            fillRoom.setName(getString(R.string.frequency_all));
            rooms.add(fillRoom);
            for (int i = 0; i < result.length(); i++) {
                Room room = new Room();
                JSONObject roomJs = result.optJSONObject(i);
                room.setID(roomJs.optInt("RoomID"));
                room.setName(roomJs.optString("RoomName"));
                room.setImgSource(roomJs.optString("RoomIcon"));
                room.setEleCount(roomJs.optInt("eleCount"));
                room.setOrder(roomJs.optInt("Order"));
                room.setType(roomJs.optString("RoomType"));
                room.setDevId(roomJs.optString("devId"));
                rooms.add(room);
            }
            // rooms is the same list the adapter was built with, so this just makes the adapter
            // refresh.
            roomAdapter.setNewData(rooms);
        }
    }

    private SelectTriplePanelAdapter panelAdapter;

    /**
     * Both branches clear the adapter's selected index and selectedElectric, so a choice made
     * before a reload cannot be saved against the new list. A missing or non-numeric NodeId makes
     * Integer.parseInt throw, and nothing here catches it.
     */
    private void showPanels(JSONArray panels) {
        panelItems.clear();
        if (panels == null) {
            panelAdapter.setSelectedIndex("");
            selectedElectric = null;
            panelAdapter.setNewData(panelItems);
        } else {
            TripleElectricBean componet;
            for (int i = 0; i < panels.length(); i++) {
                JSONObject panel = panels.optJSONObject(i);
                if (nodeId != Integer.parseInt(panel.optString("NodeId"))) {
                    componet = new TripleElectricBean();
                    componet.setElectricId(panel.optString("ElectricID"));
                    componet.setElectricName(panel.optString("ElectricName"));
                    componet.setElectricIcon(panel.optString("ElectricIcon"));
                    componet.setElectricType(panel.optString("ElectricType"));
                    componet.setIsFailed(panel.optString("IsFailed"));
                    componet.setNodeId(panel.optString("NodeId"));
                    componet.setOrder(panel.optString("Order"));
                    componet.setControlType(panel.optString("ControlType"));
                    componet.setZwaveType(panel.optString("ZWaveType"));
                    componet.setAuthority(panel.optString("authority"));
                    componet.setAuthorized(panel.optString("authorized"));
                    componet.setRoomName(panel.optString("RoomName"));
                    componet.setDevId(panel.optString("devId"));

                    TripleMultiBean multi;
                    JSONArray multis = panel.optJSONArray("MultiElectrics");
                    for (int j = 0; j < multis.length(); j++) {
                        JSONObject multiJS = multis.optJSONObject(j);
                        multi = new TripleMultiBean();
                        // The key uses the panel's index in the JSON array, not in panelItems. So
                        // if panel 0 is skipped as the current node, the next panel's outputs are
                        // "1-0", "1-1" and so on. The key is still unique for each output.
                        multi.setIndex(i + "-" + j);
                        multi.setElectricName(multiJS.optString("ElectricName"));
                        multi.setElectricIcon(multiJS.optString("ElectricIcon"));
                        multi.setZwavePort(multiJS.optString("ZWavePort"));
                        multi.setIsBind(multiJS.optString("IsBind"));
                        multi.setStatus(multiJS.optString("Status"));
                        componet.addSubItem(multi);
                    }
                    panelItems.add(componet);
                }
            }
            panelAdapter.setSelectedIndex("");
            selectedElectric = null;
            panelAdapter.setNewData(panelItems);
        }
    }

    /**
     * Static and holding only a weak reference, so pending replies do not keep a closed activity
     * alive. A reply that arrives after the activity is collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<SelectThreeControlActivity> activityRef;

        public ActivityHandler(SelectThreeControlActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectThreeControlActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                JSONObject jsonObject = null;
                int status = 0;
                String message = "";
                JSONArray array = null;
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    status = jsonObject.optInt("status");
                    message = jsonObject.optString("msg");
                    array = jsonObject.optJSONArray("data");
                    // A non-1 status shows the server's message but still falls through to
                    // dispatch. The array (possibly null) then leaves rooms unchanged, or empties
                    // the panel list.
                    if (status != 1) {
                        ToastUtil.showToast(activity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 16:
                        activity.showRooms(array);
                        break;
                    case 32:
                    case 48:
                        // Set even when the reply failed, so room taps are unblocked again after
                        // any panel reply.
                        activity.panelLoaded = true;
                        activity.showPanels(array);
                        break;
                }
            }
        }
    }

    /**
     * Is false from the moment a panel request is sent until its reply is handled.
     */
    private boolean panelLoaded;

    private void requestRooms() {
        Message msg = handler.obtainMessage();
        msg.what = 16;
        sendDatatoServer("getRoom", msg);
    }

    private void requestAllPanels() {
        panelLoaded = false;
        // 获取所有的触摸屏
        Message msg = handler.obtainMessage();
        msg.what = 32;
        sendDatatoServer("getAllTCP", msg);
    }

    private void requestPanelsByRoom(int rid, String devId) {
        panelLoaded = false;
        // 获取某房间的触摸屏
        Message msg = handler.obtainMessage();
        msg.what = 32;
        // The room's id and devId are passed as query parameters of the command, and the reply
        // also uses what 32.
        sendDatatoServer("getTCPByRid?rid=" + rid + "&devId=" + devId, msg);
    }


    private static class RoomAdapter extends BaseQuickAdapter<Room, BaseViewHolder> {

        /**
         * Is -1 until setSelectedPosition is called, so no room is highlighted at first.
         */
        private int selectedPosition = -1;

        public RoomAdapter(int layoutResId, List<Room> data) {
            super(layoutResId, data);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        protected void convert(BaseViewHolder helper, Room item) {
            helper.setText(R.id.tv_roomName, item.getName());
            // Both branches set the underline and the text colour, because recycled rows would
            // otherwise keep a previous row's highlight. The selected room shows the underline and
            // blue text; the others hide the underline and use grey.
            if (helper.getLayoutPosition() == selectedPosition) {
                helper.setGone(R.id.view_underscore, true);
                helper.setTextColor(R.id.tv_roomName, mContext.getResources().getColor(R.color.color_1590E9));
            } else {
                helper.setGone(R.id.view_underscore, false);
                helper.setTextColor(R.id.tv_roomName, mContext.getResources().getColor(R.color.color_666666));
            }
        }
    }

    @OnClick({R.id.btn_cancel, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                // Save only shows a toast until onItemBind has run since the panel list last loaded.
                if (selectedElectric != null) {
                    // Posts the Electric built in onItemBind to the default EventBus, then closes
                    // the screen.
                    EventBus.getDefault().post(selectedElectric);
                    finish();
                } else {
                    ToastUtil.showToast(this, getString(R.string.select_triple_panel));
                }
                break;
        }
    }

    /**
     * Is null until onItemBind runs, and is reset to null by every showPanels call.
     */
    private Electric selectedElectric;

    /**
     * Each call replaces the previous selection with a new Electric that carries exactly one
     * MultiElectric: the chosen output. ElectricId, NodeId, ZWavePort and Status go through
     * Integer.parseInt, so an empty or non-numeric value throws here.
     */
    @Override
    public void onItemBind(TripleElectricBean electricBean, TripleMultiBean multiBean) {
        selectedElectric = new Electric();
        selectedElectric.setElectricId(Integer.parseInt(electricBean.getElectricId()));
        selectedElectric.setElectricName(electricBean.getElectricName());
        selectedElectric.setElectricNodeId(Integer.parseInt(electricBean.getNodeId()));
        selectedElectric.setEleDevid(electricBean.getDevId());

        ArrayList<MultiElectric> multiElectrics = new ArrayList<>();
        MultiElectric multi = new MultiElectric();
        multi.setEleName(multiBean.getElectricName());
        multi.setElePort(Integer.parseInt(multiBean.getZwavePort()));
        multi.setEleStatus(Integer.parseInt(multiBean.getStatus()));
        multiElectrics.add(multi);

        selectedElectric.setMulitList(multiElectrics);
        LogUtil.logError("SelectThreeControlActivity", selectedElectric.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view bindings once the activity is destroyed.
        unbinder.unbind();
    }
}
