/*
 * Receives gateway push messages as JSON text through the SDK text callback and routes them by
 * their "status" code. onResult sorts each push: some statuses go through dispatchPush to
 * msgHandler, status 5 node-value pushes update cached electric state in handleNodeValue, and
 * other pushes without "funcid" are relayed to GatewayListDialog's handlers. msgHandler's switch
 * turns each code into toasts, dialogs, cache refreshes, package broadcasts, notifications or a
 * delayed reconnect. All UI and cache work goes through the static activity, which must be set
 * before pushes arrive. SysApplication.pendingRequests, set to 0, 1 or 2 here, decides whether
 * reconnect may run.
 */
package com.calletor.smarthomeforlinuxapp.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.ElectricActivity;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheHelper;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheManager;
import com.calletor.smarthomeforlinuxapp.db.cache.MemoryDiskCache;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.ErrorDialog;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.dialog.LogoffDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.Airdetector;
import com.calletor.smarthomeforlinuxapp.model.BaseHelper;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.Room;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.set.RepairEleResultActivity;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.NetworkHelper;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.Gson;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.callback.DeviceController;
import com.norratra.sdk.login.LoginSession;
import com.norratra.sdk.login.SocketClient;
import com.norratra.sdk.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 网关推送处理
 */
public class PushManager extends BaseHelper implements Callbacks.TextCallback {

    /**
     * Milliseconds that msgHandler waits before running reconnectTask after a send failure, a lost
     * connection, or status 201 or 204.
     */
    private int reconnectDelay = 5000;
    /**
     * Gid of the last cache-refresh push handled by this instance; refreshCache skips a push whose
     * gid equals it. Starting at -1 means a first push with gid -1 is skipped as well.
     */
    private int lastGid = -1;
    /**
     * Shared by every PushManager instance, including those that reconnect creates; all dialogs,
     * broadcasts, preference reads and cache calls use it, so it must point at a live activity
     * before any push is handled.
     */
    public static Activity activity;
    /**
     * Top banner built by showConnectDialog; reconnect and connectCallback dismiss it once a
     * connection attempt starts or succeeds.
     */
    private Dialog connectDialog;
    private LogoffDialog confirmDialog;
    private ErrorDialog errorDialog;

