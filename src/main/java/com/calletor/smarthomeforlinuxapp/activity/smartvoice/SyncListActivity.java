/*
 * Shows the scenes synced to one voice-assistant platform and lets the user turn that platform on
 * or off, push scenes to it and delete them. onCreate binds the views, builds the list and header,
 * and asks for the list when the intent carries a device type. Every request hands a URL and a
 * message from ActivityHandler to sendDatatoServer, and ActivityHandler reads the reply text from
 * msg.obj, choosing the branch by the message's what code. deviceType and platformState are shared
 * between the request builders and the handler: the list reply (1001) sets platformState, which
 * the toggle and sync buttons then read. Successful replies to add, toggle and delete (1002 to
 * 1004) each trigger a fresh list request.
 */
package com.calletor.smarthomeforlinuxapp.activity.smartvoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.smartvoice.SyncListAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.smartvoice.SyncListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncListActivity extends BaseActivity {

    //    全局变量
    private Handler handler;
    /**
     * Platform code from the intent extra: 1 and 2 pick the header icon and name, and -1 means the
     * extra was missing. The same value is sent as the platform parameter of every request.
     */
    private int deviceType;
    /**
     * 0 means off and 1 means on, as set by the last list reply. It stays 0 until that reply
     * arrives, so the sync button refuses until then.
     */
    private int platformState;
    /**
     * Starts as the list given to the adapter, then is replaced by the list from each reply. The
     * long-click handler indexes into it by position, so it has to match what the adapter shows.
     */
    private List<SyncListBean.DataBean> syncScenes;
    private SyncListAdapter syncAdapter;

    //    控件
    @BindView(R.id.image_smart_device)
    ImageView imageSmartDevice;
    @BindView(R.id.tv_smart_device_name)
    TextView tvSmartDeviceName;
    @BindView(R.id.tv_use_or_not)
    TextView tvUseOrNot;
    @BindView(R.id.layout_no_data)
    ConstraintLayout layoutNoData;
    @BindView(R.id.rcl_scene_list)
    RecyclerView rclSceneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_list);
        // Binding must come first because the setup calls use the bound views. The handler must
        // exist before initDeviceHeader, which may send the first request through it.
        ButterKnife.bind(this);
//        初始化
        handler = new ActivityHandler(this);
//        设置列表
        setupRecyclerView();
//        设置长按手势
        setupItemLongClick();
//        初始化设备头部信息
        initDeviceHeader();
    }

    /**
     * The adapter receives syncScenes itself, so clearing that list also empties the adapter's
     * data.
     */
    private void setupRecyclerView() {
        syncScenes = new ArrayList<>();
        syncAdapter = new SyncListAdapter(R.layout.adapter_sync_list, syncScenes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rclSceneList.setAdapter(syncAdapter);
        rclSceneList.setLayoutManager(layoutManager);
    }

    private void setupItemLongClick() {
        // On YES, this deletes the scene at the pressed position and sends that scene's ID and
        // devId; NO does nothing. Returning false leaves the long press unconsumed.
        syncAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                //                弹出提示框
                new ConfirmDialog2(SyncListActivity.this).builder()
                        .setTitle(getString(R.string.point_out))
                        .setMsg(getString(R.string.sync_list_delete_scene))
                        .setNegativeButton(getString(R.string.NO), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton(getString(R.string.YES), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //                        请求删除场景
                                requestDeleteScene(syncScenes.get(position).getID(),
                                        syncScenes.get(position).getDevId());
                            }
                        }).show();
                return false;
            }
        });
    }

    /**
     * Types other than 1 and 2 leave the header as laid out but still request the list; only -1
     * skips the request.
     */
    private void initDeviceHeader() {
        deviceType = getIntent().getIntExtra("smartDeviceType", -1);
        if (deviceType == 1) {
            imageSmartDevice.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_tmall_elf));
            tvSmartDeviceName.setText(getResources().getString(R.string.smart_device_tmall_elf));
        }
        if (deviceType == 2) {
            imageSmartDevice.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_xiaodu));
            tvSmartDeviceName.setText(getResources().getString(R.string.smart_device_xiao_du));
        }
