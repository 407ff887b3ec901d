/*
 * Lists the devices of one room, filtered by a type tab, and sends their control commands to the
 * home server. onResume calls loadElectrics, which either renders a cached list or requests
 * getElectric; the reply reaches messageHandler, and showElectrics turns the JSON rows into the
 * filtered electricJson array and the electrics list behind ElectricAdapter. Adapter callbacks
 * record the target row in controlPosition and related fields, often show the new status at once,
 * and call sendControl, which may ask for confirmation first. Control replies return through
 * messageHandler to updateControlStatus and status reports go to updateView; both write the rows
 * back and cache the unfiltered array.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.db.FloorInfoManager;
import com.calletor.smarthomeforlinuxapp.db.WifiInfrared2DB;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheManager;
import com.calletor.smarthomeforlinuxapp.dialog.TitlePopupWindow;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.ElectricOpDialog;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.dialog.RoomPopup;
import com.calletor.smarthomeforlinuxapp.dialog.ElectricListControlDialog;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.security.ApplyObjectAuthority;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.DeviceIconMapper;
import com.calletor.smarthomeforlinuxapp.unit.ElectricTypeUtil;
import com.calletor.smarthomeforlinuxapp.unit.RefreshListView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.ElectricStatusUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.google.gson.Gson;
import com.norratra.sdk.callback.HttpCallback;
import com.norratra.sdk.http.HttpClient;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.wifi.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * One set of fields (controlPosition, controlBit, slltcPosition, previousStatus, switchStatus)
 * describes the control awaiting a reply. A reply is applied to whatever row those fields name
 * when it arrives, so a second control sent before the first reply moves them to the second row.
 */
public class ElectricActivity extends BaseActivity implements BaseView {
    /**
     * Shows the current room's name, cut by getShortRoomName on each resume. Its right-hand arrow
     * points up while the room popup is open and is set back down when the popup closes. findView
     * removes the arrow and the click listener when no rooms were parsed.
     */
    TextView roomNameView;
    private Context activityContext;
    private ImageView addMoreButton;
    private RefreshListView electricListView;
    /**
     * Made visible at the end of showElectrics when no row passed the filter and hidden otherwise.
     * Until the first render it keeps its state from the layout.
     */
    private ImageView emptyView;// 无数据多提示

    /**
     * Holds the type tabs, not rooms. initValue tags each child with its index, and the tapped
     * index becomes currentRoomIndex, the filter handed to showElectrics. updateRoomTabs casts
     * every child to TextView.
     */
    private LinearLayout roomTabLayout;
    /**
     * Popup behind the add button. Its items are cleared and added again on every tap, so the
     * positions that popupItemListener switches on follow the order of the addItem calls there.
     */
    private TitlePopupWindow actionPopup;
    /**
     * Set once in onCreate. onResume asks it for the usable GizWifi devices, which onElectricClick
     * then matches by MAC.
     */
    private DeviceManager deviceManager;

    /**
     * Replaced by a new ElectricOpDialog on each long press of a row, and filled from that row and
     * the current room before it is shown.
     */
    ElectricOpDialog electricEditDialog;
    /**
     * Refreshed on every onResume while deviceManager is set. onElectricClick looks up a row's Mac
     * here for ZWaveType "4" rows and skips the lookup while this is null.
     */
    List<GizWifiDevice> canUseDevices;

    /**
     * Index of the selected type tab rather than of a room. 0 shows every type; any other value
     * filters through ElectricTypeUtil. Picking a room in the popup sets it back to 0.
     */
    int currentRoomIndex = 0;
    /**
     * Room whose devices are listed. It is read from the intent in onCreate and replaced from the
     * room popup. Its ID and devId go into the list request, most commands and the cache key, and
     * most methods use it without a null check.
     */
    Room currentRoom = null;
    /**
     * Filled by parseRooms, either from the intent's roomArray or from the getRoom reply. The room
     * popup and the long-press dialog receive this list.
     */
    ArrayList<Room> rooms = null;
    /**
     * Unfiltered array from the last showElectrics call. The long-press handler searches it by
     * ElectricID, because a position in the filtered list does not point at the same row here.
     */
    private JSONArray rawElectricArray = null;  //电器JSON数组

    /**
     * Rows that passed the tab filter, in display order. Each row is put here before its Electric
     * is built, and handlers use one position for this array and for electrics. After
     * showElectrics these rows are the same JSONObject instances held by allElectricJson, so edits
     * made through this array show up in what is saved to the cache.
     */
    JSONArray electricJson = null;  //当前房间电器JSON数组
    /**
     * Parsed rows shown by the adapter. showElectrics clears and refills this one instance, and
     * passes it to the adapter both at creation and through updateData.
     */
    ArrayList<Electric> electrics = null;
    ElectricAdapter electricAdapter = null;

    /**
     * Unfiltered rows for the room. updateView, updateControlStatus and dimmerCtrlResult save it
     * whole under the room's cache key, and message 3 renders it again. It starts as an empty
     * array and is only ever assigned non-null arrays, so those paths never see null.
     */
    private JSONArray allElectricJson = new JSONArray();    //所有电器JSON数组
    RoomPopup roomPopup = null;

    /**
     * Read from FloorInfoManager on every onResume. While it is false, needsConfirmation returns
     * false for every device, and commands go out directly even for rows marked failed.
     */
    private boolean confirmEnabled = false; // 开始确认

    /**
     * Row of the control awaiting a reply, set by each control handler before it sends.
     * updateControlStatus and the control_back_result case read it when the reply arrives. Before
     * the first control it is -1, which makes both of them skip the row.
     */
    int controlPosition = -1; //正在控制的item索引
    /**
     * Zero-based gang index of the last gang control; updateControlStatus uses it to pick the
     * MultiElectrics entry. onDrag stores its level code here instead. updateControlStatus forces
     * it to 0 for DoubleControlDimmer1, DoublePanel and multilamp rows.
     */
    int controlBit = -1;      //正在控制的item子项索引
    /**
     * Index into the ConjoinedPanels of the row at controlPosition, set by the SLLTC listeners
     * below. updateControlStatus returns early when it is outside that array.
     */
    int slltcPosition = -1;

    /**
     * previousStatus, the status before a control, and switchStatus, the status it asks for, are
     * written by the row's On and Off handlers (ElectricOnButtonListener, ElectricOffButtonListener)
     * for 86TypeSocket and the types of their last branch (setOn, setOff) and by a conjoined panel's
     * gang handler (SlltcLampSwitchClickListener); switchStatus also by the gang and switch taps that
     * show their new status before sending it. The other commands of the On and Off handlers (a
     * standard switch panel's basicOn and basicOff, for one) set neither. updateControlStatus writes
     * previousStatus back on a reply that is not status 1
     * and switchStatus on success.
     */
    int previousStatus = -1; //当前控制的前一个状态
    int switchStatus = -1; //当前控制的switch

    /***************选项卡图标******************/
    private int[] selectedIcons = {
            R.drawable.type_all_selected, R.drawable.type_panel_selected,
            R.drawable.type_curtain_selected, R.drawable.type_remote_selected,
            R.drawable.type_hongwai_selected, R.drawable.type_appliance_selected,
            R.drawable.type_wifi_select4ed, R.drawable.type_security_selected,
            R.drawable.type_feed_selected};
    /**
     * Indexed by tab position, like selectedIcons. updateRoomTabs reads normalIcons[i] for every
     * child of roomTabLayout and selectedIcons[currentRoomIndex], so both arrays need an entry for
     * each tab; nine are given here.
     */
    private int[] normalIcons = {
            R.drawable.type_all_normal, R.drawable.type_panel_normal,
            R.drawable.type_curtain_normal, R.drawable.type_remote_normal,
            R.drawable.type_hongwai_normal, R.drawable.type_appliance_normal,
            R.drawable.type_wifi_normal, R.drawable.type_security_normal,
            R.drawable.type_feed_normal};

    /**
     * 添加电器
     */
    private View.OnClickListener addMoreClickListener = new View.OnClickListener() {

        // Clears and rebuilds the popup on each tap, so the server version is checked again every
        // time. The add entry always comes first. The apply-authority entry follows only for
        // server version 400 or above, which gives positions 0 and 1 in popupItemListener.
        public void onClick(View v) {
            actionPopup.clearItems();
            actionPopup.addItem(new ActionItem(activityContext, R.string.ele_add, R.drawable.popadd_icon_ele, popupItemListener));
            if (SysApplication.serverVersion >= 400) {
                actionPopup.addItem(new ActionItem(activityContext, R.string.apply_authority, R.drawable.popadd_icon_applyauthority, popupItemListener));
            }
            actionPopup.showAtAnchor(v);
        }
    };


