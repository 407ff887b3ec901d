/*
 * Shows rooms as ViewPager tabs, each page an ElectricListFragment, and loads the power appliances
 * of the selected room for the camera named in the intent. Rooms are fetched on create; loadRooms
 * refreshes the pager, the tab strip and the popup labels, then requests the first room's
 * appliances. Appliance lists reach the pages only through a local broadcast of action
 * "android.intent.action.CHANGE_ROOM_BROADCAST" carrying the list as "eleList". Switching pages
 * clears the list and requests the new room. cameraId, cameraName and devId are static, set from
 * the intent in initData and shared by every instance. A full-screen popup of room labels jumps
 * the pager to the chosen room.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseFragmentActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.widget.LabelsView;
import com.landalia.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供摄像头关联电器时选择电力宝电器的列表界面
 */
public class CameraAssEleActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Tab strip bound to pager; it also delivers page change events to pageChangeListener.
     */
    private PagerSlidingTabStrip tabStrip;

    private ViewPager pager;

    /**
     * One page per room; its count and titles come from rooms.
     */
    private CameraAssEleActivity.RoomPagerAdapter roomPagerAdapter;

    /**
     * Full-screen room picker, created once in setupRoomPopup.
     */
    private PopupWindow roomPopup;

    /**
     * Room name labels inside the popup, in the same order as rooms.
     */
    private LabelsView labelsView;

    /**
     * Opens and closes the popup, and its icon shows a down or up arrow to match the popup's
     * state.
     */
    private ImageView allRoomButton;

    /**
     * 房间，电器
     */
    private ArrayList<Room> rooms;

    /**
     * Appliances of the current room, sent by broadcast; it is cleared whenever the page changes.
     */
    private ArrayList<Electric> electrics;

    /**
     * 摄像头ID
     */
    public static int cameraId;

    /**
     * 摄像头名字
     */
    public static String cameraName = "";

    /**
     * 当前摄像头所属的设备
     */
    public static String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_ass_ele);

        // The handler dismisses this dialog after every reply.
        dialog = new SendDataDialog(this, false, "camera");

        // initData must run first, because the pager adapter's getCount and refreshRoomLabels read
        // rooms, which is null until then.
        initData();
        initViews();
        setupRoomPopup();

        // Requested only after the views and popup exist, since loadRooms updates all of them.
        requestRooms();
    }

    /**
     * 设置房间弹出框
     */
    private void setupRoomPopup() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_all_room, null);
        labelsView = (LabelsView) view.findViewById(R.id.labels);
        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {

            @Override
            public void onLabelClick(View label, String labelText, int position) {
                // The label position matches the pager index because both are built from rooms in
                // the same order; false switches the page without a smooth scroll.
                pager.setCurrentItem(position, false);

                // 关闭弹出框
                if (roomPopup != null && roomPopup.isShowing()) {
                    roomPopup.dismiss();
                }
            }
        });

        ImageView closePopupButton = (ImageView) view.findViewById(R.id.iv_close);
        closePopupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭弹出框
                if (roomPopup != null && roomPopup.isShowing()) {
                    roomPopup.dismiss();
                }
            }
        });

        // rooms is still empty here, so the popup starts with no labels until loadRooms refreshes
        // them.
        refreshRoomLabels();

        // The popup covers the full display width and height.
        roomPopup = new PopupWindow(view, getWindow().getWindowManager().getDefaultDisplay()
                .getWidth(), getWindow().getWindowManager().getDefaultDisplay().getHeight());

        roomPopup.setAnimationStyle(R.style.popup_window_anim);
        roomPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // Focusable and outside-touchable, so a tap outside or the back key can also dismiss it.
        roomPopup.setFocusable(true);
        roomPopup.setOutsideTouchable(true);
        roomPopup.update();
        // Every way of dismissing the popup resets the arrow to point down.
        roomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                allRoomButton.setImageResource(R.drawable.sefl_check_down);
            }
        });
    }

    /**
     * 更新房间标签列表
     */
    private void refreshRoomLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        // One label per room, in list order.
        for (int i = 0; i < rooms.size(); i++) {
            labels.add(rooms.get(i).getName());
        }
        labelsView.setLabels(labels);
    }

    private void initData() {
        rooms = new ArrayList<Room>();
        electrics = new ArrayList<Electric>();
        Intent intent = getIntent();
        if (intent != null) {
            // Appending "" turns a missing extra into the text "null" rather than a null
            // reference.
            cameraName = intent.getStringExtra("strName") + "";
            // cameraId becomes -100 when the intent carries none.
            cameraId = intent.getIntExtra("cameraId", -100);
            devId = intent.getStringExtra("devId");
        }
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back_btn)).setOnClickListener(this);

        allRoomButton = (ImageView) findViewById(R.id.iv_all_room);
        allRoomButton.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.viewPager);
        // Created with an empty rooms list, so the pager starts with no pages.
        roomPagerAdapter = new RoomPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(roomPagerAdapter);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_layout);
        tabStrip.setViewPager(pager);
        // The listener is registered on the tab strip, which is bound to pager just above.
        tabStrip.setOnPageChangeListener(pageChangeListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.iv_all_room:
                // Toggles the popup and flips the arrow icon to match.
                if (roomPopup != null) {
                    if (roomPopup.isShowing()) {
                        roomPopup.dismiss();
                        allRoomButton.setImageResource(R.drawable.sefl_check_down);
                    } else {
                        allRoomButton.setImageResource(R.drawable.sefl_check_up);
                        // The popup opens 20 pixels below the button.
                        roomPopup.showAsDropDown(allRoomButton, 0, 20);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 请求获取所有房间
     */
    private void requestRooms() {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        // what 0 routes the reply to loadRooms.
        sendDatatoServer("getRoom", msg);
    }

    /**
     * 请求房间的所有开关
     */
    private void requestElectrics(int rid, String devId) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        // what 1 routes the reply to loadElectrics; a null devId is sent as the text "null".
        sendDatatoServer("getPowerPackEle?rid=" + rid + "&devId=" + devId, msg);
    }

    private void loadRooms(JSONArray data) {
        if (data != null) {
            if (rooms == null) {
                rooms = new ArrayList<Room>();
            } else {
                rooms.clear();
            }
            JSONObject temp = null;
            Room tempRoom = null;
            // Entries missing RoomID, RoomName, RoomIcon, eleCount or Order throw JSONException
            // and are skipped.
            for (int i = 0; i < data.length(); i++) {
                tempRoom = new Room();
                temp = data.optJSONObject(i);
                try {
                    tempRoom.setID(temp.getInt("RoomID"));
                    tempRoom.setName(temp.getString("RoomName"));
                    tempRoom.setImgSource(temp.getString("RoomIcon"));
                    tempRoom.setEleCount(temp.getInt("eleCount"));
                    tempRoom.setOrder(temp.getInt("Order"));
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

            // The pager, tabs and popup labels are rebuilt from the refilled rooms list, which all
            // three read.
            roomPagerAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
            refreshRoomLabels();

            // Page 0 appears without a page change, so its appliances are requested here; with no
            // rooms, nothing is requested.
            if (!rooms.isEmpty()) {
                requestElectrics(rooms.get(0).getID(), rooms.get(0).getDevId());
            }
        }
    }

    private void loadElectrics(JSONArray data) {
        if (data != null) {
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
                    // airdetector entries are dropped before the list is broadcast.
                    if (!ele_type.equals("airdetector")) {
                        tempEle.setElectricId(temp.getInt("ElectricID"));
                        tempEle.setElectricName(temp.getString("ElectricName"));
                        tempEle.setElectricImg(temp.getString("ElectricIcon"));
                        tempEle.setElectricType(ele_type);
                        tempEle.setElectricNodeId(temp.getInt("NodeId"));
                        tempEle.setElectricOrder(temp.getInt("Order"));
                        if (!temp.isNull("Status")) {
                            tempEle.setElectricStatus(temp.getInt("Status"));
                        }
                        if (!temp.isNull("devId")) {
                            tempEle.setEleDevid(temp.getString("devId"));
                        }
                        electrics.add(tempEle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The pages receive the list only through this local broadcast, which carries the
            // shared list object.
            Intent intent = new Intent("android.intent.action.CHANGE_ROOM_BROADCAST");
            intent.putExtra("eleList", electrics);
            LocalBroadcastManager.getInstance(CameraAssEleActivity.this).sendBroadcast(intent);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // These defaults stay when the reply is missing or unparsable, so the branches show
            // the generic ERROR text.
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
                        // Status 1 means success; a reply without a "data" array is only logged.
                        if (responseObject != null
                                && status == 1) {
                            dataArray = responseObject.getJSONArray("data");
                            loadRooms(dataArray);
                        } else {
                            ToastUtil.showToast(CameraAssEleActivity.this,message);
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
                            // Status 2 means the room has no appliances; an empty list is
                            // broadcast so the page clears, but only if it showed items before.
                            if (status == 2) { // 没有开关
                                if (electrics != null
                                        && electrics.size() > 0) {
                                    electrics.clear();
                                    Intent intent = new Intent("android.intent.action.CHANGE_ROOM_BROADCAST");
                                    intent.putExtra("eleList", electrics);
                                    LocalBroadcastManager.getInstance(CameraAssEleActivity.this).sendBroadcast(intent);
                                }
                                ToastUtil.showToast(CameraAssEleActivity.this,message);
                            }else{
                                ToastUtil.showToast(CameraAssEleActivity.this,message);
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
                    // Unlike the other screen, every reply to a link request is shown, including a
                    // success message.
                    if (message != null) {
                        ToastUtil.showToast(CameraAssEleActivity.this,message);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Every page is a new ElectricListFragment with no arguments; its content arrives later by
     * broadcast.
     */
    class RoomPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows rooms, so notifyDataSetChanged must follow every change to
            // that list.
            return rooms.size();
        }

        @Override
        public Fragment getItem(int position) {
            return new ElectricListFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles and popup labels both use the room names.
            return rooms.get(position).getName();
        }
    }

    /**
     * 切换页面监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            // 切换房间时清空数据源
            if (electrics != null) {
                electrics.clear();
                roomPagerAdapter.notifyDataSetChanged();
            }

            // 请求新房间的电器
            requestElectrics(rooms.get(index).getID(), rooms.get(index).getDevId());
        }

        @Override
        public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };
}