//        仅在有设备类型时请求列表
        if (deviceType != -1) {
            requestSyncList();
        }
    }

    //    获取同步列表
    private void requestSyncList() {
        Message msg = handler.obtainMessage();
        msg.what = 1001;
        // Example: deviceType 2 gives getSyncList?type=1&platform=2.
        String urlStr = "getSyncList" + "?type=1" + "&platform=" + deviceType;
        sendDatatoServer(urlStr, msg);
    }

    //    添加场景
    private void requestAddScene() {
        Message msg = handler.obtainMessage();
        msg.what = 1002;
        // The device ID comes from the last saved login, not from a scene.
        String urlStr = "addEleForPlatform" + "?devId=" + AppPrefs.getLastLoginInfo(SyncListActivity.this).getDevid()
                + "&type=1" + "&platform=" + deviceType;
        sendDatatoServer(urlStr, msg);
    }

    //    设置平台状态
    private void togglePlatformState() {
        Message msg = handler.obtainMessage();
        msg.what = 1003;
        // s is the requested new state, the opposite of the current one: platformState 1 sends
        // s=0, and any other value sends s=1.
        String urlStr = "setPlatformState" + "?devId=" + AppPrefs.getLastLoginInfo(SyncListActivity.this).getDevid()
                + "&platform=" + deviceType + "&s=" + (platformState == 1 ? 0 : 1);
        sendDatatoServer(urlStr, msg);
    }

    private void requestDeleteScene(String sceneId, String dev_id) {
        Message msg = handler.obtainMessage();
        msg.what = 1004;
        // Uses the scene's own devId rather than the logged-in device that add and toggle use.
        String urlStr = "delEleForPlatform" + "?sid=" + sceneId
                + "&devId=" + dev_id + "&type=1" + "&platform=" + deviceType;
        sendDatatoServer(urlStr, msg);
    }

    /**
     * SyncListActivity_ViewBinding routes clicks on all four views to this method.
     */
    @OnClick({R.id.image_back, R.id.tv_use_or_not, R.id.tv_sync, R.id.image_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_help:
//                跳转帮助界面
                Intent intent = new Intent(this, SmartDeviceGuideActivity.class);
                // Forwards all of this screen's extras, including smartDeviceType, to the guide
                // screen.
                intent.putExtras(getIntent());
                startActivity(intent);
                break;
            case R.id.tv_use_or_not:
                //              设置平台状态
                togglePlatformState();
                break;
            case R.id.tv_sync:
                // Adding scenes is only allowed while the platform is on. Before the first list
                // reply platformState is 0, so a tap at that point shows the hint.
                if (platformState != 1) {
//                    提示先打开平台
                    Toast.makeText(this, R.string.sync_list_hint_3, Toast.LENGTH_SHORT).show();
                    return;
                }
                //              添加场景
                requestAddScene();
                break;
            default:
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so a queued reply does not keep a finished
     * activity alive. Replies that arrive after the activity is collected are dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<SyncListActivity> activityRef;

        public ActivityHandler(SyncListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SyncListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every reply, whatever its code, dismisses the dialog field inherited from
            // BaseActivity.
            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }
            switch (msg.what) {
                case 1001:
                    // Status and state arrive as strings and are parsed to ints. A status other
                    // than 1 only shows the server's msg and leaves the list and button unchanged.
                    SyncListBean syncListBean = new Gson().fromJson(msg.obj.toString(), SyncListBean.class);
                    if (Integer.parseInt(syncListBean.getStatus()) == 1) {
//                        平台状态
                        activity.platformState = Integer.parseInt(syncListBean.getState());
                        // State 0 shows the enable label in blue and state 1 the disable label in
                        // red; any other value leaves the button as it was.
                        if (activity.platformState == 0) {
//                            关闭
                            activity.tvUseOrNot.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_blue_frame_8));
                            activity.tvUseOrNot.setText(activity.getString(R.string.sync_list_enable));
                            activity.tvUseOrNot.setTextColor(ContextCompat.getColor(activity, R.color.color_1590E9));
                        } else if (activity.platformState == 1) {
                            activity.tvUseOrNot.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_red_frame_8));
                            activity.tvUseOrNot.setText(activity.getString(R.string.sync_list_disable));
                            activity.tvUseOrNot.setTextColor(ContextCompat.getColor(activity, R.color.color_FF6C70));
                        }
                        //                        列表
                        if (activity.syncScenes != null) {
                            // This empties the list the adapter still holds, so an empty or
                            // missing reply also leaves no old rows behind the hidden list.
                            activity.syncScenes.clear();
                        }
                        activity.syncScenes = syncListBean.getData();
                        // A null or empty list shows the no-data layout; setNewData is called only
                        // for a non-empty list.
                        if (activity.syncScenes == null || activity.syncScenes.size() == 0) {
//                            无数据显示，隐藏列表
                            activity.rclSceneList.setVisibility(View.GONE);
                            activity.layoutNoData.setVisibility(View.VISIBLE);
                        } else {
                            activity.rclSceneList.setVisibility(View.VISIBLE);
                            activity.layoutNoData.setVisibility(View.GONE);
                            activity.syncAdapter.setNewData(activity.syncScenes);
                        }
                    } else {
                        Toast.makeText(activity, syncListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1002:
                case 1003:
                case 1004:
                    // The three write requests share one reply shape. The msg text is always
                    // shown, and status 1 reloads the list so the button and rows reflect the
                    // change. Unparsable JSON is only logged.
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.optInt("status");
                        Toast.makeText(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        if (status == 1) {
//                            刷新列表
                            activity.requestSyncList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