    /**
     * Entry point for every push; JSON errors are caught and printed, so a malformed push is
     * dropped without side effects.
     */
    @Override
    public void onResult(String data) {
        LogUtil.logInfo("onPush:", data);
        try {
            JSONObject mJSONObject = new JSONObject(data);
            int status = 0;
            // A missing "status" leaves status at 0, which falls through to the relay branch below
            // as long as "funcid" is also absent.
            if (mJSONObject != null && !mJSONObject.isNull("status")) {
                status = mJSONObject.getInt("status");
            }
            // These four codes go to msgHandler even when the push carries "funcid" or "nid";
            // every other code is filtered below.
            if (status == 111||status==118||status==110||status==109){
                dispatchPush(data, status);
            } else {
                // Pushes that carry "funcid" and are not one of the four codes above are ignored.
                if (mJSONObject != null && mJSONObject.isNull("funcid")) {
                    // A status with no node id is a gateway-level event, dispatched with what
                    // equal to the status. Because this test runs first, the status 5 branch is
                    // reached only when "nid" is present.
                    if (!mJSONObject.isNull("status") && mJSONObject.isNull("nid")) {
                        dispatchPush(data, mJSONObject.getInt("status"));
                    } else if (status == 5) {
                        handleNodeValue(mJSONObject.toString());
                    } else {
                        // Remaining pushes, including those without any status, are forwarded as
                        // raw text with what 1036 to every handler registered in
                        // GatewayListDialog.
                        ArrayList<Handler> handlers = GatewayListDialog.getHandlers();
                        for (int i = 0; i < handlers.size(); i++) {
                            Message m = handlers.get(i).obtainMessage();
                            m.what = 1036;
                            m.obj = data;
                            m.sendToTarget();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache key for a room's electric list, for example userPrefix + "ElectricList_A1_3" for a
     * room whose devId is "A1" and ID is 3; handleNodeValue reads and writes MemoryDiskCache with
     * it.
     */
    private String electricListKey(Room room) {
        return SysApplication.userPrefix + "ElectricList_" + room.getDevId() + "_"
                + room.getID();
    }

    /**
     * Edits jsonElectric in place; the caller then saves the array that contains it. Port 0 sets
     * the whole device, a non-zero port sets only the channel whose "ZWavePort" matches it. An
     * "ElectricType" containing "SLLTC" means channels sit under "ConjoinedPanels", each panel
     * holding either its own Status or a "MultiElectrics" list.
     */
    private void updateElectricStatus(int port, int value, JSONObject jsonElectric) {
        //进行电器状态更新
        String ElectricType = null;
        // ElectricType is read up front because both port branches use it to choose between the
        // conjoined-panel layout and the plain "MultiElectrics" layout.
        try {
            ElectricType = jsonElectric.getString("ElectricType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For port 0 the device's own Status is set first, then every child: each conjoined panel,
        // or each of its channels, or each entry of "MultiElectrics".
        if (port == 0) {
            //需要更新并联面板内所有电器状态
            try {
                jsonElectric.put("Status", value);
                // Conjoined panels without "MultiElectrics" take the value directly; panels with
                // it pass the value to every channel instead.
                if (ElectricType.contains("SLLTC")) {
                    //获取并联数据
                    JSONArray jsonConjoinedPanels = jsonElectric.getJSONArray("ConjoinedPanels");
                    for (int i = 0; i < jsonConjoinedPanels.length(); i++) {
                        JSONObject conjoinedPanel = jsonConjoinedPanels.optJSONObject(i);
                        if (conjoinedPanel.isNull("MultiElectrics")) {
                            conjoinedPanel.put("Status", value);
                        } else {
                            JSONArray jsonMultiElectrics = conjoinedPanel.getJSONArray("MultiElectrics");
                            for (int j = 0; j < jsonMultiElectrics.length(); j++) {
                                JSONObject multiElectric = jsonMultiElectrics.optJSONObject(j);
                                multiElectric.put("Status", value);
                            }
                        }
                    }
                } else {
                    // A plain device without "MultiElectrics" only gets the top-level Status set
                    // above.
                    if (!jsonElectric.isNull("MultiElectrics")) {
                        JSONArray jsonMultiElectrics = jsonElectric.getJSONArray("MultiElectrics");
                        for (int j = 0; j < jsonMultiElectrics.length(); j++) {
                            JSONObject multiElectric = jsonMultiElectrics.optJSONObject(j);
                            multiElectric.put("Status", value);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            //需要更新点击项的状态
            if (ElectricType.contains("SLLTC")) {
                // Searches every conjoined panel and its channels for the first matching
                // "ZWavePort"; only that one entry is changed.
                try {
                    //获取并联数据
                    JSONArray jsonConjoinedPanels = jsonElectric.getJSONArray("ConjoinedPanels");
                    for (int i = 0; i < jsonConjoinedPanels.length(); i++) {
                        if (!jsonConjoinedPanels.optJSONObject(i).isNull("MultiElectrics")) {
                            JSONArray jsonMultiElectrics = jsonConjoinedPanels.optJSONObject(i).getJSONArray("MultiElectrics");
                            for (int j = 0; j < jsonMultiElectrics.length(); j++) {
                                if (jsonMultiElectrics.optJSONObject(j).getInt("ZWavePort") == port) {
                                    jsonMultiElectrics.optJSONObject(j).put("Status", value);
                                    // Setting i to the length and then breaking ends both loops,
                                    // so only the first match across all panels is updated.
                                    i = jsonConjoinedPanels.length();
                                    break;
                                }
                            }
                        } else {
                            if (jsonConjoinedPanels.optJSONObject(i).getInt("ZWavePort") == port) {
                                jsonConjoinedPanels.optJSONObject(i).put("Status", value);
                                i = jsonConjoinedPanels.length();
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // getJSONArray throws JSONException when "MultiElectrics" is absent, so a
                    // plain device without channels is left unchanged and the exception is
                    // printed.
                    JSONArray jsonMultiElectrics = jsonElectric.getJSONArray("MultiElectrics");
                    if (jsonMultiElectrics != null) {
                        for (int j = 0; j < jsonMultiElectrics.length(); j++) {
                            if (jsonMultiElectrics.optJSONObject(j).getInt("ZWavePort") == port) {
                                jsonMultiElectrics.optJSONObject(j).put("Status", value);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // jsonElectric is an element of the caller's array, so the change is already in that array
        // when this log runs.
        LogUtil.logInfo("修改完成", jsonElectric.toString());
    }

    //节点状态推送：更新缓存中的电器状态并通知界面
    public void handleNodeValue(String data) {
        // Handles a node value push: notifies EventBus subscribers, updates the cached status of
        // the first matching electric, writes that room's list back, and notifies
        // GatewayListDialog handlers with what 30.
        JSONArray electrics = null;
        int port = 0;
        int nid = 0;
        String devId = null;
        int value;
        // "nid" and "value" are required, "bit" and "devId" are optional. On any failure value
        // becomes 0, while fields parsed before the failure keep their values.
        try {
            JSONObject mJSONObject = new JSONObject(data);
            nid = mJSONObject.getInt("nid");
            if (!mJSONObject.isNull("bit")) {
                port = mJSONObject.getInt("bit");
            }
            if (!mJSONObject.isNull("devId")) {
                devId = mJSONObject.getString("devId");
            }
            value = mJSONObject.getInt("value");
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
        // EventBus subscribers get nid, bit and value right away, even when the room cache is
        // empty and nothing else below runs.
        Bundle bundle = new Bundle();
        bundle.putInt("nid", nid);
        bundle.putInt("bit", port);
        bundle.putInt("value", value);
        EventBus.getDefault().post(bundle);
        // The cached room list drives the search; without it, neither the cache update nor the
        // handler messages below happen.
        String roomList = CacheHelper.getRoomList();
        if (!TextUtils.isEmpty(roomList)) {
            JSONArray rooms;
            try {
                rooms = new JSONArray(roomList);
            } catch (JSONException e) {
                e.printStackTrace();
                rooms = null;
            }
            if (rooms != null) {
                Gson gson = GsonProvider.getGson();
                String key = null;
                // Rooms are scanned in cache order and the search stops at the first electric
                // whose NodeId matches and whose devId matches, or at any devId when the push had
                // none.
                outer:
                for (int i = 0; i < rooms.length(); i++) {
                    try {
                        electrics = null;
                        // electrics is reset for each room so that after the loop it holds either
                        // the matching room's array or the last room examined.
                        key = electricListKey(gson.fromJson(rooms.getJSONObject(i).toString(), Room.class));
                        String cached = MemoryDiskCache.getInstance(activity).get(key);
                        if (!TextUtils.isEmpty(cached)) {
                            electrics = new JSONArray(cached);
                            for (int j = 0; j < electrics.length(); j++) {
                                JSONObject jsonElectric = electrics.optJSONObject(j);
                                // A device without a "devId" throws here when the push has a
                                // devId, and the exception skips the rest of that room.
                                if (jsonElectric.getInt("NodeId") == nid
                                        && (devId == null || devId.equals(jsonElectric.getString("devId")))) {
                                    LogUtil.logInfo("targetElectric", jsonElectric.toString());
                                    updateElectricStatus(port, value, jsonElectric);
                                    // Leaving the outer loop keeps key and electrics pointing at
                                    // the room that contains the updated electric.
                                    break outer;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // When no match is found but the last room had a cached list, that list is written
                // back unchanged; a null key or array only logs.
                if (key != null && electrics != null) {
                    LogUtil.logInfo("PushMonitor", "writeEles:" + key);
                    MemoryDiskCache.getInstance(activity).put(key, electrics.toString());
                } else {
                    LogUtil.logInfo("缓存更新失败", "eKey:" + key);
                }
                // Handlers get only nid and value; the bit is not included in this message.
                ArrayList<Handler> handlers = GatewayListDialog.getHandlers();
                for (int i = 0; i < handlers.size(); i++) {
                    Message m = handlers.get(i).obtainMessage();
                    Bundle nodeData = new Bundle();
                    nodeData.putInt("nid", nid);
                    nodeData.putInt("value", value);
                    m.what = 30;
                    m.setData(nodeData);
                    m.sendToTarget();
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructed this PushManager. what is the push status for dispatched pushes, or a
     * preset code for stop requests and the last-update request.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Defaults used when a field is missing: sid -1 means no scene, status 0, gid 0, info
            // null.
            int sid = -1;
            int status = 0;
            int gid = 0;
            String info = null;
            // Sentinel compared in case 28 to tell whether the push supplied its own groupDevId.
            String groupDevId = "20170808";
            String devId = "";
            JSONObject mJSONObject = null;
            try {
                mJSONObject = new JSONObject(msg.obj.toString());

                if (!mJSONObject.isNull("status")) {
                    status = mJSONObject.getInt("status");
                }
                if (!mJSONObject.isNull("msg")) {
                    info = mJSONObject.getString("msg");
                }
                if (!mJSONObject.isNull("sid")) {
                    sid = mJSONObject.getInt("sid");
                }

                // gid and groupDevId are only read from status 28 pushes, and devId only from
                // status 4 pushes; other codes keep the defaults.
                if (status == 28) {
                    if (!mJSONObject.isNull("gid")) {
                        gid = mJSONObject.getInt("gid");
                    }
                    if (!mJSONObject.isNull("groupDevId")) {
                        groupDevId = mJSONObject.getString("groupDevId");
                    }
                    LogUtil.logInfo("{gid:", gid + ",gDevId:" + groupDevId);
                }
                if (status == 4) {
                    if (!mJSONObject.isNull("devId")) {
                        devId = mJSONObject.getString("devId");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Branches that use mJSONObject rely on the parse above having succeeded.
            switch (msg.what) {
                // Scene executed: a toast shows the message, and when a scene id is present the
                // scene is marked executed in the cache and the scene list is asked to refresh.
                case 4:
                    ToastUtil.showToast(activity, info);
                    if (sid != -1) {
                        CacheManager.getInstance(activity).markSceneExecuted(sid, devId);
                        Intent i = new Intent();
                        i.putExtra("refreshModule","SightList");

                        i.setAction("com.boke.cache.refresh");
                        activity.sendBroadcast(i);
                    }
                    break;
                case 13:
                    showErrorDialog(info);
                    break;
                case 25:
                    showUpgradeProgress(mJSONObject);
                    break;
                case 26:
                    refreshCache(mJSONObject);
                    break;
                case 27:
                    //清空缓存不进行跳转
                    CacheManager.getInstance(activity).clearAllCaches();
                    activity.sendBroadcast(new Intent("com.boke.cache.reset"));
                    break;
                // Board merge or split: every cache is cleared and the saved login info takes the
                // new gid, and the new groupDevId only when the push supplied one.
                case 28: //拼板与拆分
                    LogUtil.logInfo("Merge:", mJSONObject.toString());
                    CacheManager.getInstance(activity).clearAllCaches();
                    activity.sendBroadcast(new Intent("com.boke.cache.reset"));
                    FloorInfo info1 = AppPrefs.getLastLoginInfo(activity);
                    info1.setGid(gid);
                    if (!"20170808".equals(groupDevId)) {
                        info1.setGroupDevid(groupDevId);
                    }
                    AppPrefs.saveLastLoginInfo(activity, info1);
                    // A gid of -1 means the merge was dissolved; the only button disconnects,
                    // clears pendingRequests so no reconnect runs, and opens the host list.
                    if (gid == -1) {
                        //拆板后弹出退出登录框
                        new ConfirmDialog2(activity).builder()
                                .setTitle(activity.getString(R.string.dissolution_of_merger))
                                .setMsg(activity.getString(R.string.please_log_in_again)).setNegativeButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginSession.disconnect();
                                SysApplication.pendingRequests = 0;
                                MainActivity.startHostList(activity);
                            }
                        }).show();
                    }
                    break;
                case 107:
                    Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                    break;
                case 109:
                    //广播修正结果
                    activity.sendBroadcast(new Intent("cancel.loading.dialog"));
                    showRepairResult(mJSONObject);
                    break;
                case 110:
                    activity.sendBroadcast(new Intent("cancel.loading.dialog"));
                    try {
                        showRepairStop(activity, mJSONObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 111:
                    activity.sendBroadcast(new Intent("cancel.loading.dialog"));
                    try {
                        showSelfCheckStop(activity, mJSONObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 112:
                    activity.sendBroadcast(new Intent("cancel.loading.dialog"));
                    sendSelfCheck(mJSONObject);
                    break;
                case 118:
                    activity.sendBroadcast(new Intent("cancel.loading.dialog"));
                    try {
                        showToastMessage(activity, mJSONObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Shows the server text and then asks receivers to start QR scanning.
                case 126:
                    ToastUtil.showToast(activity, info);
                    sendScanQrcode();
                    break;
                // Transport failures and statuses 201 and 204 schedule reconnect on this handler
                // after reconnectDelay; canReconnect is checked when the task runs, not now.
                case 201:
                case 204:
                case SocketClient.STATUS_SEND_FAILED:
                case SocketClient.STATUS_CONNECTION_LOST:
                    //延时重连
                    postDelayed(reconnectTask, reconnectDelay);
                    break;
                case 203:
                    ToastUtil.showToast(activity, info);
                    break;
                case 211:
                    handleAirdetector(mJSONObject);
                    //空气质量与PM2.5
                    break;
                // The session is dropped and pendingRequests becomes 2, so reconnect stays allowed
                // if the user taps retry, while logout sets it back to 0.
                case 214:
                    confirmDialog = new LogoffDialog(activity,
                            info, logoutListener, retryListener);
                    SysApplication.pendingRequests = 2;
                    LoginSession.disconnect();
                    confirmDialog.setCanceledOnTouchOutside(false);
                    // The dialog is shown only while the activity is not finishing, since showing
                    // a dialog on a finishing activity can fail.
                    if (!activity.isFinishing())
                        confirmDialog.show();
                    break;
                // Disconnects and shows the connection banner with the server message.
                case 312:
                    LoginSession.disconnect();
                    showConnectDialog(info);
                    break;
                case 407:
                case 408:
                case 409:
                case 410:
                    sendMusicChange(mJSONObject);
                    break;
                case 1001:
                    try {
                        showPromptDialog(activity, mJSONObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    try {
                        showSureDialog(activity, mJSONObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to the last-update request; its "data" array is saved only when the reply
                // status is 1.
                case 1120:
                    if (status == 1) {
                        try {
                            LogUtil.logError("updateMsg", msg.obj.toString());
                            CacheManager.getInstance(SysApplication.getInstance()).saveLastUpdateNo(mJSONObject.getJSONArray("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Logout from the LogoffDialog: marks the user as exited, removes the stored token, approval
     * flag and SIP number, and returns to LoginActivity. The exit flag and pendingRequests 0 both
     * make canReconnect refuse afterwards.
     */
    private View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            AppPrefs.saveUserExit(true, activity);
            AppPrefs.saveSwitchUser(activity, true);
            SharedPrefsUtil.removePreference(activity, "IS_APPROVE");
            SharedPrefsUtil.removePreference(activity, "TOKEN");
            SharedPrefsUtil.removePreference(activity, "SIP_NO");
            SysApplication.pendingRequests = 0;
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    };
    /**
     * Retry from the LogoffDialog goes straight to reconnect, which still checks canReconnect
     * first.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            reconnect();
        }
    };

    /**
     * Moves handling onto msgHandler's looper; what carries the status so the switch in
     * handleMessage picks the branch and obj carries the raw JSON text.
     */
    private void dispatchPush(String data, int status) {
        Message m = msgHandler.obtainMessage();
        m.obj = data;
        m.what = status;
        m.sendToTarget();
    }

    /**
     * True only when all six checks pass: a network is present, pendingRequests is not 0, the app
     * is in the foreground, no login is in progress, the user has not logged out, and a last login
     * exists. Each failed check prints its own marker.
     */
    private boolean canReconnect() {
        //判断网络是否连接
        if (NetworkHelper.getNetworkType(activity) == 0) {
            System.out.println("re1");
        } else if (SysApplication.pendingRequests == 0) {
            System.out.println("re2");
        } else if (!SysApplication.getInstance().isAppInForeground()) {
            System.out.println("re3");
        } else if (LoginSession.loginInProgress) {
            System.out.println("re4");
        } else if (AppPrefs.isUserExit(activity)) {
            System.out.println("re5");
        } else if (AppPrefs.getLastLoginInfo(activity) == null) {
            System.out.println("re6");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 重连
     */
    public void reconnect() {
        // Returns early, leaving any connection banner as it is, when reconnecting is not allowed.
        if (!canReconnect()) {
            LogUtil.logInfo("HostPush:", "reconnectJudge:" + canReconnect());
            return;
        }
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        // Reuses the last saved login. The local login model connects directly, while the other
        // path first checks the gateway through CloudSoapApi and passes that result to
        // sendCommandAndBind.
        try {
            FloorInfo info = AppPrefs.getLastLoginInfo(activity);
            activity.sendBroadcast(new Intent("reconnect.loading"));
            String lang = LanguageUtil.getLanguageSetting(activity);
            // Both paths hand the SDK connectCallback for the login reply and a new PushManager
            // for later pushes; the new instance starts with its own lastGid and dialogs but
            // shares the static activity.
            if (info.isLoginModel()) {
                DeviceController.getInstance(activity).sendCommand(activity, info.getAccount(),info.getPassword(), info.getIp(),
                        info.getPort(), info.getDevid(), lang,connectCallback,new PushManager());
            } else {
                String result = CloudSoapApi.checkGateway(info.getUid(), info.getId(), info.getAccount(), info.getGatewayName(), info.getDevid(), lang);

                DeviceController.getInstance(activity).sendCommandAndBind(activity,
                        info.getAccount(), info.getPassword(), info.getIp(), info.getPort(),
                        info.getDevid(), lang, result,connectCallback,new PushManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a cache-change push. Pushes repeating the last gid are ignored, each new gid is
     * acknowledged with acceptCache, and the cache is changed only when the app has cached data.
     */
    private void refreshCache(JSONObject mJSONObject) {
        LogUtil.logInfo("PushMonitor", "mRefreshCacheData");

        try {
            int gid = mJSONObject.getInt("gid");
            // lastGid is stored before any parsing, so a push that fails later is still not
            // handled again. For example, gids 7, 7 and 8 in a row handle the first and third
            // push.
            if (gid != lastGid) {
                lastGid = gid;


                request(activity, "acceptCache?gid=" + gid, null);
                // Without cached data there is nothing to patch, so only the acknowledgement above
                // is sent.
                if (AppPrefs.isAppCached(activity)) {
                    int rid = 0;
                    int fromRid = 0;
                    String module = mJSONObject.getString("where");
                    String operate = mJSONObject.getString("operate");
                    int roomid = 0;
                    JSONObject data = null;
                    // Adds and deletes carry the changed record as the first element of "data".
                    // Updates carry none, so data stays null and roomId or devId identify what
                    // changed.
                    if (!"update".equals(operate)) {
                        data = mJSONObject.getJSONArray("data")
                                .getJSONObject(0);
                    } else {
                        if (!mJSONObject.isNull("devId")) {
                            mJSONObject.getString("devId");
                        }
                        if (!mJSONObject.isNull("roomId")) {
                            roomid = mJSONObject.getInt("roomId");
                        }
                    }
                    if (!mJSONObject.isNull("rid")) {
                        rid = mJSONObject.getInt("rid");
                    }
                    if (!mJSONObject.isNull("FromRid")) {
                        fromRid = mJSONObject.getInt("FromRid");
                    }
                    // The listener set here replaces any earlier one on the shared CacheManager
                    // and broadcasts a refresh for whichever module changes.
                    CacheManager cacheManager = CacheManager
                            .getInstance(activity);
                    cacheManager.setRefreshListener(new CacheManager.CacheChangeListener() {
                        @Override
                        public void onCacheChanged(String module, JSONArray jsonArray) {
                            LogUtil.logInfo("缓存更新完成，更新UI:", module);
                            Intent intent = new Intent();
                            intent.putExtra("refreshModule", module);
                            intent.setAction("com.boke.cache.refresh");
                            activity.sendBroadcast(intent);
                        }
                    });

                    // The module's cache number is raised before the module's data is changed.
                    cacheManager.incrementCacheNo(module);
                    LogUtil.logInfo("refresh module=", module);
                    // Electric updates drop the cached list for that devId and roomId; adds and
                    // deletes patch it using the source and target room ids.
                    if ("ElectricList".equals(module)) {
                        if ("update".equals(operate)) {
                            cacheManager.deleteElectricCache(mJSONObject.getString("devId"), roomid);
                        } else {
                            cacheManager.updateElectricCache(operate, fromRid, rid, data);
                        }
                    } else if ("RoomList".equals(module) && "update".equals(operate)) {
                        // A room update clears the room list and asks the UI to refresh right
                        // away, without going through CacheManager.
                        CacheHelper.clearRoomList();
                        Intent intent = new Intent();
                        intent.putExtra("refreshModule", "RoomList");
                        intent.setAction("com.boke.cache.refresh");
                        activity.sendBroadcast(intent);
                    } else {
                        // Any other module is patched generically; for an "update" operate the
                        // data passed is null.
                        cacheManager.updateCache(module, operate, data);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Air quality alarm, shown as a notification only while the air detector setting is enabled in
     * AppPrefs. Bad JSON or a non-numeric value drops the alarm.
     */
    private void handleAirdetector(JSONObject object) {
        try {
            if (AppPrefs.isAirDetectorShowing(activity)){
                JSONObject jsonObject = object.getJSONObject("data");
                // Builds a minimal electric record, with ElectricID 0, so the notification can
                // open the Airdetector screen for this node.
                JSONObject jsonElectric = new JSONObject();
                jsonElectric.put("NodeId", jsonObject.getInt("nid"));
                jsonElectric.put("ElectricName", jsonObject.getString("eleName"));
                jsonElectric.put("ElectricID", 0);
                jsonElectric.put("ElectricType", "airdetector");
                // curValue and warnValue arrive as strings and are parsed as floats, so "23.5"
                // prints as 23.5 and "23" prints as 23.0.
                float curValue = Float.parseFloat(jsonObject.getString("curValue"));
                float warnValue = Float.parseFloat(jsonObject.getString("warnValue"));
                int type = jsonObject.getInt("type");
                String typeStr = jsonObject.getString("typeStr");
                // Example with type 1: the current and warning labels joined with 23.5℃ and 30.0℃,
                // separated by a comma.
                String message = activity.getString(R.string.airdetector_current) + typeStr + activity.getString(R.string.airdetector_value) + curValue
                        + unitOf(type) + "," + activity.getString(R.string.airdetector_warn_value) + warnValue + unitOf(type);


                showAirNotification(jsonElectric, jsonObject.getString("eleName")
                        + activity.getString(R.string.airdetector_push_alarm), message);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unit suffix for an air reading: 1 for ℃, 2 for %RH, 3 for ug/m3; any other type gets an
     * empty suffix.
     */
    private String unitOf(int type) {
        String unit = "";
        switch (type) {
            case 1:
                unit = "℃";
                break;
            case 2:
                unit = "%RH";
                break;
            case 3:
                unit = "ug/m3";
                break;
        }
        return unit;
    }

    //空气质量通知
    private void showAirNotification(JSONObject jsonElectric, String title, String text) {

        // Uses a fixed notification id, so each new air alarm replaces the previous one instead of
        // adding another.
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        /**
         * 显示的图标，
         * 提示文本信息，
         * 显示时间
         * 即左上角弹出的提示信息，类似短信
         */
        Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
        // Plays the default sound, and FLAG_AUTO_CANCEL removes the notification once it is
        // tapped.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        /**
         * 点击通知后，调用的界面
         */
        Intent intent = new Intent(activity, Airdetector.class);
        intent.putExtra("ElectricData", jsonElectric.toString());
        intent.putExtra("backName", activity.getString(R.string.back));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Uses the same request code every time with FLAG_UPDATE_CURRENT, so the pending intent
        // carries the latest alarm's electric data.
        PendingIntent preIntent = PendingIntent.getActivity(activity, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(activity.getPackageName(), R.layout.view_airdetector_notification);
        /**
         * 设置可能需要更新的对象
         * 但是需要Notification设置contentView,需要自定义Layout文件
         */
        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.msg, text);
        // The time shown is when the notification is built, in 24-hour hours and minutes.
        contentView.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm").format(new Date()));
        notification.contentView = contentView;
        /**
         * 点击通知后，调用intent的界面，和notification绑定
         */
        notification.contentIntent = preIntent;
        notificationManager.notify(R.string.app_name, notification);
    }

    /**
     * 将字符串版本号转换为int，便于比较
     */
    private int versionToInt(String version) {
        // Version comparison, such as the 400 and 520 thresholds, relies on the integer form
        // returned by AppUtils.versionCode.
        return AppUtils.versionCode(version);
    }

    /**
     * Handles the login reply from reconnect: records the server version, sets pendingRequests to
     * 1 on success or 2 otherwise, and either finishes the reconnect or shows the banner with the
     * server message.
     */
    private Callbacks.JsonCallback connectCallback = new Callbacks.JsonCallback() {

        @Override
        public void onResult(String data) {
            try {
                LogUtil.logError("reConnect：", data);
                activity.sendBroadcast(new Intent("cancel.loading.dialog"));
                JSONObject mJSONObject = new JSONObject(data);
                int authStatus = mJSONObject.getInt("status");
                // A server version below 400 causes every cache to be cleared and reset on each
                // reconnect.
                if (!mJSONObject.isNull("version")) {
                    String newVersion = mJSONObject.getString("version");
                    SysApplication.serverVersion = versionToInt(newVersion);
                    //兼容处理
                    if (SysApplication.serverVersion < 400) {
                        CacheManager.getInstance(activity).clearAllCaches();
                        activity.sendBroadcast(new Intent("com.boke.cache.reset"));
                    }
                }
                // Status 1 is the only success value; any other reply leaves pendingRequests at 2,
                // so later reconnect attempts are still allowed.
                SysApplication.pendingRequests = authStatus == 1 ? 1 : 2;
                // While in the background a failed reply follows the success path too, so no
                // banner is shown. Servers at 400 or above are asked for the last update number,
                // with the reply going to case 1120 of msgHandler.
                if (authStatus == 1 || !SysApplication.getInstance().isAppInForeground()) {
                    SysApplication.floorInfo = AppPrefs.getLastLoginInfo(activity);
                    if (SysApplication.serverVersion >= 400) {
                        SysApplication.getInstance().requestLastUpdateNo(msgHandler);
                    }
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }
                } else {
                    // A foreground failure shows the server's "msg" in the connection banner.
                    showConnectDialog(mJSONObject.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a banner at the top of the screen only on MainActivity, ElectricActivity, or
     * MainCommunityActivity with the community tab selected, and only when a last login exists; on
     * other screens the call does nothing.
     */
    public void showConnectDialog(String msg) {
        if (AppPrefs.getLastLoginInfo(activity) != null && activity != null
                && (activity instanceof MainActivity || activity instanceof ElectricActivity
                || (activity instanceof MainCommunityActivity && MainCommunityActivity.isCommunitySelected))) {


            // Any banner already showing is dismissed first so only one stays on screen.
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
            connectDialog = new Dialog(activity, R.style.dialog2);

            connectDialog.setContentView(R.layout.dialog_again_connect_network_layout);
            connectDialog = new Dialog(activity, R.style.dialog2);
            connectDialog.setContentView(R.layout.dialog_connect_state_top);
            // A null msg leaves the layout's own text.
            TextView msgTxt = (TextView) connectDialog.findViewById(R.id.msgTxt);
            if (msg != null) {
                msgTxt.setText(msg);
            }
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            WindowManager.LayoutParams params = connectDialog.getWindow().getAttributes();
            // Banner sizes: 50 dp high, full display width, pushed 45 dp down from the top edge,
            // with the background not dimmed.
            params.height = DensityUtil.dip2px(activity, 50);
            params.width = dm.widthPixels;
            params.y = DensityUtil.dip2px(activity, 45);
            connectDialog.getWindow().setGravity(Gravity.TOP);
            //调节灰色背景透明度[0-1]，默认0.5f
            params.dimAmount = 0f;
            connectDialog.show();
        }
    }

    /**
     * Posted by msgHandler; running reconnect from here makes canReconnect look at state as it is
     * after the delay.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };

    /**
     * Forwards firmware upgrade progress from "data" with an optional "msg" to receivers in this
     * package only.
     */
    private void showUpgradeProgress(JSONObject mJSONObject) {

        // -1 marks a missing or unreadable progress value, and no broadcast is sent for it.
        int progress = -1;
        String msg = null;
        try {
            progress = mJSONObject.getInt("data");
            if (mJSONObject != null && !mJSONObject.isNull("msg")) {
                msg = mJSONObject.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progress != -1) {
            Intent intent = new Intent("com.boke.smarthome.upgrade");
            intent.setPackage(activity.getPackageName());
            intent.putExtra("progress", progress);
            intent.putExtra("msg", msg);
            activity.sendBroadcast(intent);
        }

    }

    /**
     * Plain notice with one confirm button; used for what 1001, which is also the code preset on
     * the stop self-check request message.
     */
    private void showPromptDialog(final Context context, String serverInfo) {
        new ConfirmDialog2(context).builder()
                .setTitle(context.getString(R.string.prompt))
                .setMsg(serverInfo)
                .setPositiveButton(context.getString(R.string.sure), null)
                .show();
    }


    //确定对话框
    private void showSureDialog(final Context context, String serverInfo) {
        // Same dialog as showPromptDialog, used for what 1002, which is also the code preset on
        // the stop repair request message.
        new ConfirmDialog2(context).builder()
                .setTitle(context.getString(R.string.prompt))
                .setMsg(serverInfo)
                .setPositiveButton(context.getString(R.string.sure), null)
                .show();
    }

    //出错对话框
    private void showErrorDialog(String error) {
        // At most one error dialog exists; a new error while it is open only replaces the text,
        // and closing it clears the field so the next error builds a fresh dialog.
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(activity, R.style.dialog2, error);
            errorDialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorDialog.dismiss();
                    errorDialog = null;
                }
            });
            errorDialog.show();
        } else {
            errorDialog.messageText.setText(error);
        }
    }

    /**
     * Asks receivers to open QR scanning after a status 126 push.
     */
    private void sendScanQrcode() {
        Intent i = new Intent("com.boke.smarthome.scan.qrcode");
        activity.sendBroadcast(i);
    }

    /**
     * Passes the whole self-check push as JSON text to receivers in this package.
     */
    private void sendSelfCheck(JSONObject mJsonObject) {
        Intent i = new Intent("com.boke.smarthome.selfcheck");
        i.setPackage(activity.getPackageName());
        i.putExtra("data", mJsonObject.toString());
        activity.sendBroadcast(i);
    }


    /**
     * Sends the repair result to receivers in this package, then shows a dialog whose check button
     * opens RepairEleResultActivity with that same result.
     */
    private void showRepairResult(JSONObject jsonResult) {
        Intent i = new Intent("com.boke.smarthome.repair");
        i.setPackage(activity.getPackageName());
        i.putExtra("data", jsonResult.toString());
        activity.sendBroadcast(i);
        new ConfirmDialog2(activity).builder()
                .setTitle(activity.getString(R.string.prompt))
                .setMsg(activity.getString(R.string.repair_complete))
                .setPositiveButton(activity.getString(R.string.sure), null)
                .setNegativeButton(activity.getString(R.string.check), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RepairEleResultActivity.start(activity, jsonResult);
                    }
                })
                .show();
    }

    /**
     * Status 118 text, shown as a toast.
     */
    private void showToastMessage(final Context context, String serverInfo) {
        ToastUtil.showToast(context, serverInfo);
    }

    /**
     * Repair stopped notice. Servers below version 520 only get an acknowledge button; newer ones
     * also get a button that sends stopRepair to the gateway.
     */
    private void showRepairStop(final Context context, String serverInfo) {
        if (SysApplication.serverVersion < 520) {
            new ConfirmDialog2(context).builder()
                    .setTitle(context.getString(R.string.prompt))
                    .setMsg(serverInfo)
                    .setNegativeButton(context.getString(R.string.i_know), null)
                    .show();
        } else {
            new ConfirmDialog2(context).builder()
                    .setTitle(context.getString(R.string.prompt))
                    .setMsg(serverInfo)
                    .setPositiveButton(context.getString(R.string.stop_repair), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The request runs on a new thread and gets a msgHandler message
                            // preset to what 1002.
                            new Thread() {
                                @Override
                                public void run() {
                                    Message msg = msgHandler.obtainMessage();
                                    msg.what = 1002;
                                    request(context, "stopRepair\r\n", msg);
                                }
                            }.start();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.i_know), null)
                    .show();
        }
    }

    /**
     * Self-check stopped notice with a button that sends stopSelfChecking on a new thread, using a
     * msgHandler message preset to what 1001.
     */
    private void showSelfCheckStop(final Context context, String serverInfo) {
        new ConfirmDialog2(context).builder()
                .setTitle(context.getString(R.string.prompt))
                .setMsg(serverInfo)
                .setPositiveButton(context.getString(R.string.stop_check), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread() {
                            @Override
                            public void run() {
                                Message msg = msgHandler.obtainMessage();
                                msg.what = 1001;
                                request(context, "stopSelfChecking\r\n", msg);
                            }
                        }.start();
                    }
                })
                .setNegativeButton(context.getString(R.string.i_know), null)
                .show();
    }

    /**
     * Statuses 407 to 410 are passed as JSON text to music receivers in this package.
     */
    private void sendMusicChange(JSONObject mJsonObject) {
        Intent i = new Intent("com.boke.smarthome.music.change");
        i.setPackage(activity.getPackageName());
        i.putExtra("data", mJsonObject.toString());
        activity.sendBroadcast(i);
    }


}