    private TitlePopupWindow.OnActionItemClickListener popupItemListener = new TitlePopupWindow.OnActionItemClickListener() {

        // position is the index of the tapped entry, in the order addMoreClickListener added them.
        // Each target screen receives the current room's ID and gateway devId, so currentRoom must
        // be set.
        public void onItemSelected(ActionItem item, int position) {
            Intent intent;
            switch (position) {
                case 0:
                    intent = new Intent(ElectricActivity.this, SelectElectricActivity.class);
                    intent.putExtra("roomid", currentRoom.getID());
                    intent.putExtra("devId", currentRoom.getDevId());
                    // add_type "new" is sent only to servers at version 540 or above; older
                    // servers get the same screen without it. roomAdd is set in both cases.
                    if (SysApplication.serverVersion >= 540) {
                        intent.putExtra("add_type", "new");
                    }
                    intent.putExtra("roomAdd", true);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent(ElectricActivity.this, ApplyObjectAuthority.class);
                    intent1.putExtra("moduleType", 1);
                    intent1.putExtra("rid", currentRoom.getID());
                    intent1.putExtra("devId", currentRoom.getDevId());
                    startActivity(intent1);
                    break;
                case 2:
                    intent = new Intent(ElectricActivity.this, SelectElectricActivity.class);
                    intent.putExtra("roomid", currentRoom.getID());
                    intent.putExtra("devId", currentRoom.getDevId());
                    intent.putExtra("add_type", "new");
                    startActivity(intent);
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * 打开SLLTC子电器
     */
    private View.OnClickListener slltcOnClickListener = new View.OnClickListener() {

        // The view's tag is "row:panel"; for example, "3:1" means the second conjoined panel of
        // row 3. Both indices go into controlPosition and slltcPosition so that
        // updateControlStatus can find the panel when the reply arrives. previousStatus and
        // switchStatus are left as they were.
        public void onClick(View v) {
            String onTag = v.getTag().toString();
            String[] tagList = onTag.split(":");
            System.out.println("slltcOpenClick:");
            controlPosition = Integer.parseInt(tagList[0]);
            slltcPosition = Integer.parseInt(tagList[1]);
            final Electric electric = electricAdapter.electrics.get(controlPosition);
            final Electric slltcElectric = electric.getSlltcList().get(slltcPosition);

            // The sub-panel supplies only its Z-Wave port, which is sent as bit. The node id and
            // gateway devId come from the parent row, so every conjoined panel of a row is
            // addressed through the parent's node.
            int onPort = slltcElectric.getElectricZwavePort();
            int onNodeid = electric.getElectricNodeId();
            String electricType = slltcElectric.getElectricType();
            String devId = electric.getEleDevid();

            int value = 1; //子电器打开

            // Values 1, 3 and 2 open, close and stop through the same setSwitch endpoint. With
            // node 12, port 2 and devId "gw" this builds
            // "setSwitch?nid=12&bit=2&value=1&devId=gw"; %s formats the int node id in decimal,
            // just as %d would.
            String command = String.format("setSwitch?nid=%s&bit=%d&value=%d&devId=%s",
                    onNodeid, onPort, value, devId);
            // The parent row's IsFailed decides whether sendControl asks for confirmation first.
            sendControl(command, electric.getElectricIsFailed());

        }
    };


    /**
     * 关闭
     */
    private View.OnClickListener slltcOffClickListener = new View.OnClickListener() {

        // Same tag parsing, addressing and confirmation rule as slltcOnClickListener; only the
        // value differs, 3 for closing.
        public void onClick(View v) {
            String offTag = v.getTag().toString();
            String[] tagList = offTag.split(":");
            controlPosition = Integer.parseInt(tagList[0]);
            slltcPosition = Integer.parseInt(tagList[1]);
            final Electric electric = electricAdapter.electrics.get(controlPosition);
            final Electric slltcElectric = electric.getSlltcList().get(slltcPosition);

            int offPort = slltcElectric.getElectricZwavePort();
            int offNodeId = electric.getElectricNodeId();
            String electricType = slltcElectric.getElectricType();
            String devId = electric.getEleDevid();

            int value = 3; //子电器关闭
            String command = String.format("setSwitch?nid=%s&bit=%d&value=%d&devId=%s",
                    offNodeId, offPort, value, devId);
            sendControl(command, electric.getElectricIsFailed());
        }
    };



    /**
     * 停止
     */
    private View.OnClickListener slltcStopClickListener = new View.OnClickListener() {

        // Same as the open and close listeners, with value 2 for stop. Like them, it changes no
        // shown status before the reply.
        public void onClick(View v) {
            String stopTag = v.getTag().toString();
            String[] tagList = stopTag.split(":");
            controlPosition = Integer.parseInt(tagList[0]);
            slltcPosition = Integer.parseInt(tagList[1]);
            final Electric electric = electricAdapter.electrics.get(controlPosition);
            final Electric slltcElectric = electric.getSlltcList().get(slltcPosition);

            int stopPort = slltcElectric.getElectricZwavePort();
            int stopNodeId = electric.getElectricNodeId();
            String electricType = slltcElectric.getElectricType();
            String devId = electric.getEleDevid();

            int value = 2; //子电器停止
            String command = String.format("setSwitch?nid=%s&bit=%d&value=%d&devId=%s",
                    stopNodeId, stopPort, value, devId);
            sendControl(command, electric.getElectricIsFailed());
        }
    };


    /**
     * Created as a field, so it is bound to the main thread's looper and every case runs on the UI
     * thread. Messages arrive from sendDatatoServer replies, the pull-to-refresh task and
     * sendControlResult. Because onCreate adds this handler to GatewayListDialog's handler list,
     * messages can also come from other code that holds that list.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismissDialog();
            JSONObject jsonObject = null;
            // Common preamble for every case: status defaults to -1 and the message to the generic
            // error text. When msg.obj is null or not a JSON object, jsonObject stays null and
            // both defaults are kept, so a later case sees status -1.
            int statu = -1;

            String errorMessage = getString(R.string.ERROR);
            if (msg.obj != null) {
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    statu = jsonObject.getInt("status");
                    if (!jsonObject.isNull("msg")) {
                        errorMessage = jsonObject.getString("msg");
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            switch (msg.what) {
                // Reply to getElectric. Status 1 renders the data array and caches it. Status 2
                // clears the list and shows the server message. Any other status, including the -1
                // default, only shows the message.
                case R.string.get_result:
                    dialog.dismissDialog();
                    try {
                        if (statu == 1) {
                            // A reply without a data array throws here, and the catch below leaves
                            // the current list on screen.
                            JSONArray data = jsonObject.getJSONArray("data");
                            if (data != null && data.length() > 0) {
                                // Only a non-empty array replaces allElectricJson here.
                                // showElectrics on the next line assigns it anyway, so an empty
                                // reply also empties it.
                                allElectricJson = data;

                            }
                            showElectrics(data, currentRoomIndex);
                            saveElectricCache(data.toString());
                        } else if (statu == 2) {
                            showElectrics(new JSONArray(), currentRoomIndex);
                            ToastUtil.show(ElectricActivity.this, errorMessage);
                        } else {
                            ToastUtil.show(ElectricActivity.this, errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Reply to a command sent with createControlMessage. updateControlStatus keeps or
                // rolls back the status shown before the reply, and only then is the server's
                // message shown.
                case R.string.control_back_result: // 控制返回值
                    LogUtil.logInfo("control_result:" + statu + ",", msg.obj.toString());
                    dialog.dismissDialog();
                    updateControlStatus(statu);
                    ToastUtil.show(ElectricActivity.this, errorMessage);

                    // For the remote-control and WiFi appliance types listed, the whole list is
                    // requested again after every reply, whatever its status, in addition to the
                    // update above. The size check covers a list that has shrunk since the control
                    // was sent.
                    if (controlPosition != -1 && controlPosition < electricAdapter.electrics.size()) {
                        String type = electricAdapter.electrics.get(controlPosition).getElectricType();
                        if ("wifiController".equals(type) || "wifiAir".equals(type)
                                || "wifiProjector".equals(type) || "wifiDVD".equals(type)
                                || "wifiTV".equals(type) || "wifiFan".equals(type)
                                || "wifiDVB".equals(type) || "tv".equals(type)
                                || "dvd".equals(type) || "projector".equals(type)
                                || "aircond".equals(type) || "fan".equals(type)
                                || "Remote".equals(type) || "Genaircond".equals(type)) {

                            requestElectrics();
                        }
                    }
                    break;
                // Status report pushed for a node. Statuses 117 and 202 are shown, then handed to
                // the control_back_result case through sendControlResult. Any other report updates
                // the matching row through updateView, using the object already parsed in the
                // preamble.
                case 1036: // 控制状态上报
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int status = json.getInt("status");
                        System.out.println("eleListActivity:" + json.toString());
                        if (status == 117 || status == 202) {
                            ToastUtil.show(ElectricActivity.this, json.getString("msg"));
                            sendControlResult(json);
                            break;
                        }
                        updateView(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reloads through loadElectrics. When caching is on and an entry exists, the
                // cached list is shown and no request is sent.
                case 30:// 通知刷新数据
                    System.out.println("通知刷新--------------");
                    if (currentRoom != null) {
                        currentRoom.getID();
                        loadElectrics();
                    }
                    break;
                // Posted by the pull-to-refresh task. It asks the server every time, bypassing the
                // cache.
                case 1009:// 刷新
                    requestElectrics();
                    break;

                // Reply to the delRemote request sent by deleteRemote from the unbound-controller
                // dialog in onElectricClick.
                case 1022:// 删除遥控器返回
                    dialog.dismissDialog();
                    // On success, the list is requested again from the server.
                    if (statu == 1) {
                        requestElectrics();
                    } else {
                        ToastUtil.show(ElectricActivity.this, errorMessage);
                    }
                    break;
                // Renders allElectricJson again with the current tab and sends no request. The
                // render picks up any rows that dimmerCtrlResult replaced in that array.
                case 3:
                    if (allElectricJson != null) {
                        showElectrics(allElectricJson, currentRoomIndex);
                    }
                    break;
                case 2:
                    ToastUtil.show(ElectricActivity.this, R.string.PLEASE_REPAIR_NODE_FAIL);
                    break;
                // Reply to the getRoom request that onCreate sends when the intent's room array
                // cannot be parsed. Status 1 replaces the contents of rooms.
                case R.string.ele_op_move_room:
                    if (statu == 1) {
                        parseRooms(jsonObject.optJSONArray("data"));
                    }
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * Sets the arrow back to down however the room popup closes, including a touch outside it.
     * showRoomPopup turns the arrow down itself only when it is the one dismissing the popup.
     */
    private DialogInterface.OnDismissListener roomPopupDismissListener = new DialogInterface.OnDismissListener() {

        public void onDismiss(DialogInterface dialog) {
            roomNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_black_down), null);
        }

    };


    /**
     * Order matters here. Rooms are parsed before findView, which decides from them whether the
     * room name opens the popup. messageHandler joins GatewayListDialog's list only after the
     * views it updates exist. The list itself is not loaded here; onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric);
        Intent intent = getIntent();
        if (intent != null) {
            // The room comes in as a Serializable extra and is required, because onResume and the
            // cache key read it without a null check.
            currentRoom = (Room) intent.getSerializableExtra("room");
            String array = intent.getStringExtra("roomArray");
            try {
                // A malformed roomArray is only logged and leaves the room selector disabled.
                parseRooms(new JSONArray(array));
            } catch (JSONException e) {
                e.printStackTrace();
                // The home's room tile hands on no rooms: they are asked for as the Rooms tab asks,
                // for the move to another room.
                sendDatatoServer("getRoom", messageHandler.obtainMessage(R.string.ele_op_move_room), false);
            }
        }
        activityContext = this;

        // Registration lets dimmerCtrlResult receive String events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        findView();
        initValue();
        // Shares messageHandler with GatewayListDialog's list while the activity lives; onDestroy
        // removes it again.
        if (GatewayListDialog.getHandlers() != null)
            GatewayListDialog.getHandlers().add(messageHandler);
        actionPopup = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getWindow());

        // Obtained after the views. onResume, which runs after onCreate, reads it to fill
        // canUseDevices.
        deviceManager = DeviceManager.instanceDeviceManager(this);
    }


    @Override
    public void findView() {
        electricListView = (RefreshListView) findViewById(R.id.gv_electric);
        roomTabLayout = (LinearLayout) findViewById(R.id.line_roomlist_pop);
        roomNameView = (TextView) findViewById(R.id.tv_roomlist_name);
        emptyView = (ImageView) findViewById(R.id.img);   //没数据时提示图标,需加载数据后才显示,否则因加载太快,数据未回来已经显示此图标

        addMoreButton = (ImageView) findViewById(R.id.add_more);
        addMoreButton.setOnClickListener(addMoreClickListener);
        // Decided once, from rooms as parsed in onCreate. With no rooms, the name shows no arrow
        // and ignores taps. Otherwise a tap calls showRoomPopup with a top offset of 0.
        if (rooms == null || rooms.size() == 0) {
            roomNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            roomNameView.setOnClickListener(null);
        } else {
            roomNameView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    showRoomPopup(0);
                }
            });
        }

        // Opens the room list screen; onResume reloads the device list when this screen comes
        // back.
        findViewById(R.id.tv_roomlist_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AllRoomActivity.start(ElectricActivity.this);
            }
        });

        // The 500 ms sleep runs off the main thread, and then message 1009 is posted.
        // onPostExecute stops the refresh indicator right after that post, without waiting for the
        // list reply.
        electricListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        messageHandler.sendEmptyMessage(1009);
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        electricListView.onRefreshComplete();
                    }
                }.execute();
            }
        });

    }


    /**
     * 初始化选项卡
     */
    @Override
    public void initValue() {
        // Created before any render, because showElectrics clears this list and the tab listeners
        // pass it to the adapter.
        electrics = new ArrayList<Electric>();
        if (roomTabLayout != null) {
            for (int i = 0; i < roomTabLayout.getChildCount(); i++) {
                roomTabLayout.getChildAt(i).setTag(i);
                // Tapping a tab stores its index as the filter, restyles the tabs and reloads the
                // list. The adapter must already exist, which is the case after the first
                // showElectrics.
                roomTabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        currentRoomIndex = (int) v.getTag();
                        electricAdapter.updateData(electrics);
                        updateRoomTabs();
                        loadElectrics();
                    }
                });
            }

        }
        updateRoomTabs();
    }


    /**
     * Restyles every tab as unselected, then marks the one at currentRoomIndex in blue with its
     * selected icon. Each tab is a fifth of the screen wide and a sixth high: on a 1080-pixel-wide
     * screen that is 216 by 180 pixels, with 8 dp of top padding.
     */
    public final void updateRoomTabs() {
        if (roomTabLayout != null) {
            for (int i = 0; i < roomTabLayout.getChildCount(); i++) {
                TextView textView = (TextView) roomTabLayout.getChildAt(i);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(normalIcons[i]), null, null);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(this) / 5, ScreenUtil.getScreenWidth(this) / 6));
                textView.setPadding(0, ScreenUtil.dpToPx(this, 8.0F), 0, 0);
                textView.setTextColor(Color.parseColor("#666666"));
            }
            // currentRoomIndex must be a valid child index; otherwise getChildAt returns null
            // here.
            TextView textView = (TextView) roomTabLayout.getChildAt(currentRoomIndex);
            textView.setTextColor(Color.parseColor("#1590e9"));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(selectedIcons[currentRoomIndex]), null, null);
        }
    }


    /**
     * Clears and refills rooms in place when it already exists, so the instance handed to popups
     * and dialogs stays the same. array must not be null.
     */
    private void parseRooms(JSONArray array) {
        if (rooms == null) {
            rooms = new ArrayList<Room>();
        } else {
            rooms.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            Room room = new Room();
            JSONObject json;
            try {
                // RoomName, RoomID, RoomIcon, Order and eleCount are required. When one is
                // missing, the exception is caught and the Room is still added with the fields set
                // before it. devId is optional.
                json = (JSONObject) array.opt(i);
                room.setName(json.getString("RoomName"));
                room.setID(json.getInt("RoomID"));
                room.setImgSource(json.getString("RoomIcon"));
                room.setOrder(json.getInt("Order"));
                room.setEleCount(json.getInt("eleCount"));
                if (!json.isNull("devId")) {
                    room.setDevId(json.getString("devId"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            rooms.add(room);
        }
    }

    /**
     * Renders one array of device rows with tab filter idx. It keeps the full array in
     * rawElectricArray and allElectricJson, then rebuilds electricJson and electrics from the rows
     * that pass the filter. The adapter is created and its callbacks wired on the first call only;
     * later calls hand the refilled list to updateData. A null array changes nothing.
     */
    protected final void showElectrics(JSONArray array, int idx) {
        if (array == null)
            return;
        LogUtil.logInfo("typeIdx", "idx:" + idx);

        rawElectricArray = array;
        this.allElectricJson = array;

        // 显示数据
        electricJson = new JSONArray();
        electrics.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = (JSONObject) array.opt(i);
            try {
                // 在获取数据时,把多彩灯，面板，双联调光的名字加到多彩灯数组里
                try {
                    String electricType = json.getString("ElectricType");
                    // For multilamp, DoublePanel and DoubleControlDimmer1 rows, a one-entry
                    // MultiElectrics array is built from the row's own name, port, status, devId
                    // and Level, replacing any array the row had. The row objects belong to the
                    // passed array, so the added entry is also part of what later gets cached.
                    if (electricType.equals("multilamp") || electricType.equals("DoublePanel") || electricType.equals("DoubleControlDimmer1")) {
                        JSONArray array2 = new JSONArray();
                        JSONObject j = new JSONObject();
                        j.put("ElectricName", json.getString("ElectricName"));
                        if (!json.isNull("ZWavePort")) {
                            j.put("ZWavePort", json.getInt("ZWavePort"));
                        }
                        if (!json.isNull("Status")) {
                            j.put("Status", json.getInt("Status"));
                        }
                        if (!json.isNull("devId")) {
                            j.put("devId", json.getString("devId"));
                        }
                        if (!json.isNull("Level")) {
                            j.put("Level", json.getString("Level"));
                        }
                        array2.put(j);
                        json.put("MultiElectrics", array2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //过滤不符合当前类型条件的设备(类型选择除"全部"以外)
                if (idx != 0) {
                    try {
                        // Tab 0 shows everything, so tab n is checked as filter n - 1; for
                        // example, idx 1 uses filter 0. A row whose ElectricType is missing only
                        // logs the error and is kept.
                        if (!ElectricTypeUtil.matchesFilter(json.getString("ElectricType"), idx - 1)) {
                            continue;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // The row joins electricJson before its Electric is built below.
                electricJson.put(json);
                Electric electric = new Electric();
                // ElectricID, ElectricName, ElectricIcon, ElectricType, NodeId, Order and IsFailed
                // are required. A missing one throws into the outer catch, and no Electric is
                // added for that row. The fields read after these are optional.
                electric.setElectricId(json.getInt("ElectricID"));
                electric.setElectricName(json.getString("ElectricName"));
                electric.setElectricImg(json.getString("ElectricIcon"));
                electric.setElectricType(json.getString("ElectricType"));
                electric.setElectricNodeId(json.getInt("NodeId"));
                electric.setElectricOrder(json.getInt("Order"));
                electric.setElectricIsFailed(json.getInt("IsFailed"));
                if (!json.isNull("devId")) {
                    electric.setEleDevid(json.getString("devId"));
                }
                if (!json.isNull("Level")) {
                    electric.setLevel(json.getString("Level"));
                }
                if (!json.isNull("authority")) {
                    electric.setAuthority(json.getInt("authority"));
                }
                if (!json.isNull("ZWavePort")) {
                    electric.setElectricZwavePort(json.getInt("ZWavePort"));
                }
                String typeId = json.optString("ControlType").trim();
                if (!typeId.equals("")) {
                    int typeIdInt = json.getInt("ControlType");
                }
                if (!json.isNull("Status")) {
                    electric.setElectricStatus(json.getInt("Status"));
                }
                if (!json.isNull("Mac")) {
                    electric.setMac(json.getString("Mac"));
                }
                if (!json.isNull("ZWaveType")) {
                    electric.setZWaveType(json.getString("ZWaveType"));
                }
                if (!json.isNull("PID")) {
                    electric.setPID(json.getString("PID"));
                }
                if (!json.isNull("UserName")) {
                    electric.setUserName(json.getString("UserName"));
                }

                ArrayList<MultiElectric> multiList = new ArrayList<MultiElectric>();
                // Gang entries need ElectricName. ZWavePort and Status are optional here, unlike
                // in the conjoined panels below.
                if (!json.isNull("MultiElectrics")) {
                    JSONArray jsonArray = json.getJSONArray("MultiElectrics");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        MultiElectric multiElectric = new MultiElectric();
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(j);
                        System.out.println("j:" + j);
                        multiElectric.setEleName(jsonObject2.getString("ElectricName"));
                        if (!jsonObject2.isNull("ZWavePort")) {
                            multiElectric.setElePort(jsonObject2.getInt("ZWavePort"));
                        }
                        if (!jsonObject2.isNull("Status")) {
                            multiElectric.setEleStatus(jsonObject2.getInt("Status"));
                        }
                        multiList.add(multiElectric);
                    }
                }
                ArrayList<Electric> subList = new ArrayList<Electric>();
                // Each conjoined panel becomes a sub-Electric with its own gang list. There,
                // ZWavePort is required for every gang, and a missing one drops the whole parent
                // row through the outer catch.
                if (!json.isNull("ConjoinedPanels")) {
                    JSONArray jsonArray = json.getJSONArray("ConjoinedPanels");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        Electric subElectric = new Electric();
                        JSONObject subObject = (JSONObject) jsonArray.opt(k);
                        subElectric.setElectricType(subObject.getString("ElectricType"));
                        subElectric.setElectricName(subObject.getString("ElectricName"));
                        subElectric.setElectricImg(subObject.getString("ElectricIcon"));
                        ArrayList<MultiElectric> multiList2 = new ArrayList<MultiElectric>();
                        if (!subObject.isNull("MultiElectrics")) {
                            JSONArray jsonArray2 = subObject.getJSONArray("MultiElectrics");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                MultiElectric multiElectric = new MultiElectric();
                                JSONObject jsonObject2 = (JSONObject) jsonArray2.opt(j);
                                multiElectric.setEleName(jsonObject2.getString("ElectricName"));
                                multiElectric.setElePort(jsonObject2.getInt("ZWavePort"));
                                if (!jsonObject2.isNull("Status")) {
                                    multiElectric.setEleStatus(jsonObject2.getInt("Status"));
                                }
                                multiList2.add(multiElectric);
                            }
                        }
                        subElectric.setMulitList(multiList2);
                        if (!subObject.isNull("ZWavePort")) {
                            subElectric.setElectricZwavePort(subObject.getInt("ZWavePort"));
                        }
                        if (!subObject.isNull("Status")) {
                            subElectric.setElectricStatus(subObject.getInt("Status"));
                        }
                        subList.add(subElectric);
                    }
                }
                electric.setMulitList(multiList);
                electric.setSlltcList(subList);
                electrics.add(electric);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Callbacks are attached only when the adapter is first made. They read
        // electricAdapter.electrics and the activity fields at tap time, not values captured now.
        if (electricAdapter == null) {
            electricAdapter = new ElectricAdapter(electrics, this);
            electricAdapter.setSeekBarListener(new LevelSeekBarListener(this));
            electricAdapter.setOnDeviceClickListener(new ElectricAdapter.EleOnDeviceClickListener() {

                @Override
                public void onItemClick(int i, int j) {
                    // i is the row and j the gang. controlPosition is set even when j is -1, in
                    // which case nothing is sent. For a failed device with confirmation on, this
                    // handler shows a toast instead of the confirmation dialog.
                    controlPosition = i;
                    if (j == -1)
                        return;
                    controlBit = j;
                    if (!needsConfirmation(electricAdapter.electrics.get(i).getElectricIsFailed())) {

                        // 一般电器
                        String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";
                        String controlStatus = null;

                        // Tap cycle of the tapped gang, as sent value then shown status: 0 gives 1
                        // and 1, 3 gives 3 and 2, 2 gives 3 and 1, and anything else gives 0 and 0.
                        // The shown status changes before any reply arrives.
                        if (electricAdapter.electrics.get(i).getMulitList().get(j).getEleStatus() == 0) {
                            controlStatus = "1";
                            electricAdapter.electrics.get(i).setElectricStatus(1);
                        } else if (electricAdapter.electrics.get(i).getMulitList().get(j).getEleStatus() == 3) {
                            controlStatus = "3";
                            electricAdapter.electrics.get(i).setElectricStatus(2);
                        } else if (electricAdapter.electrics.get(i).getMulitList().get(j).getEleStatus() == 2) {
                            controlStatus = "3";
                            electricAdapter.electrics.get(i).setElectricStatus(1);
                        } else {
                            electricAdapter.electrics.get(i).setElectricStatus(0);
                            controlStatus = "0";
                        }
                        electricAdapter.electrics.get(i).getMulitList().get(j).setEleStatus(Integer.parseInt(controlStatus));
                        switchStatus = Integer.parseInt(controlStatus);

                        // Gangs are 0-based in the list, but bits start at 1 in the command; this
                        // class uses bit 0 for whole-device commands. So gang j = 1 goes out as
                        // bit=2. devId comes from the room, not from the row.
                        String command = "setSwitch?nid=" + nodeId + "&bit=" + (controlBit + 1) + "&value=" + controlStatus + "&devId=" + currentRoom.getDevId();
                        sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());
                        electricAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtil.show(ElectricActivity.this, R.string.device_offline);
                    }

                }
            });

            electricAdapter.setOnMoreClickListener(new ElectricAdapter.EleOnQhClickListener() {

                @Override
                public void onItemClick(int i) {
                }
            });

            electricAdapter.setOnStatusClickListener(new ElectricAdapter.OnDeviceClickListener() {

                @Override
                public void onItemClick(int i) {
                    // Only rows whose Mac is not the text "null" and whose IsFailed is not 1
                    // react, and they skip confirmation entirely. mulitSwitch2 rows open
                    // TwoButtonController instead of toggling.
                    controlPosition = i;
                    Intent intent;
                    if (!"null".equals(electrics.get(i).getMac()) && electrics.get(i).getElectricIsFailed() != 1) {
                        String electricType = electricAdapter.electrics.get(i).getElectricType();
                        if (electricType.equals("mulitSwitch2")) {//两路按键单独处理
                            intent = new Intent(ElectricActivity.this, TwoButtonController.class);
                            intent.putExtra("rid", currentRoom.getID());
                            intent.putExtra("clickItem", electrics.get(i));
                            startActivity(intent);
                        } else {

                            // Same cycle as the gang tap, applied to the whole device with bit 0.
                            // Here switchStatus takes the shown status, not the sent value: a
                            // status of 3 sends 3, shows 2 and stores 2 in switchStatus, which
                            // updateControlStatus writes on success.
                            String controlStatus = null;
                            if (electricAdapter.electrics.get(i).getElectricStatus() == 0) {
                                controlStatus = "1";
                                electricAdapter.electrics.get(i).setElectricStatus(1);
                            } else if (electricAdapter.electrics.get(i).getElectricStatus() == 3) {
                                controlStatus = "3";
                                electricAdapter.electrics.get(i).setElectricStatus(2);
                            } else if (electricAdapter.electrics.get(i).getElectricStatus() == 2) {
                                controlStatus = "3";
                                electricAdapter.electrics.get(i).setElectricStatus(1);
                            } else {
                                controlStatus = "0";
                                electricAdapter.electrics.get(i).setElectricStatus(0);
                            }

                            switchStatus = electricAdapter.electrics.get(i).getElectricStatus();
                            String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";
                            String command = "setSwitch?nid=" + nodeId + "&bit=" + 0 + "&value=" + controlStatus + "&devId=" + currentRoom.getDevId();
                            sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());
                            electricAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            electricAdapter.setOnItemActionListener(new ElectricAdapter.OnItemActionListener() {

                // Records previousStatus before open or close, so that updateControlStatus can
                // restore it when the reply is not status 1. Positions outside electrics are
                // ignored.
                public void showAction(final View view, int i, boolean needToSendCMD) {
                    LogUtil.logInfo("ElectricActivity", "showAction:" + i);
                    if (i < 0 || i >= electrics.size()) {
                        return;
                    }
                    controlPosition = i;
                    Electric electric = electrics.get(i);
                    previousStatus = electric.getElectricStatus();
                    switch (view.getId()) {
                        case R.id.tv_control_up:
                        case R.id.OnBtn:
                            openElectric(i, electric.getElectricIsFailed());
                            break;
                        case R.id.tv_control_down:
                        case R.id.OffBtn:
                            closeElectric(i, electric.getElectricIsFailed());
                            break;
                        default:
                            break;
                    }
                }
            });
            electricAdapter.setOnButtonClickListener(new ElectricOnButtonListener(this));
            electricAdapter.setOffButtonClickListener(new ElectricOffButtonListener(this));
            electricAdapter.setStopButtonClickListener(new ElectricStopButtonListener(this));
            electricAdapter.setOnSettingClickListener(new ElectricAdapter.EleOnSettingClickListener() {

                @Override
                public void onItemClick(int i) {
                    // Acts only on rows with more than one gang. Gang 0 flips between 0 and 1,
                    // with any non-zero status counting as on, and is sent as bit 1. controlBit,
                    // previousStatus and switchStatus keep their earlier values, which
                    // updateControlStatus reads when the reply arrives.
                    controlPosition = i;
                    if (!needsConfirmation(electricAdapter.electrics.get(i).getElectricIsFailed())) {
                        if (electricAdapter.electrics.get(i).getMulitList().size() > 1) {  // 两位电器
                            String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";

                            if (electricAdapter.electrics.get(i).getMulitList().get(0).getEleStatus() == 0) {
                                electricAdapter.electrics.get(i).getMulitList().get(0).setEleStatus(1);
                            } else {
                                electricAdapter.electrics.get(i).getMulitList().get(0).setEleStatus(0);
                            }
                            String controlStatus1 = electricAdapter.electrics.get(i).getMulitList().get(0).getEleStatus() + "";

                            String command = "setSwitch?nid=" + nodeId + "&bit=" + 1 + "&value=" + controlStatus1 + "&devId=" + currentRoom.getDevId();
                            sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());
                            electricAdapter.notifyDataSetChanged();
                        }

                    }
                }
            });
            electricAdapter.setOnSwitchClickListener(new ElectricAdapter.OnDeviceClickListener() {

                @Override
                public void onItemClick(int i) {
                    // Simple on/off toggle of the whole device with bit 0: 0 becomes 1 and
                    // anything else becomes 0. Rows whose Mac is the text "null" or whose IsFailed
                    // is 1 are ignored, and mulitSwitch2 rows open TwoButtonController instead.
                    if (!"null".equals(electrics.get(i).getMac()) && electrics.get(i).getElectricIsFailed() != 1) {
                        String electricType = electricAdapter.electrics.get(i).getElectricType();
                        if (electricType.equals("mulitSwitch2")) {//两路按键单独处理
                            Intent intent = new Intent(ElectricActivity.this, TwoButtonController.class);
                            intent.putExtra("rid", currentRoom.getID());
                            intent.putExtra("clickItem", electrics.get(i));
                            startActivity(intent);
                        } else {
                            controlPosition = i;
                            String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";
                            // 一般电器
                            String controlStatus = null;
                            if (electricAdapter.electrics.get(i).getElectricStatus() == 0) {
                                controlStatus = "1";
                                electricAdapter.electrics.get(i).setElectricStatus(1);
                            } else {
                                controlStatus = "0";
                                electricAdapter.electrics.get(i).setElectricStatus(0);
                            }

                            switchStatus = Integer.parseInt(controlStatus);
                            String command = "setSwitch?nid=" + nodeId + "&bit=0&value=" + controlStatus + "&devId=" + currentRoom.getDevId();
                            sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());
                            electricAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            electricAdapter.setOnCheckListener(new ElectricAdapter.EleOnSettingClickListener() {

                @Override
                public void onItemClick(int i) {
                    // Counterpart of the setting listener for gang 1 of rows with more than two
                    // gangs. It uses the same 0/1 flip and sends bit 2.
                    controlPosition = i;
                    if (!needsConfirmation(electricAdapter.electrics.get(i).getElectricIsFailed())) {
                        if (electricAdapter.electrics.get(i).getMulitList().size() > 2) {// 三位电器
                            String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";

                            if (electricAdapter.electrics.get(i).getMulitList().get(1).getEleStatus() == 0) {
                                electricAdapter.electrics.get(i).getMulitList().get(1).setEleStatus(1);
                            } else {
                                electricAdapter.electrics.get(i).getMulitList().get(1).setEleStatus(0);
                            }
                            String controlStatus2 = electricAdapter.electrics.get(i).getMulitList().get(1).getEleStatus() + "";

                            String command = "setSwitch?nid=" + nodeId + "&bit=" + 2 + "&value=" + controlStatus2 + "&devId=" + currentRoom.getDevId();
                            sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());
                            electricAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            electricAdapter.setOnCheckedChangeListener(new ElectricAdapter.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(int i, boolean isChecked) {
                    // The switch's checked state decides the value for bit 0, 1 or 0, and
                    // switchStatus takes the same value. Failed devices are ignored rather than
                    // confirmed.
                    if (electrics.get(i).getElectricIsFailed() != 1) {
                        controlPosition = i;

                        String controlStatus = null;
                        if (isChecked) {

                            controlStatus = "1";
                            electricAdapter.electrics.get(i).setElectricStatus(1);
                        } else {
                            controlStatus = "0";
                            electricAdapter.electrics.get(i).setElectricStatus(0);
                        }

                        switchStatus = Integer.parseInt(controlStatus);
                        String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";
                        String command = "setSwitch?nid=" + nodeId + "&bit=0&value=" + controlStatus + "&devId=" + currentRoom.getDevId();
                        sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());
                        electricAdapter.notifyDataSetChanged();
                    }

                }
            });

            electricAdapter.setOnDragListener(new ElectricAdapter.EleOnDragListener() {

                @Override
                public void onDrag(int i, int j) {
                    // j is a level code, not a gang. 0, 40 and 80 are sent and shown as they are;
                    // 1 is sent and shown as 100; 3 is sent as 3 but shown as 2; 4 and 5 stay
                    // themselves. The shown value is written to the row and to gang 0, so the row
                    // needs at least one gang. controlBit receives the code itself.
                    controlPosition = i;
                    controlBit = j;
                    if (!needsConfirmation(electricAdapter.electrics.get(i).getElectricIsFailed())) {
                        String controlStatus = null;
                        if (j == 0) {
                            controlStatus = "0";

                            electricAdapter.electrics.get(i).setElectricStatus(Integer.parseInt(controlStatus));
                            electricAdapter.electrics.get(i).getMulitList().get(0).setEleStatus(Integer.parseInt(controlStatus));

                        } else if (j == 40) {
                            controlStatus = "40";

                            electricAdapter.electrics.get(i).setElectricStatus(Integer.parseInt(controlStatus));
                            electricAdapter.electrics.get(i).getMulitList().get(0).setEleStatus(Integer.parseInt(controlStatus));
                        } else if (j == 80) {
                            controlStatus = "80";

                            electricAdapter.electrics.get(i).setElectricStatus(Integer.parseInt(controlStatus));
                            electricAdapter.electrics.get(i).getMulitList().get(0).setEleStatus(Integer.parseInt(controlStatus));
                        } else if (j == 3) {
                            controlStatus = "3";
                            electricAdapter.electrics.get(i).setElectricStatus(2);
                            electricAdapter.electrics.get(i).getMulitList().get(0).setEleStatus(2);
                        } else if (j == 4) {
                            controlStatus = "4";
                            electricAdapter.electrics.get(i).setElectricStatus(4);
                            electricAdapter.electrics.get(i).getMulitList().get(0).setEleStatus(4);
                        } else if (j == 5) {
                            controlStatus = "5";
                            electricAdapter.electrics.get(i).setElectricStatus(5);
                            electricAdapter.electrics.get(i).getMulitList().get(0).setEleStatus(5);
                        } else if (j == 1) {
                            controlStatus = "100";
                            electricAdapter.electrics.get(i).setElectricStatus(100);
                            electricAdapter.electrics.get(i).getMulitList().get(0).setEleStatus(100);
                        }
                        String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";
                        String command = "setSwitch?nid=" + nodeId + "&bit=" + 0 + "&value=" + controlStatus + "&devId=" + currentRoom.getDevId();
                        sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());

                        electricAdapter.notifyDataSetChanged();
                    }
                }
            });

            electricAdapter.setOnSelectListener(new ElectricAdapter.EleOnSelectListener() {

                @Override
                public void onItemClick(int i, int j) {
                    // For rows with more than one gang, the gang's level string is sent as typeid
                    // through setTypeId, then mapped to a switch value by its index in off, night,
                    // 100 and sent with bit 0. The two commands go out one after the other, and
                    // each gets its own control reply.
                    controlPosition = i;
                    if (!needsConfirmation(electricAdapter.electrics.get(i).getElectricIsFailed())) {
                        if (electricAdapter.electrics.get(i).getMulitList().size() > 1) {
                            String status2 = null;
                            String typeId = electricAdapter.electrics.get(i).getMulitList().get(j).getEleLevel();

                            String id = electricAdapter.electrics.get(i).getMulitList().get(j).getEleId() + "";
                            String command = "setTypeId?eid=" + id + "&typeid=" + typeId + "&devId=" + currentRoom.getDevId();
                            sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());
                            // Level "night" gives status2 "1" and "100" gives "2". A level outside
                            // the three leaves status2 null.
                            String lightStatus[] = {"off", "night", "100"};
                            for (int k = 0; k < lightStatus.length; k++) {
                                if (typeId.equals(lightStatus[k])) {
                                    status2 = k + "";
                                }
                            }
                            String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";

                            String command2 = "setSwitch?nid=" + nodeId + "&bit=0" + "&value=" + status2 + "&devId=" + currentRoom.getDevId();
                            sendControl(command2, electricAdapter.electrics.get(i).getElectricIsFailed());
                        }
                    }

                }
            });

            electricAdapter.setOnStatusLongClickListener(new ElectricAdapter.OnDeviceClickListener() {
                @Override
                public void onItemClick(int i) {//长按电器按钮切换

                }
            });
            // 电量
            electricAdapter.setOnPowerListener(new ElectricAdapter.OnDeviceClickListener() {

                @Override
                public void onItemClick(int i) {
                    // Asks the node for its power reading. The reply comes back as a control
                    // result, so updateControlStatus runs on it as well.
                    controlPosition = i;

                    if (!needsConfirmation(electricAdapter.electrics.get(i).getElectricIsFailed())) {
                        String command = "getElectricty?nid=" + electricAdapter.electrics.get(i).getElectricNodeId() + "&devId=" + currentRoom.getDevId();
                        // Sent without sendControl, because confirmation was already ruled out by
                        // the check above.
                        Message msg = createControlMessage();
                        sendDatatoServer(command, msg);

                    }
                }
            });

            electricAdapter.setOnModeListener(new ElectricAdapter.OnDeviceClickListener() { // 模式切换

                @Override
                public void onItemClick(int i) {
                    // Mode flip for bit 0: a status of 1 or 100 is sent and shown as 1, anything
                    // else as 100. From 0 this sends 100; from 100 it sends 1.
                    controlPosition = i;
                    if (!needsConfirmation(electricAdapter.electrics.get(i).getElectricIsFailed())) {
                        String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";
                        String status = null;

                        status = electricAdapter.electrics.get(i).getElectricStatus() + "";

                        if (status.equals("1") || status.equals("100")) {
                            status = "1";
                            electricAdapter.electrics.get(i).setElectricStatus(1);
                        } else {
                            status = "100";
                            electricAdapter.electrics.get(i).setElectricStatus(100);
                        }
                        String controlStatus = status;
                        String command = "setSwitch?nid=" + nodeId + "&bit=0&value=" + controlStatus + "&devId=" + currentRoom.getDevId();
                        sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());
                        electricAdapter.notifyDataSetChanged();
                    }
                }
            });
            electricAdapter.setOnItemLongActionListener(new ElectricAdapter.OnItemLongActionListener() {

                @Override
                public void showAction(View view, int i) {
                    // 红外遥控按键，按键名放在view的tag中
                    sendRemoteKey(String.valueOf(view.getTag()), electrics.get(i));
                }
            });

            electricAdapter.setOnOptionListener(new ElectricAdapter.OnOptionListener() {

                @Override
                public void onItemClick(int i) {
                }
            });

            electricAdapter.setTurnOnListener(slltcOnClickListener);

            electricAdapter.setTurnOffListener(slltcOffClickListener);

            electricAdapter.setStopListener(slltcStopClickListener);

            electricAdapter.setSubBulbClickListener(new SlltcLampSwitchClickListener(this));


            electricAdapter.setOnItemExtraListener(new ElectricAdapter.OnItemExtraListener() {
                @Override
                public void onItemClick(int i, String type, String extra, String extra_1) {
                    // Colour controls for rows with at least one gang, all sent with value=1 and
                    // bit 0. rgb sends hue and saturation, ww sends temperature and highlevel, and
                    // ctr sends a single ctr value. For hue 120 and saturation 80, the rgb command
                    // ends in "&hue=120&saturation=80&devId=" followed by the room devId.
                    controlPosition = i;
                    if (!needsConfirmation(electricAdapter.electrics.get(i).getElectricIsFailed())) {
                        if (electricAdapter.electrics.get(i).getMulitList().size() > 0) {
                            String nodeId = electricAdapter.electrics.get(i).getElectricNodeId() + "";
                            String command = "";
                            switch (type) {
                                case "rgb"://彩色灯
                                    command = "setSwitch?nid=" + nodeId + "&bit=0&value=1&hue=" + extra +
                                            "&saturation=" + extra_1 + "&devId=" + currentRoom.getDevId();
                                    break;
                                case "ww"://暖白/夜灯
                                    command = "setSwitch?nid=" + nodeId + "&bit=0&value=1&temperature=" + extra +
                                            "&highlevel=" + extra_1 + "&devId=" + currentRoom.getDevId();
                                    break;
                                case "ctr"://暖白/冷白/昏暗
                                    command = "setSwitch?nid=" + nodeId + "&bit=0&value=1&ctr=" + extra +
                                            "&devId=" + currentRoom.getDevId();
                                    break;
                            }
                            sendControl(command, electricAdapter.electrics.get(i).getElectricIsFailed());
                        }
                    }
                }
            });


            electricListView.setAdapter(electricAdapter);
            // Positions in the list view are one higher than in electrics, so i - 1 is the row.
            // Position 0 becomes -1, which onElectricClick rejects.
            electricListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                        long l) {
                    LogUtil.logInfo("ElectricActivity", "itemClick:" + i);
                    onElectricClick(i - 1);
                }
            });

            electricListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Opens the edit dialog for the row after the same one-position shift.
                    // Out-of-range positions are consumed without a dialog.
                    LogUtil.logInfo("ElectricActivity", "setOnItemLongClickListener:" + i);
                    i = i - 1;
                    if (i < 0 || i >= electrics.size()) {
                        return true;
                    }
                    Electric item = electrics.get(i);
                    electricEditDialog = ElectricOpDialog.newInstance(ElectricActivity.this);
                    electricEditDialog.setRid(currentRoom.getID());
                    electricEditDialog.setSessionDevId(currentRoom.getDevId());
                    electricEditDialog.setEid(item.getElectricId());
                    electricEditDialog.setEleName(item.getElectricName());

                    // Any type containing SLLTC is passed as kind "4"; all others are passed as
                    // kind "1".
                    if (item.getElectricType().contains("SLLTC")) {
                        electricEditDialog.setEleKind("4");
                    } else {
                        electricEditDialog.setEleKind("1");
                    }
                    electricEditDialog.setEleType(item.getElectricType());
                    electricEditDialog.setNodeId(item.getElectricNodeId());
                    electricEditDialog.setGatewayDevId(item.getEleDevid());
                    electricEditDialog.setLevel(item.getLevel());
                    electricEditDialog.setRooms(rooms);
                    electricEditDialog.setElectric(item);
                    electricEditDialog.setElectrics(electrics);

                    //关联电器

                    JSONObject jsonObject = null;
                    // The dialog gets the row's raw JSON, found by ElectricID in the unfiltered
                    // array, or null when no row matches.
                    if (rawElectricArray != null && rawElectricArray.length() > 0) {
                        for (int j = 0; j < rawElectricArray.length(); j++) {
                            try {
                                JSONObject candidate = rawElectricArray.getJSONObject(j);
                                if (candidate.getInt("ElectricID") == item.getElectricId()) {
                                    jsonObject = candidate;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    electricEditDialog.setExtraData(jsonObject);
                    electricEditDialog.show();

                    return true;
                }
            });
        } else {
            electricAdapter.updateData(electrics);

        }

        if (electrics.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 点击电器，根据类型打开控制界面
     *
     * @param index 点击条目索引
     */
    protected final void onElectricClick(final int index) {

        // 根据类型跳转activity
        if (electricAdapter == null || index >= electricAdapter.electrics.size() || index < 0) {
            return;
        }
        // index is already the row in electrics and electricJson; the caller has undone the
        // list-view shift.
        JSONObject json = (JSONObject) electricJson.opt(index);
        if (json != null && (json == null || !json.isNull("ElectricType"))) {
            try {
                if (json.getString("ElectricType") != null) {

                    String electricType = json.getString("ElectricType");
                    String typeId = json.optString("ControlType").trim();

                    // Infrared remote types need a ControlType. Without one, the user is offered
                    // deletion of the device, and the delete goes out only when the row has a
                    // devId. Either way the click ends there.
                    if (electricType.equals("tv") || electricType.equals("dvd") || electricType.equals("projector")
                            || electricType.equals("aircond") || electricType.equals("Genaircond") || electricType.equals("fan") || electricType.equals("Remote")) {

                        if (typeId.equals("") || typeId == null) {
                            String sceneId = json.isNull("devId") ? null : json.getString("devId");
                            String elcId = json.getString("ElectricID");
                            new ConfirmDialog2(this).builder()
                                    .setMsg("当前设备未绑定控制器，请删除后重新添加!")
                                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (elcId != null)
                                                if (sceneId != null) {
                                                    deleteRemote(elcId, sceneId);
                                                }
                                        }
                                    }).show();
                            return;
                        }
                    } else if (electricType.contains("SLLTC")) {
                        // SLLTC rows open a control dialog instead of a new screen; the whole
                        // filtered array is passed in as the panel array.
                        ElectricListControlDialog sllcControlDialog = new ElectricListControlDialog(context, electrics.get(index));
                        sllcControlDialog.setPanelArray(electricJson);
                        sllcControlDialog.setElectricData(json);
                        sllcControlDialog.show();
                        return;
                    }

                    Intent intent;
                    // ZWaveType "4" rows get their screen from DeviceIconMapper. When
                    // canUseDevices holds a GizWifi device whose MAC matches the row's Mac, that
                    // device is added to the intent. Other rows are routed by DeviceRouter. A null
                    // intent means there is no screen for the type, and the click does nothing.
                    if ("4".equals(json.optString("ZWaveType"))) {
                        intent = DeviceIconMapper.getIntent(this, json.getString("ElectricType"));
                        if (canUseDevices != null) {
                            for (GizWifiDevice device : canUseDevices) {
                                if (device.getMacAddress().equals(json.optString("Mac"))) {
                                    intent.putExtra("wifiInfrared2", device);
                                    break;
                                }
                            }
                        }
                    } else {
                        intent = DeviceRouter.createDeviceIntent(this, json.getString("ElectricType"));
                    }
                    if (intent != null) {

                        // The screen receives the raw row as a string, the room's name and ID, and
                        // the parsed Electric for the row.
                        intent.putExtra("ElectricData", json.toString());
                        intent.putExtra("backName", currentRoom.getName());
                        intent.putExtra("rid", currentRoom.getID());
                        intent.putExtra("clickItem", electrics.get(index));
                        int itemtypeInt = 0;
                        // A ControlType that is not a number throws here, and the catch at the end
                        // drops the click.
                        if (!typeId.equals("")) {
                            itemtypeInt = json.getInt("ControlType");

                        }

                        // ircontroller rows are always marked as infrared; other rows are marked
                        // only when ControlType is 3.
                        if (electricType.equals("ircontroller")) {
                            intent.putExtra("isIRDevice", true);
                        } else {
                            intent.putExtra("isIRDevice", itemtypeInt == 3);
                        }

                        final Intent confirmedIntent = intent;
                        // lockgate, hanger and rollershutter, compared in lower case, start with
                        // request code 1009; other types start plainly. When confirmation is
                        // needed, the screen opens through startActivity only after the dialog
                        // reports success.
                        if (!needsConfirmation(electricAdapter.electrics.get(index).getElectricIsFailed())) {

                            String hh = electricType.toLowerCase().trim();
                            if (hh.equals("lockgate") || hh.equals("hanger")
                                    || hh.equals("rollershutter")) {
                                startActivityForResult(intent, 1009);
                            } else {
                                startActivity(intent);

                            }
                        } else {
                            ConfirmDialog confirmDialog = new ConfirmDialog(this);
                            confirmDialog.setVerifyCallback(new ConfirmDialog.VerifyCallback() {
                                @Override
                                public void onResult(boolean status) {
                                    if (status) {
                                        startActivity(confirmedIntent);
                                    }
                                }
                            });
                            confirmDialog.show();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Sends one infrared key code through HttpClient rather than sendDatatoServer. The reply is
     * only shown as a toast of the server's msg; it never reaches updateControlStatus and does not
     * change controlPosition.
     */
    final void sendRemoteCommand(int eid, int zwPort, String controlType, String devId) {

        // zip is the zip value of the stored RemoteControl, as passed by sendRemoteKey. deviceType
        // and commandType are fixed at 1.
        String request = "remoteControl?eid=" + eid + "&zip=" + zwPort + "&deviceType=1&commandType=1&command=" + controlType + "&devId=" + devId;
        HttpClient.getInstance(this).request(request, null, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject newJson = new JSONObject(response);
                    String message = newJson.optString("msg");
                    ToastUtil.show(ElectricActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取电器缓存Key
     *
     * @return key
     */
    private String getElectricCacheKey() {
        // One key per user, gateway and room, shared by all tabs because the unfiltered list is
        // what gets stored. With prefix "u1_", devId "gw" and room 5, the key is
        // "u1_ElectricList_gw_5".
        return SysApplication.userPrefix + "ElectricList_" + currentRoom.getDevId() + "_" + currentRoom.getID();
    }

    /***
     * 从缓存加载电器数据
     */
    final void loadElectrics() {
        try {
            // The cache is used only when the server is at version 400 or above and
            // FloorInfoManager enables it. A hit renders the cached array and sends no request. A
            // cached string that is not a JSON array throws into the catch, and then no request is
            // sent either.
            if (SysApplication.serverVersion >= 400 && FloorInfoManager.isCacheEnabled()) {
                String mCacheRefresh = CacheManager.getInstance(this).get(getElectricCacheKey());
                LogUtil.logInfo("eleCacheKey", getElectricCacheKey());
                LogUtil.logInfo("mCacheRefresh", mCacheRefresh);
                if (mCacheRefresh != null) {
                    showElectrics(new JSONArray(mCacheRefresh), currentRoomIndex);
                    return;
                }
            }
            requestElectrics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求该房间电器
     */
    private void requestElectrics() {
        // The reply arrives as R.string.get_result, where it is rendered and cached.
        Message msg = messageHandler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer("getElectric?rid=" + currentRoom.getID() + "&devId=" + currentRoom.getDevId(), msg);
    }


    /**
     * 保存电器缓存
     *
     * @param json 电器信息
     */
    private void saveElectricCache(String json) {
        // Overwrites the entry for the current room; callers pass the unfiltered list.
        CacheManager.getInstance(context).put(getElectricCacheKey(), json);
    }


    /**
     * Routes a reply to the control_back_result case, so it ends in updateControlStatus for the
     * row in controlPosition.
     */
    protected final Message createControlMessage() {
        Message msg = messageHandler.obtainMessage();
        msg.what = R.string.control_back_result;
        return msg;
    }


    /**
     * Toggles the popup: a call while it is showing dismisses it. The window's vertical offset is
     * half the screen height minus DensityUtil's offset for 160 minus top, negated.
     */
    protected final void showRoomPopup(int top) {
        if (roomPopup != null && roomPopup.isShowing()) {
            roomNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_black_down), null);
            roomPopup.dismiss();
        } else {
            roomNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_black_up), null);
            roomPopup = new RoomPopup(this);
            roomPopup.setCanceledOnTouchOutside(true);
            roomPopup.setOnDismissListener(roomPopupDismissListener);
            Window window = roomPopup.getWindow();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            System.out.println("y:" + top);
            layoutParams.x = 0;
            layoutParams.y = -(ScreenUtil.getScreenHeight(this) / 2 - DensityUtil.getOffset(this, 160) - top);
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.upstyle); // 把动画加入到Dialog中
            roomPopup.show();
            roomPopup.init(rooms, new RoomPopup.OnRoomPopupItemClickListener() {
                public void onItemClick(int position, String roomName) {
                    // Choosing a room resets the type filter to the first tab before the new
                    // room's list is loaded.
                    currentRoomIndex = 0;
                    updateRoomTabs();
                    // If the chosen position holds null, the current room is kept.
                    if (rooms != null && rooms.get(position) != null) {
                        Room room = rooms.get(position);
                        roomNameView.setText(room.getName());
                        currentRoom = room;
                        loadElectrics();
                    }
                }
            }, currentRoom.getName());
        }
    }

    /**
     * 发送控制命令
     */
    protected final void sendControl(final String controlCmd, final int isFailed) {
        // Sends at once unless needsConfirmation holds; otherwise the command waits for the
        // dialog. A refusal is handled as a failed reply through updateControlStatus(0), which
        // marks the row failed and restores previousStatus.
        if (!needsConfirmation(isFailed)) {
            Message msg = createControlMessage();
            sendDatatoServer(controlCmd, msg);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setVerifyCallback(new ConfirmDialog.VerifyCallback() {
                @Override
                public void onResult(boolean status) {
                    if (status) {
                        Message msg = createControlMessage();
                        sendDatatoServer(controlCmd, msg);
                    } else {
                        updateControlStatus(0); //模拟返回错误
                    }
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * True only when confirmation is switched on and the device is marked failed (isFailed 1).
     * Every other combination sends without asking.
     */
    protected final boolean needsConfirmation(int isFailed) {
        LogUtil.logDebug("MyToast", "" + confirmEnabled);
        if (confirmEnabled && isFailed == 1) {
            LogUtil.logDebug("MyToast", "sendEmptyMessage2");

            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate, so neither EventBus nor GatewayListDialog's
        // list keeps this activity or its handler.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (GatewayListDialog.getHandlers() != null)
            GatewayListDialog.getHandlers().remove(messageHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return to the screen. The confirm setting is read
        // again, the room name refreshed, the list loaded (from the cache when allowed) and the
        // usable GizWifi devices fetched anew.
        confirmEnabled = FloorInfoManager.isConfirmEnabled(this);
        if (roomNameView != null) {
            roomNameView.setText(getShortRoomName());
        }
        currentRoom.getID();
        loadElectrics();
        if (deviceManager != null) {
            canUseDevices = deviceManager.getCanUseGizWifiDevice();
        }
    }

    /**
     * Names longer than six characters are cut to six and get two dots, so "LivingRoom1" becomes
     * "Living..".
     */
    final String getShortRoomName() {
        String name = currentRoom.getName();
        return (name.length() > 6) ? name.substring(0, 6) + ".." : name;
    }

    @Override
    public void refreshCacheData(String tag) {
        super.refreshCacheData(tag);
        // Reloads only for the ElectricList tag; other tags are left to the base class.
        if ("ElectricList".equals(tag)) {
            LogUtil.logInfo("refreshUI:", "eles");
            currentRoom.getID();
            loadElectrics();
        }
    }

    /**
     * Receives every String posted on the default EventBus, on the main thread. The string is
     * parsed as a device row; the first row in allElectricJson with the same NodeId is replaced,
     * and the whole array is cached. The screen is not redrawn here. Strings that do not parse are
     * logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dimmerCtrlResult(String result) {
        if (result != null && !result.equals("")) {
            try {
                JSONObject obj = new JSONObject(result);
                System.out.println("arrAllEle之前：" + allElectricJson.length());
                for (int i = 0; i < allElectricJson.length(); i++) {
                    if (allElectricJson.getJSONObject(i).getInt("NodeId") == obj.getInt("NodeId")) {
                        allElectricJson.put(i, obj);
                        System.out.println("arrAllEle之后:" + allElectricJson.length());
                        saveElectricCache(allElectricJson.toString());
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开电器
     *
     * @param position 电器索引
     * @param isFailed 电器是否离线
     */
    void openElectric(int position, int isFailed) {
        // Picks the open command from the row's ControlType and ElectricType, and the first
        // matching branch wins, so ControlType 3 sends an infrared button even for a type listed
        // below. An empty or missing ControlType counts as 0; a non-numeric one throws, and
        // nothing is sent.
        JSONObject json = (JSONObject) electricJson.opt(position);
        if (position < electrics.size()) {
            Electric electric = electrics.get(position);
            LogUtil.logInfo("开启电器", json.toString());
            try {
                int controlType = !json.optString("ControlType").trim().equals("") ? json.getInt("ControlType") : 0;
                String command;
                if (controlType == 3) {
                    // Infrared rows press button index 0 to open; closeElectric uses index 1. The
                    // channel is the row's ZWavePort.
                    command = "sendIR2cmd?eid=" + json.getString("ElectricID") + "&channel=" + json.getString("ZWavePort")
                            + "&btnIndex=0&devId=" + electric.getEleDevid();
                } else if ("zxt110".equals(json.getString("ElectricType"))
                        || "ZXT110".equals(json.getString("ElectricType"))) {
                    command = "zxt110Open?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else if ("alarm".equals(json.getString("ElectricType"))
                        || "JTB100806".equals(json.getString("ElectricType"))) {
                    command = "alarmOpen?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else if ("standardswitchpanel".equals(json.getString("ElectricType"))) {
                    command = "basicOn?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else if ("watervalve".equals(json.getString("ElectricType"))) {
                    command = "switchOn?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else if ("wifiProjector".equals(json.getString("ElectricType"))
                        || "wifiAir".equals(json.getString("ElectricType"))) {
                    command = DeviceRouter.buildPowerOnUrl(null, json.getInt("ElectricID"), electric.getEleDevid());
                } else if ("daikinPPanel".equals(json.get("ElectricType"))) {
                    command = "daikinOpen?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else {
                    // Only switchSocket shows the new status before sending and sets switchStatus
                    // to 1. The other setOn devices keep their shown status until a reply or
                    // report arrives.
                    if ("switchSocket".equals(json.getString("ElectricType"))) {
                        switchStatus = 1;
                        electricAdapter.electrics.get(position).setElectricStatus(switchStatus);
                        electricAdapter.notifyDataSetChanged();
                    }
                    command = "setOn?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                }
                sendControl(command, isFailed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭电器
     *
     * @param position 电器索引
     * @param isFailed 电器是否离线
     */
    void closeElectric(int position, int isFailed) {
        try {
            // Mirror of openElectric: each branch sends its close command, with the same branch
            // order and the same ControlType rule.
            JSONObject json = (JSONObject) electricJson.opt(position);
            if (position < electrics.size()) {
                Electric electric = electrics.get(position);
                int controlType = !json.optString("ControlType").trim().equals("") ? json.getInt("ControlType") : 0;
                String command;
                if (controlType == 3) {
                    command = "sendIR2cmd?eid=" + json.getString("ElectricID") + "&channel=" + json.getString("ZWavePort")
                            + "&btnIndex=1&devId=" + electric.getEleDevid();
                } else if ("zxt110".equals(json.getString("ElectricType"))
                        || "ZXT110".equals(json.getString("ElectricType"))) {
                    command = "zxt110Close?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else if ("alarm".equals(json.getString("ElectricType"))
                        || "JTB100806".equals(json.getString("ElectricType"))) {
                    command = "alarmClose?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else if ("standardswitchpanel".equals(json.getString("ElectricType"))) {
                    command = "basicOff?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else if ("watervalve".equals(json.getString("ElectricType"))) {
                    command = "switchOff?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else if ("wifiProjector".equals(json.getString("ElectricType"))
                        || "wifiAir".equals(json.getString("ElectricType"))) {
                    command = DeviceRouter.buildPowerOffUrl(null, json.getInt("ElectricID"), electric.getEleDevid());
                } else if ("daikinPPanel".equals(json.get("ElectricType"))) {
                    command = "daikinClose?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                } else {
                    // switchSocket rows show 0 at once and set switchStatus to 0, which
                    // updateControlStatus writes on success.
                    if ("switchSocket".equals(json.getString("ElectricType"))) {
                        switchStatus = 0;
                        electricAdapter.electrics.get(position).setElectricStatus(switchStatus);
                        electricAdapter.notifyDataSetChanged();
                    }
                    command = "setOff?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
                }
                sendControl(command, isFailed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除未绑定控制器的遥控电器
     */
    private void deleteRemote(String eid, String devId) {
        // Its reply is handled as message 1022 in messageHandler.
        Message msg = messageHandler.obtainMessage();
        msg.what = 1022;
        sendDatatoServer("delRemote?eid=" + eid + "&devId=" + devId, msg);
    }

    /**
     * 根据上报的节点状态更新列表和缓存
     */
    private void updateView(JSONObject json) throws JSONException {
        // Applies a node status report to the first row in the filtered list with that NodeId, so
        // a device hidden by the current tab is not updated. nid is required; value and bit
        // default to 0.
        if (electricJson == null) {
            return;
        }
        int nodeId = json.getInt("nid");
        int updateValue = 0, updateBit = 0;
        if (!json.isNull("value")) {
            updateValue = json.getInt("value");
        }
        if (!json.isNull("bit")) {
            updateBit = json.getInt("bit");
        }

        LogUtil.logInfo("update_view", "updateValue:" + updateValue + ",updateBit:" + updateBit);
        for (int i = 0; i < electricJson.length(); i++) {
            JSONObject j = electricJson.getJSONObject(i);
            int id = j.getInt("NodeId");
            String type = j.getString("ElectricType");
            if (nodeId == id) {
                LogUtil.logInfo("update-view-status:" + updateValue + ",json:", j.toString());
                // A report shows the node answered, so IsFailed is cleared in both the Electric
                // and the row.
                electricAdapter.electrics.get(i).setElectricIsFailed(0);
                j.put("IsFailed", 0);
                // ElectricStatusUtil applies SLLTC statuses to the adapter list. The JSON row only
                // gets its IsFailed reset.
                if (type.contains("SLLTC")) {
                    ElectricStatusUtil.setStatusByPort(i, electricAdapter.electrics, updateBit, updateValue);
                } else if (j.isNull("MultiElectrics")) {
                    j.put("Status", updateValue);
                    electricAdapter.electrics.get(i).setElectricStatus(updateValue);
                } else if (type.equals("DoubleControlDimmer1")) {
                    j.put("Status", updateValue);
                    electricAdapter.electrics.get(i).setElectricStatus(updateValue);
                } else if (type.equals("SLMWA-S002F") && updateBit == 0) {
                    j.put("Status", updateValue);
                    electricAdapter.electrics.get(i).setElectricStatus(updateValue);
                } else {
                    // multilamp and DoublePanel keep their status in their single gang, so the bit
                    // is forced to 1.
                    if (type.equals("multilamp") || type.equals("DoublePanel")) {
                        updateBit = 1;
                    }

                    // Bit 0 sets every gang to the value; bit n sets only gang n - 1. A report
                    // with bit 2 and value 1 for a three-gang panel sets gang 1 to 1, both in the
                    // Electric and in the row's MultiElectrics.
                    if (updateBit == 0) {
                        for (int m = 0; m < electricAdapter.electrics.get(i).getMulitList().size(); m++) {
                            electricAdapter.electrics.get(i).getMulitList().get(m).setEleStatus(updateValue);
                            j.getJSONArray("MultiElectrics").getJSONObject(m).put("Status", updateValue);
                        }
                    } else {
                        j.getJSONArray("MultiElectrics").getJSONObject(updateBit - 1).put("Status", updateValue);
                        electricAdapter.electrics.get(i).getMulitList().get(updateBit - 1).setEleStatus(updateValue);
                    }
                }
                electricAdapter.notifyDataSetChanged();
                // The row is written back, and the whole unfiltered array is saved.
                electricJson.put(i, j);
                saveElectricCache(allElectricJson.toString());
                return;
            }
        }
    }

    /**
     * 根据控制返回状态更新当前控制电器
     *
     * @param statu 返回状态，1 成功，0 失败
     */
    private void updateControlStatus(int statu) {
        // controlPosition picks the row in electricJson; a -1 or out-of-range position gives null,
        // and nothing changes. Status 1 keeps the requested status; any other status puts
        // previousStatus back.
        JSONObject currentElectric = electricJson.optJSONObject(controlPosition);

        if (currentElectric != null) {
            LogUtil.logInfo("ElectricActivity", "currentControlPosition:" + controlPosition + ",currentControlBit:" + controlBit);
            LogUtil.logInfo("ElectricActivity", "currentElectric:" + currentElectric.toString());
            //更新IsFailed字段
            try {
                // Status 1 clears IsFailed and status 0 sets it. Any other status, such as the -1
                // of an unparsable reply, leaves it alone.
                if (statu == 1) {
                    electricAdapter.electrics.get(controlPosition).setElectricIsFailed(0);
                    currentElectric.put("IsFailed", 0);
                } else if (statu == 0) {
                    electricAdapter.electrics.get(controlPosition).setElectricIsFailed(1);
                    currentElectric.put("IsFailed", 1);
                }
                String type = currentElectric.getString("ElectricType");
                // These types hold their status in a single gang, so the gang index is forced to
                // 0.
                if (type.equals("DoubleControlDimmer1") || type.equals("DoublePanel") || type.equals("multilamp")) {
                    controlBit = 0;
                }

                if (type.contains("SLLTC")) {
                    //SLLTC设备状态更新
                    LogUtil.logInfo("ElectricActivity", "slltcPosition:" + slltcPosition + ",Bit:" + controlBit);
                    // ElectricStatusUtil updates the sub-panel's Electric from the reply status,
                    // the two stored statuses and controlBit. The JSON copy of the panel is
                    // updated below.
                    ElectricStatusUtil.setStatusByType(statu, electricAdapter.electrics.get(controlPosition)
                            .getSlltcList().get(slltcPosition), previousStatus, switchStatus, controlBit);

                    JSONArray panelArray = currentElectric.getJSONArray("ConjoinedPanels");
                    // A slltcPosition outside ConjoinedPanels leaves the method before the row is
                    // saved.
                    if (slltcPosition < 0 || slltcPosition >= panelArray.length()) {
                        return;
                    }
                    JSONObject jsonObject1 = currentElectric.getJSONArray("ConjoinedPanels")
                            .getJSONObject(slltcPosition);
                    if (jsonObject1.isNull("MultiElectrics")) {
                        System.out.println("单位电器");

                        if (statu != 1) {
                            jsonObject1.put("Status", previousStatus);
                        } else {
                            jsonObject1.put("Status", switchStatus);
                        }

                    } else {
                        System.out.println("多位电器");
                        JSONArray elecArray = jsonObject1.getJSONArray("MultiElectrics");
                        if (controlBit >= 0 && controlBit < elecArray.length()) {
                            if (statu != 1) {
                                elecArray.optJSONObject(controlBit).put("Status", previousStatus);

                            } else {
                                elecArray.optJSONObject(controlBit).put("Status", switchStatus);
                            }
                        }
                    }
                    electricAdapter.notifyDataSetChanged();
                } else {
                    // Rows with a single status show switchStatus on success and previousStatus
                    // otherwise. For example, a switchSocket opened from status 0 has
                    // previousStatus 0 and switchStatus 1; if the reply is status 0, it shows 0
                    // again and is marked failed.
                    if (currentElectric.isNull("MultiElectrics")) {
                        if (statu != 1) {
                            electricAdapter.electrics.get(controlPosition).setElectricStatus(previousStatus);
                            currentElectric.put("Status", previousStatus);
                        } else {
                            electricAdapter.electrics.get(controlPosition).setElectricStatus(switchStatus);
                            currentElectric.put("Status", switchStatus);
                        }
                    } else {
                        int mulHeight = electricAdapter.electrics.get(controlPosition).getMulitList().size();
                        // A negative controlBit, or one above the gang count, leaves the method
                        // before saving.
                        if (controlBit < 0 || mulHeight < controlBit) {
                            return;
                        }
                        String electricType = electricAdapter.electrics.get(controlPosition).getElectricType();
                        // For these types the row's own Status follows the gang status as well.
                        if (electricType.equals("DoublePanel") || electricType.equals("multilamp") || electricType.equals("DoubleControlDimmer1")) {
                            if (statu != 1) {
                                currentElectric.put("Status", previousStatus);

                            } else {
                                currentElectric.put("Status", switchStatus);
                            }
                        }

                        if (statu != 1) {
                            electricAdapter.electrics.get(controlPosition).getMulitList().get(controlBit).setEleStatus(previousStatus);
                            if (electricType.equals("DoublePanel") || electricType.equals("multilamp")) {
                                electricAdapter.electrics.get(controlPosition).setElectricStatus(previousStatus);
                            }
                            currentElectric.getJSONArray("MultiElectrics").getJSONObject(controlBit).put("Status", previousStatus);
                        } else {
                            if (electricType.equals("DoublePanel") || electricType.equals("multilamp")) {
                                electricAdapter.electrics.get(controlPosition).setElectricStatus(switchStatus);
                            }
                            electricAdapter.electrics.get(controlPosition).getMulitList().get(controlBit).setEleStatus(switchStatus);
                            currentElectric.getJSONArray("MultiElectrics").getJSONObject(controlBit).put("Status", switchStatus);
                        }

                    }
                    electricAdapter.notifyDataSetChanged();
                }
                LogUtil.logInfo("ElectricActivity", "控制完成状态更新:" + currentElectric);
                // The row is written back at the same position, and the whole unfiltered array is
                // saved to the cache.
                electricJson.put(controlPosition, currentElectric);
                saveElectricCache(allElectricJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送红外遥控按键
     *
     * @param key      按键名
     * @param electric 遥控电器
     */
    void sendRemoteKey(final String key, final Electric electric) {
        // Looks up the stored infrared remote by the device's Mac and PID, and sends the code
        // stored for key when there is one. A key that the remote does not define sends nothing.
        WifiInfrared2DB db = DataSupport.where("mac=? and pid=?", electric.getMac(), electric.getPID())
                .findFirst(WifiInfrared2DB.class);
        // When the first lookup finds nothing, the same query runs again on an io thread and emits
        // only when a record exists; the command is then sent on the main thread.
        if (db == null) {
            Observable.create(new ObservableOnSubscribe<RemoteControl>() {
                @Override
                public void subscribe(ObservableEmitter<RemoteControl> emitter) {
                    WifiInfrared2DB record = DataSupport.where("mac=? and pid=?", electric.getMac(), electric.getPID())
                            .findFirst(WifiInfrared2DB.class);
                    if (record != null) {
                        emitter.onNext(new Gson().fromJson(record.getRemoteControl(), RemoteControl.class));
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RemoteControl>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(RemoteControl control) {
                            HashMap<String, KeyCode> rcCommand = control.getRcCommand();
                            if (rcCommand.containsKey(key)) {
                                sendRemoteCommand(electric.getElectricId(), control.getZip(), rcCommand.get(key).getSrcCode(),
                                        electric.getEleDevid());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            // When the record is found on the calling thread, its stored JSON is parsed by Gson
            // into a RemoteControl, and the code for key is sent directly.
            RemoteControl control = new Gson().fromJson(db.getRemoteControl(), RemoteControl.class);
            HashMap<String, KeyCode> rcCommand = control.getRcCommand();
            if (rcCommand.containsKey(key)) {
                sendRemoteCommand(electric.getElectricId(), control.getZip(), rcCommand.get(key).getSrcCode(),
                        electric.getEleDevid());
            }
        }
    }

    /**
     * 把控制结果转交给控制返回处理
     */
    private void sendControlResult(JSONObject obj) {
        // msg.obj carries the JSONObject itself. The handler's preamble calls toString on it and
        // parses it again, so status and msg are read the same way as for a server reply.
        try {
            Message msg = messageHandler.obtainMessage();
            msg.what = R.string.control_back_result;
            msg.obj = obj;
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
