/*
 * Lets the user pick a device to link with the panel passed in the intent, either another
 * double-control panel and one of its ports or another double-control dimmer, and saves that
 * choice to the server as a bind, rebind or unbind. onCreate reads the intent, wires the views and
 * requests the room list (message 101). handleRoomList builds the room strip and asks for the
 * devices of one room or of all rooms (message 102). handleEleList then fills sceneItems for
 * either the expandable port list or the flat dimmer list. Click listeners change the shared
 * selection state (assElectric, linkPort), and the save button turns that state into a server
 * command whose reply reaches the handler by its what code.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.CommonDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewHolder lint is suppressed because every adapter in this class inflates a fresh row view on
 * each getView call instead of reusing convertView.
 */
@SuppressLint("ViewHolder")
public class ChooseLinkagePanelActivity extends BaseActivity {

    private ImageButton moreButton;// 更多选择按钮
    private GridView roomGridView;
    /**
     * Shown when the own panel is not a DoubleControlDimmer1; groups are devices and children are
     * their ports.
     */
    private ExpandableListView panelExpandList;// 选择场景联动面板
    /**
     * Flat list used instead of panelExpandList when the own panel is a DoubleControlDimmer1; each
     * row is one dimmer.
     */
    private ListView dimmerListView;
    private HorizontalScrollView roomScrollView;// 房间滚动条
    private GridView selectGridView;
    private TextView roomNameText;// 房间名称
    private RoomAdapter roomAdapter;
    private com.calletor.smarthomeforlinuxapp.adapter.RoomAdapter roomTabAdapter;
    private ArrayList<Room> rooms;// 房间集合
    private Room currentRoom;
    private PopupWindow popupWindow;// 点击更多后"筛选"弹出框代替显示
    private HashMap<String, Integer> nodeIndexMap = new HashMap<String, Integer>();
    /**
     * Devices of the room currently shown. Group positions in panelExpandList and row positions in
     * dimmerListView index straight into this list, so it must be refilled before either adapter
     * is notified.
     */
    private ArrayList<SceneAssEleItem> sceneItems = new ArrayList<SceneAssEleItem>();// 联动取消联动的综合设备数据
    /**
     * Index into rooms; 0 is the synthetic "全部" entry, which loads devices of every room instead
     * of one room.
     */
    private int selectedRoomIndex = 0;// 房间的下标，默认为第一个
    private ArrayList<SceneAssEleItem> sceneItemList = new ArrayList<SceneAssEleItem>();// 已选择的场景集合
    private ArrayList<Integer> linkedNodeIds = new ArrayList<Integer>();// 已选择联动的面板节点集合
    private String devId;
    /**
     * Port returned by the request-16 result and copied into linkPort when that result reports
     * status 1.
     */
    private int bindPort;
    private int ownPort;// 自身路数
    /**
     * Sent as the type parameter of bind and rebind commands, and read from the intent, only when
     * SysApplication.serverVersion is at least 563; otherwise it stays 0 and is not sent.
     */
    private int linkType;
    private Electric ownPanel;// 自身电器元素
    /**
     * The device currently chosen to link with; null means nothing is chosen. Because it is
     * static, its value is shared by every instance of this activity. When isBound is true, a null
     * value turns save into an unbind.
     */
    public static Electric assElectric;// 关联面板电器元素
    /**
     * Room of the existing link from the intent; refreshRoomHeader later overwrites it with the ID
     * of the room shown.
     */
    private int roomId;// 房间ID
    /**
     * Port on assElectric that the own port is linked to. DoublePanel selections store -1, and
     * clearing a selection resets it to 0.
     */
    private int linkPort = 0;// 已经联动的路
    /**
     * Fixed from the intent: true when a link already existed, which makes save rebind or unbind
     * instead of binding.
     */
    private boolean isBound = false;// 是否已经绑定
    private PanelExpandAdapter panelAdapter;
    private CommonDialog hintDialog;// 重新绑定弹框
    /**
     * Child rows shown under each group of panelExpandList, keyed by the item instances held in
     * sceneItems. Every group item needs an entry before the expandable list draws, because
     * getChildrenCount and getChild read it without a null check.
     */
    private HashMap<SceneAssEleItem, ArrayList<SceneAssMulitEleItem>> childrenMap = new HashMap<SceneAssEleItem, ArrayList<SceneAssMulitEleItem>>();
    private DimmerAdapter dimmerAdapter;
    /**
     * Item that onActivityResult adopts as assElectric when request 16 returns status 1.
     */
    private SceneAssEleItem pendingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: loadIntentData must run before findView, because findView reads
        // ownPanel's type. requestRooms comes last, because its reply fills views that findView
        // has looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_linkage_panel);
        initTitleBar();
        loadIntentData();
        findView();
        requestRooms();
    }

    /**
     * Reads the own panel (eleObj, required because it is dereferenced at once), the own port
     * (position, default 1) and any existing link (assElepanel). A present link seeds linkPort,
     * roomId and devId, so the first device load opens on that link's room and marks its port as
     * selected.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        ownPanel = (Electric) intent.getSerializableExtra("eleObj");
        ownPort = intent.getIntExtra("position", 1);
        assElectric = (Electric) intent.getSerializableExtra("assElepanel");
        // linkType is read only for servers at or above this version, matching the guard in
        // bindPanels and revokeBind.
        if (SysApplication.serverVersion >= 563) {
            linkType = intent.getIntExtra("linkType", 0);
        }
        LogUtil.logInfo("双控面板/路数", ownPanel.getElectricName() + "/路数:" + ownPort);
        if (assElectric != null) {
            linkedNodeIds.add(assElectric.getElectricNodeId());
            linkPort = assElectric.getElectricZwavePort();
            roomId = assElectric.getRoomId();
            devId = assElectric.getEleDevid();
            isBound = true;
            LogUtil.logInfo("修改", assElectric.getElectricName() + "/已绑定节点" + assElectric.getElectricNodeId() + "/已绑定路数:" + linkPort + "/类型:" + assElectric.getElectricType());
        } else {
            isBound = false;
            LogUtil.logInfo("绑定:", "当前未绑定");
        }
    }

    /**
     * 设置标题栏
     */
    public void initTitleBar() {
        new com.calletor.smarthomeforlinuxapp.util.TitleBar(ChooseLinkagePanelActivity.this).setTitleText(getResources().getString(R.string.select_linkage_panel));
        TextView btn_save = (TextView) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(saveClickListener);
        TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_cancel.setText(R.string.back);
        findViewById(R.id.btn_cancel).setOnClickListener(null);
        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Picks the command from two facts. If not bound and nothing is chosen, it shows a hint. If
     * not bound and a device is chosen, it binds (what 1). If bound and the choice was cleared, it
     * unbinds (what 2). If bound and a device is chosen, it rebinds (what 3). For example, opening
     * with an existing link and deselecting its port leaves assElectric null, so save sends
     * delDCPRel.
     */
    private OnClickListener saveClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (assElectric != null) {
                LogUtil.logInfo("ChooseLinkAct..", "保存/当前面板:" + ownPanel.getElectricName() + "/路数" + ownPort + "/要关联面板：" + assElectric.getElectricName() + "/路数"
                        + linkPort);
            }
            if (!isBound) {// 绑定
                if (assElectric == null) {
                    ToastUtil.show(ChooseLinkagePanelActivity.this, R.string.not_select_linkage_panel);
                } else {
                    bindPanels(ownPanel.getElectricNodeId(), ownPort, assElectric.getElectricNodeId(), linkPort, ownPanel.getEleDevid(), assElectric.getEleDevid());
                }
            } else {// 已绑定：重新绑定或者解绑
                if (assElectric == null) {
                    unbindPanels(ownPanel.getElectricNodeId(), ownPort, ownPanel.getEleDevid());
                } else {
                    revokeBind(ownPanel.getElectricNodeId(), ownPort, assElectric.getElectricNodeId(), linkPort, ownPanel.getEleDevid(), assElectric.getEleDevid());
                }
            }
        }
    };

    /**
     * 绑定面板
     */
    private void bindPanels(int nid, int bit, int nid2, int bit2, String devId, String devId2) {
        String s = "bindDCP?nid=" + nid + "&bit=" + bit + "&nid2=" + nid2 + "&bit2=" + bit2 + "&devId=" + devId + "&devId2=" + devId2;
        switch (ownPanel.getElectricType()) {
            case "DoubleControlDimmer1":
                s = "bindDCD?nid=" + nid + "&nid2=" + nid2 + "&devId=" + devId + "&devId2=" + devId2;
                break;
        }
        if (SysApplication.serverVersion >= 563) {
            s += ("&type=" + linkType);
        }
        Message msg = handler.obtainMessage();
        // what 1 routes the reply to handler case 1. There a result code of 3 means the own port
        // is already bound and opens the rebind dialog.
        msg.what = 1;
        sendDatatoServer(s, msg);
    }

    /**
     * 取消绑定面板
     */
    private void unbindPanels(int nid, int bit, String devId) {
        String s = "delDCPRel?nid=" + nid + "&bit=" + bit + "&devId=" + devId;
        if (ownPanel.getElectricType().equals("DoubleControlDimmer1")) {
            s = "delDCDRel?nid=" + nid + "&devId=" + devId;
        }
        Message msg = handler.obtainMessage();
        msg.what = 2;
        sendDatatoServer(s, msg);
    }

    /**
     * 重新绑定面板
     */
    private void revokeBind(int nid, int bit, int nid2, int bit2, String devId, String devId2) {
        String s = "RevDCPRel?nid=" + nid + "&bit=" + bit + "&nid2=" + nid2 + "&bit2=" + bit2 + "&devId=" + devId + "&devId2=" + devId2;
        if (ownPanel.getElectricType().equals("DoubleControlDimmer1")) {
            s = "RevDCDRel?nid=" + nid + "&nid2=" + nid2 + "&devId=" + devId + "&devId2=" + devId2;
        }
        if (SysApplication.serverVersion >= 563) {
            s += ("&type=" + linkType);
        }
        Message msg = handler.obtainMessage();
        msg.what = 3;
        sendDatatoServer(s, msg);
    }

    /**
     * 发送DelSightEle请求，成功后重新绑定
     */
    private void deleteSightEle(int nid, int bit) {
        String s = "DelSightEle?nid=" + nid + "&bit=" + bit;
        Message msg = handler.obtainMessage();
        msg.what = 4;
        sendDatatoServer(s, msg);
    }

    /**
     * 面板路的点击监听，选择或取消联动的路
     */
    private OnChildClickListener childClickListener = new OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
            LogUtil.logInfo("childClickListener", "groupPos:" + groupPosition + "/childPos:" + childPosition);
            SceneAssEleItem assItem = sceneItems.get(groupPosition);
            SceneAssMulitEleItem childItem = childrenMap.get(assItem).get(childPosition);
            // A bound flag on an unselected row means another panel owns that port, so the click
            // is consumed without change.
            if (childItem.isBind() == true && !childItem.isLinkStatus()) {
                return true;// 已被其他面板绑定的路不可选择
            }
            if (childItem.isLinkStatus()) {// 已被选择的置为取消联动
                childItem.setLinkStatus(false);
                childItem.setBind(false);
                assElectric = null;
                linkPort = 0;
            } else {
                // Finds the previously chosen group by node ID, because assElectric may be an
                // intent object rather than one of the sceneItems instances.
                if (assElectric != null) {
                    Iterator<SceneAssEleItem> assIterator = sceneItems.iterator();
                    while (assIterator.hasNext()) {
                        SceneAssEleItem elec = assIterator.next();
                        System.out.println("pName:" + elec.getElectricName() + ",bit:" + elec.getElectricNodeId());
                        if (elec.getElectricNodeId() == assElectric.getElectricNodeId()) {
                            if (elec.getElectricType().equals("DoublePanel")) {
                                // A DoublePanel group has a single synthesized row in childrenMap,
                                // so row 0 is the one to clear.
                                SceneAssMulitEleItem child = childrenMap.get(elec).get(0);
                                child.setLinkStatus(false);// 双控面板只会绑定一个，所以只改变第一个
                                child.setBind(false);
                            } else {
                                // 将已选择的列表中取消联动状态
                                Iterator<SceneAssMulitEleItem> childItemIterator = childrenMap.get(elec).iterator();
                                while (childItemIterator.hasNext()) {
                                    SceneAssMulitEleItem multiItem = childItemIterator.next();
                                    System.out.println("name---:" + multiItem.getEleName() + ",bit:" + linkPort);
                                    // In a multi-port group, the previous selection is the row
                                    // whose port equals the old linkPort, and the loop stops at
                                    // the first match.
                                    if (multiItem.getElePort() == linkPort) {
                                        multiItem.setLinkStatus(false);
                                        multiItem.setBind(false);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                // 点击某一个未被选择的，将其他置为未被选择
                ArrayList<SceneAssMulitEleItem> itemList = assItem.getSceneAssMultiChilds();
                for (int i = 0; i < itemList.size(); i++) {
                    SceneAssMulitEleItem temp = itemList.get(i);
                    temp.setLinkStatus(false);
                }

                // 将点击的设置为选择状态
                childItem.setLinkStatus(true);
                assElectric = assItem;
                linkPort = childItem.getElePort();
                if (assItem.getElectricType().equals("DoublePanel")) {
                    // DoublePanel groups are linked with port -1 regardless of the row's own port
                    // value.
                    linkPort = -1;// 双控面板，端口号默认为-1；
                }
            }
            panelAdapter.notifyDataSetChanged();
            return true;
        }
    };

    /**
     * 设置查找view id
     */
    @Override
    public void findView() {
        super.findView();
        moreButton = (ImageButton) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(moreClickListener);
        roomGridView = (GridView) findViewById(R.id.room_gv);
        panelExpandList = (ExpandableListView) findViewById(R.id.room_ele_lv);
        dimmerListView = (ListView) findViewById(R.id.doubleControlDimmerLsv);
        if (ownPanel.getElectricType().equals("DoubleControlDimmer1")) {
            panelExpandList.setVisibility(View.GONE);
            dimmerListView.setVisibility(View.VISIBLE);
            dimmerListView.setOnItemClickListener(dimmerItemListener);
        } else {
            panelExpandList.setVisibility(View.VISIBLE);
            dimmerListView.setVisibility(View.GONE);
            panelExpandList.setOnChildClickListener(childClickListener);
        }
        roomScrollView = (HorizontalScrollView) findViewById(R.id.room_hsv);
        roomNameText = (TextView) findViewById(R.id.choose_room_name_tv);
        roomNameText.setTextColor(Color.parseColor("#000000"));
        roomNameText.setText("");
    }

    /**
     * 点击更多按钮的监听
     */
    private OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            showRoomPopup(view);
        }
    };

    /**
     * 筛选按钮出现的popupWindow
     */
    private void showRoomPopup(View view) {
        if (rooms == null) {
            return;
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        selectGridView = (GridView) layout.findViewById(R.id.select_gv);
        selectGridView.setAdapter(new RoomAdapter());
        selectGridView.setOnItemClickListener(roomPopupItemListener);
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.alph_popwin_anim_style);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_bg));
        popupWindow.setOnDismissListener(new PopupDismissListener());
        popupWindow.showAsDropDown(view);
        moreButton.setImageResource(R.drawable.sefl_check_up);
    }

    /**
     * 房间条目的点击监听
     */
    private OnItemClickListener roomPopupItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            popupWindow.dismiss();
            sceneItems = new ArrayList<SceneAssEleItem>();// 联动取消联动的综合设备数据
            sceneItems.clear();
            selectedRoomIndex = i;
            LogUtil.logInfo("roomPosition:", "" + selectedRoomIndex);
            if (selectedRoomIndex == 0) {
                requestAllEles();
            } else {
                requestRoomEles(rooms.get(i).getID(),
                        rooms.get(i).getDevId());
            }
        }
    };

    /**
     * 向服务器请求房间信息
     */
    private void requestRooms() {
        Message msg = handler.obtainMessage();
        msg.what = 101;
        sendDatatoServer("getRoom", msg);
    }

    /**
     * 点击更多隐藏箭头改变显示
     */
    class PopupDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            moreButton.setImageResource(R.drawable.sefl_check_down);
        }
    }

    /**
     * 设置房间筛选列的个数
     */
    protected void setRoomColumns(int columns) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.toPx(ChooseLinkagePanelActivity.this, 80) * columns, DensityUtil.toPx(ChooseLinkagePanelActivity.this, 50));
        roomGridView.setNumColumns(columns);
        roomGridView.setGravity(Gravity.CENTER);
        // Spacing is in pixels, not dp.
        roomGridView.setHorizontalSpacing(5);
        roomGridView.setLayoutParams(layoutParams);
    }

    /**
     * 向服务器请求房间内的综合设备数据
     */
    private void requestRoomEles(int roomId, String devId) {
        String command = "getDCPByRid";
        switch (ownPanel.getElectricType()) {
            case "DoubleControlDimmer1":
                command = "getDCDByRid";
                break;
        }
        Message msg = handler.obtainMessage();
        msg.what = 102;
        sendDatatoServer(command + "?rid=" + roomId + "&devId=" + devId, msg);
    }

    /**
     * 向服务器请求全部综合设备
     */
    private void requestAllEles() {
        String command = "getAllDCP";
        switch (ownPanel.getElectricType()) {
            case "DoubleControlDimmer1":
                command = "getAllDCD";
                break;
        }
        Message msg = handler.obtainMessage();
        msg.what = 102;
        sendDatatoServer(command, msg);
    }

    /**
     * 设置房间列表
     *
     * @param jsonArray
     */
    private void handleRoomList(JSONArray jsonArray) {
        if (jsonArray != null) {
            // 判断房间数据是否存在
            if (rooms == null) {
                rooms = new ArrayList<Room>();
            } else {
                rooms.clear();
            }
            // 添加全部房间
            Room allRoom = new Room();// 全部
            allRoom.setName("全部");
            rooms.add(allRoom);
            for (int i = 0; i < jsonArray.length(); i++) {
                Room room = new Room();
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                try {
                    room.setID(jsonObj.getInt("RoomID"));
                    room.setName(jsonObj.getString("RoomName"));
                    room.setImgSource(jsonObj.getString("RoomIcon"));
                    room.setEleCount(jsonObj.getInt("eleCount"));
                    room.setOrder(jsonObj.getInt("Order"));
                    // RoomType and devId are optional, while the other fields are required; a
                    // missing required field drops the room.
                    if (!jsonObj.isNull("RoomType")) {
                        room.setType(jsonObj.getString("RoomType"));
                    }
                    if (!jsonObj.isNull("devId")) {
                        room.setDevId(jsonObj.getString("devId"));
                    }
                    rooms.add(room);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            setRoomColumns(rooms.size());
            // The adapter is created once; later calls only notify it, because it reads the rooms
            // field directly.
            if (roomAdapter == null) {
                roomAdapter = new RoomAdapter();
                roomGridView.setAdapter(roomAdapter);
            } else {
                roomAdapter.notifyDataSetChanged();
            }
            // 点击房间条目，重新请求数据
            roomGridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against a stale click whose position no longer exists after the list
                    // was rebuilt.
                    if (rooms == null || rooms.size() <= position) {
                        return;
                    }
                    sceneItems = new ArrayList<SceneAssEleItem>();// 联动取消联动的综合设备数据
                    sceneItems.clear();
                    selectedRoomIndex = position;
                    LogUtil.logInfo("roomPosition:", "" + selectedRoomIndex);
                    // 刷新
                    roomAdapter.notifyDataSetChanged();
                    if (selectedRoomIndex == 0) {
                        requestAllEles();
                    } else {
                        requestRoomEles(rooms.get(position).getID(), rooms.get(position).getDevId());
                    }

                }
            });
            // 设置房间条目的初始选中项
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).getID() == roomId) {
                    selectedRoomIndex = i;
                }
            }

            // The link's room ID is paired with the devId of the room found above. A room ID of 0
            // sends the request for all devices instead.
            if (assElectric != null && assElectric.getRoomId() != 0) {
                requestRoomEles(assElectric.getRoomId(), rooms.get(selectedRoomIndex).getDevId());
            } else {
                requestAllEles();
            }
        }
    }

    /**
     * 刷新房间列表显示
     */
    private void refreshRoomHeader() {
        roomNameText.setText("");
        roomNameText.setText(currentRoom.getName());
        roomScrollView.smoothScrollTo(selectedRoomIndex * DensityUtil.toPx(ChooseLinkagePanelActivity.this, 80), 0);
        if (roomTabAdapter != null) {
            roomTabAdapter.setSelectedPosition(selectedRoomIndex);
        }
        roomId = rooms.get(selectedRoomIndex).getID();
        if (roomAdapter != null) {
            roomAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 设置综合设备数据列表显示
     *
     * @param jsonArray
     */
    private void handleEleList(JSONArray jsonArray) {
        if (jsonArray != null) {
            // 判断局部联动容器是否为空
            if (sceneItems == null) {
                sceneItems = new ArrayList<SceneAssEleItem>();
            } else {
                sceneItems.clear();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                SceneAssEleItem item = new SceneAssEleItem();
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                try {
                    // Read first because it decides below whether ZWavePort and IsBind are
                    // required.
                    String type = jsonObj.getString("ElectricType");

                    item.setElectricId(jsonObj.getInt("ElectricID"));
                    item.setElectricName(jsonObj.getString("ElectricName"));
                    item.setElectricImg(jsonObj.getString("ElectricIcon"));
                    item.setElectricIsFailed(jsonObj.getInt("IsFailed"));
                    item.setRoomName(jsonObj.getString("RoomName"));
                    item.setElectricType(type);
                    item.setElectricNodeId(jsonObj.getInt("NodeId"));
                    if (!jsonObj.isNull("devId")) {
                        item.setEleDevid(jsonObj.getString("devId"));
                    }

                    // A panel cannot be linked to itself, so its own entry is dropped by node ID.
                    if (ownPanel.getElectricNodeId() == item.getElectricNodeId()) {
                        continue;
                    }

                    item.setElectricOrder(jsonObj.getInt("Order"));

                    // Only these two types carry a group-level port and bound flag; other types
                    // keep their defaults, and their per-port data comes from MultiElectrics.
                    if (type.equals("DoublePanel") || type.equals("DoubleControlDimmer1")) {
                        item.setElectricZwavePort(jsonObj.getInt("ZWavePort"));
                        item.setBind(jsonObj.getInt("IsBind") == 1);
                    }
                    item.setElectricStatus(0);
                    item.setAssScene(false);
                    // Marks the device of the current link by node ID so that both adapters draw
                    // it as selected.
                    if (assElectric != null && assElectric.getElectricNodeId() == item.getElectricNodeId()) {
                        item.setAssScene(true);
                    }
                    // 多路
                    ArrayList<SceneAssMulitEleItem> childItems = new ArrayList<SceneAssMulitEleItem>();
                    if (!jsonObj.isNull("MultiElectrics")) {
                        JSONArray mArray = jsonObj.getJSONArray("MultiElectrics");
                        for (int j = 0; j < mArray.length(); j++) {
                            SceneAssMulitEleItem childItem = new SceneAssMulitEleItem();
                            JSONObject obj = (JSONObject) mArray.opt(j);
                            String elecName = obj.getString("ElectricName");
                            childItem.setEleName(elecName);
                            childItem.setElePort(obj.getInt("ZWavePort"));
                            if (!obj.isNull("Status")) {
                                childItem.setEleStatus(obj.getInt("Status"));
                            }
                            // IsBind of 1 means another panel already holds this port; the row
                            // stays unselectable unless it is the current link.
                            childItem.setBind(obj.getInt("IsBind") == 1);
                            // Pre-selects the port of the current link, for example linkPort 2 on
                            // the linked device marks its ZWavePort-2 row.
                            if (item.isAssScene() && linkPort == childItem.getElePort()) {
                                childItem.setLinkStatus(true);
                                LogUtil.logInfo("ChooseLinkPanelActivity", "联动面板:" + childItem.getEleName() + ",port:" + childItem.getElePort());
                            }
                            childItems.add(childItem);
                        }
                    }
                    item.setSceneAssMultiChilds(childItems);
                    sceneItems.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (ownPanel.getElectricType().equals("DoubleControlDimmer1")) {
                if (dimmerAdapter == null) {
                    dimmerAdapter = new DimmerAdapter();
                    dimmerListView.setAdapter(dimmerAdapter);
                } else {
                    dimmerAdapter.notifyDataSetChanged();
                }
            } else {
                if (panelAdapter == null) {
                    panelAdapter = new PanelExpandAdapter();
                    panelExpandList.setAdapter(panelAdapter);
                } else {
                    // childrenMap must gain entries for the new sceneItems objects before the list
                    // redraws, because group lookups use those instances as keys.
                    panelAdapter.initChildMap();
                    panelAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Room cells for both the strip and the popup grid; the cell at selectedRoomIndex gets the
     * highlighted background.
     */
    class RoomAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View roomGridView = View.inflate(ChooseLinkagePanelActivity.this, R.layout.room_panel_item, null);
            TextView roomName = (TextView) roomGridView.findViewById(R.id.tv_roomName);
            roomName.setText(rooms.get(position).getName());
            if (selectedRoomIndex == position) {
                roomName.setBackgroundResource(R.drawable.edit_gatewayname);
            } else {
                roomName.setBackgroundResource(R.drawable.edit_gateway_bg);
            }
            return roomGridView;
        }
    }

    /**
     * Expandable list of devices (groups) and their selectable ports (children), with child rows
     * taken from childrenMap.
     */
    class PanelExpandAdapter extends BaseExpandableListAdapter {

        public PanelExpandAdapter() {

            initChildMap();
        }

        /**
         * A DoublePanel group, or a group without MultiElectrics, gets one synthesized row copied
         * from the group's name, port, status and bound flag; it is selected when the group is the
         * current link. Other groups reuse their MultiElectrics list, and the row whose port
         * equals linkPort is selected.
         */
        private void initChildMap() {
            for (int i = 0; i < sceneItems.size(); i++) {
                SceneAssEleItem assItem = sceneItems.get(i);
                if (assItem.getElectricType().equals("DoublePanel") || assItem.getSceneAssMultiChilds() == null || assItem.getSceneAssMultiChilds().size() <= 0) {// 双控面板独立加入childList
                    ArrayList<SceneAssMulitEleItem> childList = new ArrayList<SceneAssMulitEleItem>();
                    SceneAssMulitEleItem childItem = new SceneAssMulitEleItem();
                    childItem.setEleStatus(assItem.getElectricStatus());
                    childItem.setEleName(assItem.getElectricName());
                    childItem.setElePort(assItem.getElectricZwavePort());
                    childItem.setBind(assItem.isBind());
                    LogUtil.logInfo("一位双控..initData:", assItem.getElectricName() + "/" + assItem.isAssScene());
                    if (assItem.isAssScene()) {
                        childItem.setLinkStatus(true);
                    }
                    childList.add(childItem);
                    childrenMap.put(assItem, childList);
                } else {
                    ArrayList<SceneAssMulitEleItem> childList = assItem.getSceneAssMultiChilds();
                    if (assItem.isAssScene()) {// 判断是否已经联动，若已经联动，则将对应联动的路选中
                        for (int j = 0; j < childList.size(); j++) {
                            SceneAssMulitEleItem child = childList.get(j);
                            if (child.getElePort() == linkPort) {
                                child.setLinkStatus(true);
                            }
                        }
                    }
                    childrenMap.put(assItem, childList);

                }
            }
        }

        @Override
        public int getGroupCount() { // 设置组视图的组数
            return sceneItems.size();
        }

        /**
         * 获取指定组中的子元素个数
         *
         * @param groupPosition
         * @return
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            SceneAssEleItem assItem = sceneItems.get(groupPosition);
            return childrenMap.get(assItem).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return sceneItems.get(groupPosition); // 获取指定组的数据
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            SceneAssEleItem assItem = sceneItems.get(groupPosition);
            return childrenMap.get(assItem).get(childPosition); // 获取指定子元素的数据
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition; // 获取指定组的id
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition; // 获取指定组中的子元素id
        }

        @Override
        public boolean hasStableIds() {
            return true; // 组和子元素的ID是否稳定
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View groupView = View.inflate(ChooseLinkagePanelActivity.this, R.layout.item_parent_layout, null);
            TextView name = (TextView) groupView.findViewById(R.id.doublepanel_name);
            ImageView pic = (ImageView) groupView.findViewById(R.id.item_parent_arrow);
            TextView tvWhichRoom = (TextView) groupView.findViewById(R.id.tv_which_room);
            SceneAssEleItem tempItem = sceneItems.get(groupPosition);
            name.setText(tempItem.getElectricName());
            if (selectedRoomIndex != 0) {
                tvWhichRoom.setVisibility(View.INVISIBLE);
            } else {
                tvWhichRoom.setVisibility(View.VISIBLE);
                tvWhichRoom.setText(tempItem.getRoomName());
            }
            tvWhichRoom.setText(tempItem.getRoomName());
            if (isExpanded) { // 是否展开
                pic.setImageResource(R.drawable.sefl_check_up);
            } else {
                pic.setImageResource(R.drawable.sefl_check_down);
            }
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View childView = View.inflate(ChooseLinkagePanelActivity.this, R.layout.adapter_linkage_panel_item, null);
            TextView childName = (TextView) childView.findViewById(R.id.tv_linkage_item_name);
            ImageView bufangImg = (ImageView) childView.findViewById(R.id.img_scene_bufang);
            TextView hadBind = (TextView) childView.findViewById(R.id.tv_hadBind);
            childView.setTag(childPosition);
            SceneAssMulitEleItem item = childrenMap.get(sceneItems.get(groupPosition)).get(childPosition);
            if (item != null) {
                childName.setText(item.getEleName());
            }

            if (item.isLinkStatus()) {
                hadBind.setVisibility(View.GONE);
                bufangImg.setVisibility(View.VISIBLE);
                bufangImg.setImageResource(R.drawable.selected);
            } else {
                if (item.isBind() == true && !item.isLinkStatus()) {
                    bufangImg.setVisibility(View.GONE);
                    hadBind.setVisibility(View.VISIBLE);
                } else if (item.isBind() == false && !item.isLinkStatus()) {
                    bufangImg.setImageResource(R.drawable.unselected);
                }
            }
            return childView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true; // 子元素是否可选中
        }
    }

    /**
     * 联动单路之间的关系
     */
    private OnItemClickListener dimmerItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SceneAssEleItem item = sceneItems.get(position);
            LogUtil.logInfo("dimerClick=", "isBind=" + item.isBind() + "/isAssSence=" + item.isAssScene());
            if (!item.isBind() || item.isAssScene()) {
                if (item.isAssScene()) {
                    item.setBind(false);
                    item.setAssScene(false);
                    assElectric = null;
                } else {
                    for (int i = 0; i < sceneItems.size(); i++) {
                        SceneAssEleItem other = sceneItems.get(i);
                        if ((!other.isBind() || other.isAssScene()) && other.getElectricNodeId() != item.getElectricNodeId()) {// 将除了当前面板之外的面板设置为未选择状态
                            sceneItems.get(i).setBind(false);
                            sceneItems.get(i).setAssScene(false);
                        }
                    }
                    item.setBind(true);
                    item.setAssScene(true);
                    assElectric = item;

                }

            }
            dimmerAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles every server reply, picked by the what code set when the request was built. It reads
     * resultCode, resultMessage and response and dismisses the progress dialog first.
     */
    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            dialog.dismissDialog();
            switch (message.what) {
                case 1:// 保存
                    if (resultCode == 1) {
                        ToastUtil.show(ChooseLinkagePanelActivity.this, resultMessage);
                        finish();
                    } else if (resultCode == 3 && SysApplication.serverVersion >= 332) {
                        try {
                            // 当前面板已绑定，是否重新绑定
                            JSONArray jsonArray = response.getJSONArray("data");
                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                            int nodeId = jsonObj.getInt("nid");
                            int port = jsonObj.getInt("bit");
                            showRebindDialog(resultMessage, nodeId, port);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtil.show(ChooseLinkagePanelActivity.this, resultMessage);
                    }
                    break;
                case 2:// 取消绑定
                    ToastUtil.show(ChooseLinkagePanelActivity.this, resultMessage);
                    if (resultCode == 1) {
                        finish();
                    }
                    break;
                case 3:
                    ToastUtil.show(ChooseLinkagePanelActivity.this, resultMessage);
                    if (resultCode == 1) {
                        finish();
                    }
                    break;
                case 4:
                    dialog.dismissDialog();
                    // The conflicting binding is gone, so the original bind is sent again with the
                    // current selection.
                    if (resultCode == 1) {
                        LogUtil.logInfo("重新绑定:", "nid1:" + ownPanel.getElectricNodeId() + "/bit1:" + ownPort + "/nid2:" + assElectric.getElectricNodeId() + "/bit2" + linkPort);
                        bindPanels(ownPanel.getElectricNodeId(), ownPort, assElectric.getElectricNodeId(), linkPort, ownPanel.getEleDevid(), assElectric.getEleDevid());
                    } else {
                        ToastUtil.show(ChooseLinkagePanelActivity.this, resultMessage);
                    }
                    break;
                case 101:// 房间名称
                    dialog.dismissDialog();
                    if (resultCode == 1) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = response.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handleRoomList(jsonArray);
                    } else {
                        ToastUtil.show(ChooseLinkagePanelActivity.this, resultMessage);
                    }
                    break;
                case 102:
                    dialog.dismissDialog();
                    // currentRoom must be set before refreshRoomHeader, which reads its name.
                    currentRoom = rooms.get(selectedRoomIndex);
                    refreshRoomHeader();
                    if (resultCode == 1) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = response.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handleEleList(jsonArray);

                    } else {
                        ToastUtil.show(ChooseLinkagePanelActivity.this, resultMessage);
                        // On failure, the device list is emptied and redrawn so that the previous
                        // room's devices do not remain on screen.
                        sceneItems.clear();
                        if (ownPanel.getElectricType().equals("DoubleControlDimmer1")) {
                            if (dimmerAdapter == null) {
                                dimmerAdapter = new DimmerAdapter();
                                dimmerListView.setAdapter(dimmerAdapter);
                            } else {
                                dimmerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (panelAdapter == null) {
                                panelAdapter = new PanelExpandAdapter();
                                panelExpandList.setAdapter(panelAdapter);
                            } else {
                                panelAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                    break;
            }

        }
    };


    /**
     * One row per dimmer in sceneItems, drawn in the same three states as the port rows, with
     * isAssScene meaning selected and isBind meaning bound elsewhere.
     */
    class DimmerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sceneItems.size();
        }

        @Override
        public Object getItem(int position) {
            return sceneItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(ChooseLinkagePanelActivity.this, R.layout.adapter_linkage_panel_item, null);
            TextView panelName = (TextView) convertView.findViewById(R.id.tv_linkage_item_name);
            ImageView statusIcon = (ImageView) convertView.findViewById(R.id.img_scene_bufang);
            TextView hadbindStatus = (TextView) convertView.findViewById(R.id.tv_hadBind);
            ImageView panelIcon = (ImageView) convertView.findViewById(R.id.imv_linkage);
            SceneAssEleItem controlDimmerItem = sceneItems.get(position);
            panelName.setText(controlDimmerItem.getElectricName());
            panelIcon.setImageResource(R.drawable.doublecontroldimmer);
            if (controlDimmerItem.isAssScene()) {
                hadbindStatus.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.selected);
            } else {
                if (controlDimmerItem.isBind() && !controlDimmerItem.isAssScene()) {
                    statusIcon.setVisibility(View.GONE);
                    hadbindStatus.setVisibility(View.VISIBLE);
                } else if (!controlDimmerItem.isBind() && !controlDimmerItem.isAssScene()) {
                    statusIcon.setImageResource(R.drawable.unselected);
                }
            }
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 16:
                if (intent != null) {
                    int status = intent.getIntExtra("status", -1);// 1-已选择
                    bindPort = intent.getIntExtra("port", -1);
                    if (status == 1) {
                        assElectric = pendingItem;
                        linkPort = bindPort;
                        pendingItem.setAssScene(true);
                        requestRoomEles(roomId, devId);
                    }
                    LogUtil.logInfo("onActivityResult已绑定:", status + "/路数:" + bindPort + "bit2:" + linkPort);
                }
                break;
        }

    }

    /**
     * 提示重新绑定弹框
     *
     * @param nid
     * @param bit
     */

    private void showRebindDialog(String msg, final int nid, final int bit) {
        Resources res = getResources();
        hintDialog = new CommonDialog(ChooseLinkagePanelActivity.this, R.style.dialog2);
        hintDialog.setTitleText(res.getString(R.string.point_out));
        hintDialog.setMessage(res.getString(R.string.double_control_hasbind_ntf));
        hintDialog.setSaveText(res.getString(R.string.ok));
        hintDialog.setSaveListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                hintDialog.dismiss();
                deleteSightEle(nid, bit);
            }
        });
        hintDialog.show();
    }
}
