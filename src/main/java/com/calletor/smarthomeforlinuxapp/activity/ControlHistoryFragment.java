/*
 * Shows the server's device-control history as a pull-to-refresh grid and lets the user re-send
 * controls or delete entries from it. Each request goes through sendDatatoServer with a Message
 * from messageHandler, whose what code tells handleMessage how to treat the JSON reply. A history
 * reply feeds setHistoryData, which fills historyArrayCopy and electrics in the same order; every
 * adapter listener finds its row in both by the index in the clicked view's tag. Control listeners
 * build a command URL, record the row and old and new states in shared fields, and send through
 * sendControlCommand; the reply keeps or rolls back that state, then history reloads.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricControlAdapter2;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.eleactivity.Dimmer;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.ReconnectDialogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 控制历史记录
 */
public class ControlHistoryFragment extends BaseFragement {
    /**
     * Tag for the refresh log line in setHistoryData; the other log calls in this class pass their
     * own literal tags.
     */
    private String logTag = "ControlHistroyFrg";
    /**
     * Set from getActivity() in onCreateView and used there to get the LayoutInflater.
     */
    private Context context;
    private LinearLayout headLayout;
    private ImageButton clearButton;
    /**
     * Screen width in pixels, read in onCreate; the clear button's right edge is clamped to it
     * while dragging.
     */
    private int screenWidth;
    /**
     * Bottom limit for the dragged clear button's bottom coordinate: the display height less 150
     * pixels, set in onCreate.
     */
    private int dragBottomLimit;
    /**
     * Raw pointer position from the last DOWN or MOVE event. Each MOVE shifts the button by the
     * distance from this point and then resets it, so the drag is applied in small increments.
     */
    private int touchDownX;
    private int touchDownY;
    private ImageView emptyImage;
    private PullDownToRefreshGridView historyGridView;
    /**
     * Created on the first parsed history row and reused after that; all adapter listeners are
     * attached only at creation, and they read rows through the adapter's public electrics list at
     * click time.
     */
    private ElectricControlAdapter2 historyAdapter;
    /**
     * Row models for the grid, kept in the same order as historyArrayCopy by setHistoryData;
     * handleMessage clears it at the start of every history reply.
     */
    private ArrayList<Electric> electrics = new ArrayList<Electric>();
    /**
     * Row chosen by the last long click. deleteHistory reads its id and devId, so it must be set
     * before the delete dialog's confirm button runs.
     */
    private Electric selectedElectric;
    /**
     * Holds the confirm dialog most recently built for clear-all or single delete; each new dialog
     * replaces the reference.
     */
    private ConfirmDialog2 alertDialog;
    /**
     * Message what codes for the three history requests; they only need to differ from each other
     * and from TURN_ON_OR_OFF so handleMessage can route each reply.
     */
    private final int GET_HISTORY = 1024;
    private final int DEL_HISTORY = 1066;
    private final int CLEAR_HISTORY = 1067;
    /**
     * These four fields describe the one control awaiting a reply. -1 means none is tracked.
     */
    private int currentPosition = -1;//当前控制的设备的位置
    /**
     * Index into the chosen row's sub-switch list; updateStatusAfterResult reads it only when the
     * row JSON has MultiElectrics.
     */
    private int currentSubPosition = -1;//当前控制的多控设备的位置
    /**
     * State restored when a command fails or the reconnect prompt is declined. The seek bar sets
     * it from the bar's progress when a drag starts; the switch listener uses 0 or 1 and the
     * multi-lamp listener 0 or 255.
     */
    private int previousState = -1; //设备上一状态
    /**
     * State the pending command asks for; written into the row JSON when the reply has status 1.
     */
    private int newState = -1; //设备最新状态
    /**
     * Message what code for every device command reply, set by obtainControlMessage.
     */
    private final int TURN_ON_OR_OFF = 1022; //开或关

    /**
     * Screen size is read once here for the clear-button drag bounds. Example: on a 1080 by 1920
     * display screenWidth is 1080 and dragBottomLimit is 1770.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        dragBottomLimit = dm.heightPixels - 150;
    }

    /**
     * Inflates the layout, puts the grid's view into the head layout, wires the draggable clear
     * button, and asks for history at once when the server version allows it; otherwise the clear
     * button is hidden and a notice dialog is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ControlHistroy==", "onCreateView");
        context = getActivity();
        LayoutInflater inflater2 = LayoutInflater.from(context);
        View view = inflater2.inflate(R.layout.layout_control_histroy, null);
        headLayout = (LinearLayout) view.findViewById(R.id.head);
        emptyImage = (ImageView) view.findViewById(R.id.img);
        historyGridView = (PullDownToRefreshGridView) view.findViewById(R.id.gv);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        // Adds the view returned by the grid's getView() to the head layout with the weighted
        // layout parameters built just above.
        headLayout.addView(historyGridView.getView(), params2);
        historyGridView.setonRefreshListener(refreshListener);
        //清除全部
        clearButton = (ImageButton) view.findViewById(R.id.imgbtn_clear);
        // One touch listener both drags the button and opens the clear confirmation; returning
        // true for every event keeps the whole gesture with this listener.
        clearButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN only records the starting point; the button does not move until the
                        // first MOVE.
                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Delta since the last recorded raw point; it is added to all four edges
                        // so the button keeps its size while moving.
                        int x = (int) event.getRawX() - touchDownX;
                        int y = (int) event.getRawY() - touchDownY;

                        int l = v.getLeft() + x;
                        int t = v.getTop() + y;
                        int r = v.getRight() + x;
                        int b = v.getBottom() + y;
                        // 下面判断移动是否超出屏幕
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        // Each clamp pins one edge and rebuilds the opposite edge from the view's
                        // size. Example: screenWidth 1080, width 100, left 1000, move of +50: r
                        // becomes 1150, is pinned to 1080, and l becomes 980. Top is pinned at 0
                        // and bottom at dragBottomLimit the same way.
                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + v.getHeight();
                        }
                        if (b > dragBottomLimit) {
                            b = dragBottomLimit;
                            t = b - v.getHeight();
                        }
                        v.layout(l, t, r, b);
                        // Resetting the starting point makes the next MOVE use only its new
                        // increment; without it each MOVE would add the whole distance since DOWN
                        // again.
                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();
                        break;
                    // Every release opens the clear-all confirmation, including the end of a drag.
                    // The confirm button calls clearAllHistory; the cancel button is given no
                    // listener.
                    case MotionEvent.ACTION_UP:
                        alertDialog = new ConfirmDialog2(getActivity()).builder()
                                .setTitle(getString(R.string.msg_alert_title))
                                .setMsg(getString(R.string.msg_sure_clear_history))
                                .setNegativeButton(getString(R.string.cancel), null)
                                .setPositiveButton(getString(R.string.sure), new OnClickListener() {
                                    public void onClick(View v) {
                                        clearAllHistory();
                                    }
                                });
                        alertDialog.show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        //服务器版本低于340时不能获取历史记录
        if (SysApplication.serverVersion >= 340) {
            // The first load starts as soon as the view exists; its reply reaches messageHandler
            // with the GET_HISTORY code.
            loadHistory();
        } else {
            // On an older server the clear button is hidden and the notice dialog gets only a
            // title and message here, no buttons.
            clearButton.setVisibility(View.GONE);
            new ConfirmDialog2(getActivity()).builder()
                    .setTitle(getString(R.string.msg_alert_title))
                    .setMsg(getString(R.string.host_version_lower_msg)).show();
        }

        return view;
    }

    // 下拉刷新
    private PullDownToRefreshGridView.OnRefreshListener refreshListener = new PullDownToRefreshGridView.OnRefreshListener() {
        // The version test is repeated at every pull-down; on an older server a toast is shown
        // instead of the startup dialog and nothing is requested.
        @Override
        public void onRefresh() {
            //服务器版本低于340时不能获取历史记录
            if (SysApplication.serverVersion < 340) {
                ToastUtil.show(getActivity(), R.string.host_version_lower_msg);
            } else {
                loadHistory();
            }
        }
    };

    // 获取历史记录
    private void loadHistory() {
        // obtainMessage on messageHandler makes that handler the reply's target; the what code
        // selects the GET_HISTORY branch.
        Message msg = messageHandler.obtainMessage();
        msg.what = GET_HISTORY;
        sendDatatoServer("getHistoryCtrl", msg);
    }

    // 删除单个历史记录
    private void deleteHistory() {
        // Needs selectedElectric from the long-click listener. A success reply reloads the whole
        // list instead of removing one row locally.
        Message msg = messageHandler.obtainMessage();
        msg.what = DEL_HISTORY;
        sendDatatoServer("delHistoryCtrl?eid="
                + selectedElectric.getElectricId() + "&devId="
                + selectedElectric.getEleDevid(), msg);
    }

    // 删除所有历史记录
    private void clearAllHistory() {
        // Clears all history on the server; on status 1 handleMessage reloads the list and hides
        // the clear button.
        Message msg = messageHandler.obtainMessage();
        msg.what = CLEAR_HISTORY;
        sendDatatoServer("cleanHistoryCtrl", msg);
    }

    /**
     * The array last passed to setHistoryData.
     */
    private JSONArray historyArray = null;
    /**
     * Rows in grid order, read by every control listener and by updateStatusAfterResult. The rows
     * are the same JSONObject instances as in the reply, so MultiElectrics added by setHistoryData
     * and Status written after a command are stored in them.
     */
    private JSONArray historyArrayCopy = null;

    // 加载历史记录数据
    private void setHistoryData(JSONArray controlHistory) {
        // Rebuilds historyArrayCopy and electrics from a history reply, one row per array element,
        // in order. The adapter is created on the first row and given the list on later rows, and
        // the grid adapter, item listeners and empty-image visibility are set again after each
        // row. An empty array leaves both lists empty and sets nothing on the grid here.
        Log.i("DesktopFrag==", "setHistoryData");
        historyArray = controlHistory;

        historyArrayCopy = new JSONArray();
        electrics.clear();

        // A JSONException is caught per row, so a malformed row does not stop later rows from
        // being read.
        for (int i = 0; i < controlHistory.length(); i++) {
            JSONObject controlObject = (JSONObject) controlHistory.opt(i);
            try {
                // multilamp and DoublePanel rows get a one-entry MultiElectrics array made from
                // the row itself: its name, ZWavePort 1 and its Status when present. Example: a
                // row named Hall with Status 255 gets MultiElectrics holding one entry named Hall,
                // port 1, Status 255. This put replaces any MultiElectrics the server sent;
                // DoublePanel2 and DoublePanel3 keep the server's list.
                if (controlObject.getString("ElectricType").equals("multilamp") || controlObject.getString("ElectricType").equals("DoublePanel")) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ElectricName", controlObject.getString("ElectricName"));
                    jsonObject.put("ZWavePort", 1);
                    if (!controlObject.isNull("Status")) {
                        jsonObject.put("Status", controlObject.getInt("Status"));
                    }
                    jsonArray.put(jsonObject);
                    controlObject.put("MultiElectrics", jsonArray);
                }
                // The row goes into historyArrayCopy before its Electric is built, at the index
                // the Electric will take in electrics.
                historyArrayCopy.put(controlObject);
                Electric feectric = new Electric();
                // ElectricID, ElectricName, ElectricIcon, ElectricType, NodeId, Order and IsFailed
                // use getters that throw when the key is missing; Status and devId are read only
                // when present.
                feectric.setElectricId(controlObject.getInt("ElectricID"));
                feectric.setElectricName(controlObject.getString("ElectricName"));
                feectric.setElectricImg(controlObject.getString("ElectricIcon"));
                feectric.setElectricType(controlObject.getString("ElectricType"));
                feectric.setElectricNodeId(controlObject.getInt("NodeId"));
                feectric.setElectricOrder(controlObject.getInt("Order"));
                feectric.setElectricIsFailed(controlObject.getInt("IsFailed"));
                // ControlType is parsed only when present and not blank; otherwise 0 is stored.
                // Example: "3" gives 3, while "" or a missing key gives 0.
                feectric.setControlType(!controlObject.optString("ControlType").trim().equals("") ? controlObject.getInt("ControlType") : 0);
                if (!controlObject.isNull("Status")) {
                    feectric.setElectricStatus(controlObject.getInt("Status"));
                }
                if (!controlObject.isNull("devId")) {
                    feectric.setEleDevid(controlObject.getString("devId"));
                }

                // Rows without MultiElectrics get an empty sub-switch list rather than none.
                ArrayList<MultiElectric> mlist = new ArrayList<MultiElectric>();
                if (!controlObject.isNull("MultiElectrics")) {
                    JSONArray jsonArray = controlObject.getJSONArray("MultiElectrics");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        MultiElectric element = new MultiElectric();
                        JSONObject eleObj = (JSONObject) jsonArray.opt(j);
                        System.out.println("j:" + j);
                        element.setEleName(eleObj.getString("ElectricName"));
                        element.setElePort(eleObj.getInt("ZWavePort"));
                        if (!eleObj.isNull("Status")) {
                            element.setEleStatus(eleObj.getInt("Status"));
                        }
                        mlist.add(element);
                    }
                }
                feectric.setMulitList(mlist);

                electrics.add(feectric);

                // Listener setup happens once, when the adapter is first made; later loads keep
                // those listeners, which look rows up by position when tapped.
                if (historyAdapter == null) {
                    Log.i("ControlHistroy==", "setAdapter/" + electrics.size());
                    historyAdapter = new ElectricControlAdapter2(electrics, getActivity());
                    historyAdapter.setItemClickListener(createIconClickListener()); //电器图标点击事件
                    historyAdapter.setOnClickListener(createTurnOnListener());  //按钮开
                  historyAdapter.setOffClickListener(createTurnOffListener());    //按钮关
                    historyAdapter.setPowerClickListener(createPowerListener()); //电源按钮
                    historyAdapter.setSeekBarListener(createSeekBarListener()); //滑动条
                    historyAdapter.setLampPanelClickListener(createMultiLampListener());//多色灯
                    historyAdapter.setDimmerPanelClickListener(createDimmerListener());//调光灯，跳转事件
                    historyAdapter.setSwitchCheckedListener(createSwitchListener()); //开关按钮
                    historyAdapter.setStopClickListener(createStopListener());//双按钮停止按钮
                } else {
                    Log.i(logTag, "refresh/" + electrics.size());
                    historyAdapter.setElectrics(electrics);
                }
                // The adapter and both item listeners are set on the grid again after every parsed
                // row.
                historyGridView.setAdapter(historyAdapter);
                historyGridView
                        .setOnItemLongClickListener(itemLongClickListener);
                historyGridView.setOnItemClickListener(itemClickListener);
                if (electrics.size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the device page for a tapped cell; positions at or beyond the current list size are
     * ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            LogUtil.logInfo("item", "list=" + electrics.size() + "/pos="
                    + position);
            if (position < electrics.size()) {
                Electric electric = electrics.get(position);
                Log.i("itemClick==", "pos=" + position + "/" + electric.getElectricName());
                openElectric(electric);
            }
        }
    };

    /**
     * A long press stores the row in selectedElectric and asks before deleting it. Returning true
     * marks the long click as consumed, so the normal item click does not fire as well.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {

            if (position < electrics.size()) {
                selectedElectric = electrics.get(position);

                alertDialog = new ConfirmDialog2(getActivity())
                        .builder()
                        .setMsg(getString(R.string.msg_del_one_history))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.sure), deleteClickListener);
                alertDialog.show();
            }

            return true;
        }
    };

    /**
     * Builds the same clear-all confirmation as the clear button's release, with clearAllHistory
     * on confirm.
     */
    private OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDialog = new ConfirmDialog2(getActivity())
                    .builder()
                    .setTitle(getString(R.string.msg_alert_title))
                    .setMsg(getString(R.string.msg_sure_clear_history))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.sure),
                            new OnClickListener() {
                                public void onClick(View v) {
                                    clearAllHistory();
                                }
                            });
            alertDialog.show();
        }
    };

    /**
     * Confirm action of the single-delete dialog; it deletes whatever selectedElectric holds when
     * pressed.
     */
    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteHistory();
        }
    };

    /**
     * Handles every server reply. msg.obj is parsed as JSON with an integer status and an optional
     * msg; when obj is null or does not parse, status stays -1 and the text falls back to the
     * ERROR string. Status 1 means success in every branch, and for history 2 means there are no
     * records.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The base class's dialog is dismissed before any branch runs.
            if (dialog != null) {
                dialog.dismissDialog();
            }

            int status = -1;
            String statusMsg = "";
            // The fallback text needs the activity; when getActivity() is null, statusMsg stays
            // empty.
            if (getActivity() != null) {
                statusMsg = getActivity().getString(R.string.ERROR);
            }
            JSONObject statusObject = null;
            if (msg.obj != null) {
                try {
                    // If the JSON parses but has no status key, getInt throws and status stays -1,
                    // so the reply is treated like a failure.
                    statusObject = new JSONObject(msg.obj.toString());
                    status = statusObject
                            .getInt("status");
                    if (!statusObject.isNull("msg")) {
                        statusMsg = statusObject
                                .getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            switch (msg.what) {
                case GET_HISTORY:
                    // The list is emptied and the adapter notified before parsing, so a failed or
                    // empty reply shows an empty grid instead of the previous rows.
                    electrics.clear();
                    if (historyAdapter != null) {
                        historyAdapter.notifyDataSetChanged();
                    }
                    // The pull-down indicator is ended for every history reply, successful or not.
                    historyGridView.onRefreshComplete();
                    if (status == 1) {
                        clearButton.setVisibility(View.VISIBLE);
                        try {
                            // A reply without a data array throws here and is caught, leaving the
                            // cleared grid.
                            JSONArray history = statusObject.getJSONArray("data");
                            setHistoryData(history);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else if (status == 2) {
                        // With no records the server text is shown, clear-all is hidden because
                        // nothing is left to clear, and the empty image appears over the emptied
                        // grid.
                        ToastUtil.show(getActivity(), statusMsg);
                        clearButton.setVisibility(View.GONE);
                        historyGridView.setAdapter(historyAdapter);
                        emptyImage.setVisibility(View.VISIBLE);//显示空图标
                    } else {
                        ToastUtil.show(getActivity(), statusMsg);
                    }
                    break;
                // Delete and clear succeed on status 1, after which the list is fetched again so
                // the grid matches the server.
                case DEL_HISTORY:
                    dialog.dismissDialog();
                    if (status == 1) {
                        loadHistory();
                    } else {
                        ToastUtil.show(getActivity(), statusMsg);
                    }
                    break;
                case CLEAR_HISTORY:
                    dialog.dismissDialog();
                    // After a successful clear the button is hidden at once, before the reload
                    // reply arrives.
                    if (status == 1) {
                        loadHistory();
                        clearButton.setVisibility(View.GONE);
                    } else {
                        ToastUtil.show(getActivity(), statusMsg);
                    }
                    break;
                // A command reply first keeps or rolls back the tracked row state, then reloads
                // history from the server and shows the server's msg, or the fallback, whether the
                // command worked or not.
                case TURN_ON_OR_OFF:
                    dialog.dismissDialog();
                    updateStatusAfterResult(status);
                    loadHistory();
                    ToastUtil.show(getActivity(), statusMsg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送控制命令.
     *
     * @param url      命令内容
     * @param isFailed 设备的 IsFailed 值
     */
    protected void sendControlCommand(final String url, final int isFailed) {
        // When node checking is on and the row's IsFailed is 1, the reconnect prompt decides: yes
        // sends the same URL, no rolls the shown state back through updateStatusAfterResult(0).
        // Otherwise the command goes out at once. Both send paths use obtainControlMessage, so the
        // reply reaches the TURN_ON_OR_OFF branch.
        LogUtil.logInfo("历史控制==", "control....");

        if (!needsConfirmation(isFailed)) {
            sendDatatoServer(url, obtainControlMessage());
        } else {
            ReconnectDialogHelper dialogHelper = new ReconnectDialogHelper(
                    getActivity());
            dialogHelper.setResultCallback(new ReconnectDialogHelper.ResultCallback2() {
                @Override
                public void onResult(boolean bSend) {
                    if (bSend) {
                        sendDatatoServer(url, obtainControlMessage());
                    } else {
                        // 0 counts as failure in updateStatusAfterResult, restoring previousState
                        // without contacting the server.
                        updateStatusAfterResult(0);
                    }
                }
            });
            dialogHelper.show();
        }
    }

    /**
     * 获取控制消息
     */
    protected Message obtainControlMessage() {
        // Gives the reply the TURN_ON_OR_OFF code so handleMessage routes it to the rollback step.
        Message msg = messageHandler.obtainMessage();
        msg.what = TURN_ON_OR_OFF;
        return msg;
    }

    /**
     * 更新设备状态
     *
     * @param result 1：成功，其他：失败
     */
    private void updateStatusAfterResult(int result) {
        // With currentPosition -1 or beyond the list, optJSONObject returns null and nothing
        // changes. Rows without MultiElectrics track the row Status; others track the sub-switch
        // at currentSubPosition. On failure both the adapter model and the JSON return to
        // previousState; on success only the JSON gets newState, and the model keeps what the
        // listener set. Example: multilamp row 2 switched on has previousState 0 and newState 255;
        // a status 0 reply sets its sub-switch 0 back to 0 in both.
        JSONObject controlObject = historyArrayCopy.optJSONObject(currentPosition);
        if (controlObject != null) {
            try {

                if (controlObject.isNull("MultiElectrics")) {
                    if (result != 1) {
                        historyAdapter.electrics.get(currentPosition).setElectricStatus(previousState);
                        controlObject.put("Status", previousState);
                    } else {
                        controlObject.put("Status", newState);
                    }
                } else {
                    if (result != 1) {
                        historyAdapter.electrics.get(currentPosition).getMulitList().get(currentSubPosition).setEleStatus(previousState);
                        controlObject.getJSONArray("MultiElectrics")
                                .getJSONObject(currentSubPosition)
                                .put("Status", previousState);
                    } else {
                        controlObject.getJSONArray("MultiElectrics")
                                .getJSONObject(currentSubPosition)
                                .put("Status", newState);
                    }
                }
                // The redraw follows either outcome so the grid shows the kept or restored value.
                historyAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected OnClickListener createIconClickListener() {
        OnClickListener oncClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's tag holds the row index as text; a tap opens the device page like a
                // cell tap.
                int position = Integer.parseInt(v.getTag().toString());
                Log.i("hisIconOnClickListener", "pos=" + position);
                if (position < electrics.size()) {
                    Electric electric = electrics.get(position);
                    openElectric(electric);
                }
            }
        };
        return oncClickListener;
    }

    /**
     * 打开设备
     */
    protected void openElectric(Electric electric) {
        // Packs the row into the JSON that device pages read from the ElectricData extra, picks
        // the page by ElectricType through DeviceRouter and starts it. A type with no page gives a
        // null intent and nothing happens. With node checking on and IsFailed 1 the reconnect
        // prompt comes first; without the prompt, curtain rows are not opened.
        if (electric != null) {
            JSONObject eleObj = new JSONObject();
            try {
                eleObj.put("ElectricIcon", electric.getElectricImg());
                eleObj.put("ElectricName", electric.getElectricName());
                eleObj.put("NodeId", electric.getElectricNodeId());
                eleObj.put("Status", electric.getElectricStatus());
                eleObj.put("ZWavePort", electric
                        .getElectricZwavePort());
                eleObj.put("ElectricType", electric.getElectricType());
                eleObj.put("ElectricID", electric.getElectricId());
                eleObj.put("ControlType", electric.getControlType());
                eleObj.put("devId", electric.getEleDevid());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            try {
                final Intent intent = DeviceRouter.createDeviceIntent(
                        getActivity(), eleObj.getString("ElectricType"));
                if (intent != null) {
                    intent.putExtra("ElectricData", eleObj.toString());
                    intent.putExtra("backName", "快捷列表");
                    intent.putExtra("isIRDevice", electric.isIRDevice());
                    LogUtil.logInfo("onClick==", eleObj.toString() + "");
                    //需要确认时先弹出确认框
                    if (needsConfirmation(electric.getElectricIsFailed())) {
                        ReconnectDialogHelper dialogHelper = new ReconnectDialogHelper(
                                getActivity());
                        dialogHelper.setResultCallback(new ReconnectDialogHelper.ResultCallback2() {
                            @Override
                            public void onResult(boolean bSend) {
                                if (bSend) {
                                    startActivity(intent);
                                }
                            }
                        });

                        dialogHelper.show();
                    } else {
                        if (!eleObj.getString("ElectricType").equals(
                                "curtain")) {
                            startActivity(intent);
                        }
                    }

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 判断是否需要进行重连确认提示操作.
     */
    protected boolean needsConfirmation(int isFailed) {
        // Both conditions are needed: the node-check preference must be on and IsFailed must be
        // exactly 1; any other IsFailed value sends without asking.
        return AppPrefs.isNodeCheckEnabled(getActivity()) && isFailed == 1;
    }

    /**
     * Builds the on-button listener. The button tag holds the row index; the row's JSON from
     * historyArrayCopy picks the command by ControlType and then ElectricType, in the order below,
     * and the device id is appended before sending. Only switchSocket rows set newState and change
     * the shown state before the reply.
     */
    protected OnClickListener createTurnOnListener() {
        OnClickListener oncClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("事件", "onBtnOnClickListener");
                int currentControlPosition = Integer.parseInt(v.getTag()
                        .toString());

                if (historyAdapter != null
                        && currentControlPosition < historyAdapter.electrics
                        .size()) {
                    int isFailed = historyAdapter.electrics.get(currentControlPosition).getElectricIsFailed();
                    // currentPosition is stored before the URL is built so the command reply is
                    // matched to this row.
                    currentPosition = currentControlPosition;
                    JSONObject controlObject = (JSONObject) historyArrayCopy.opt(currentControlPosition);
                    String response = null;
                    try {
                        String devId = null;
                        if (!controlObject.isNull("devId")) {
                            devId = controlObject.getString("devId");
                        }
                        // ControlType 3 marks an IR device, sent as button 0 on its channel; a
                        // blank or missing ControlType is not IR. Example: ControlType "3" with
                        // ElectricID 7 and ZWavePort 2 gives
                        // sendIR2cmd?eid=7&channel=2&btnIndex=0.
                        int iscontrolType = (!controlObject.optString("ControlType").trim().equals("")) ? (controlObject.getInt("ControlType") == 3 ? 1 : 0) : 0;
                        int electricID = (!controlObject.isNull("ElectricID")) ? controlObject.getInt("ElectricID") : 0;
                        String electricType = controlObject.getString("ElectricType");

                        if (iscontrolType == 1) {
                            response = "sendIR2cmd?eid="
                                    + controlObject.getString("ElectricID")
                                    + "&channel="
                                    + controlObject.getString("ZWavePort")
                                    + "&btnIndex=0";
                        } else if ("aircond2g".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "airBoxOpen?nid="
                                    + controlObject.getString("NodeId")
                                    + "&eid="
                                    + controlObject.getString("ElectricID");
                        } else if ("zxt110".equals(controlObject
                                .getString("ElectricType"))
                                || "ZXT110".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "zxt110Open?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("alarm".equals(controlObject
                                .getString("ElectricType"))
                                || "JTB100806".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "alarmOpen?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("standardswitchpanel".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "basicOn?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("watervalve".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "switchOn?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("aircond".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "sendLearnedCmd?eid="
                                    + controlObject.getString("ElectricID")
                                    + "&channel="
                                    + controlObject.getString("ZWavePort")
                                    + "&btnIndex=0";
                        } else if ("wifiProjector".equals(controlObject
                                .getString("ElectricType"))
                                || "wifiAir".equals(controlObject
                                .getString("ElectricType"))) {
                            response = DeviceRouter.buildPowerOnUrl(controlObject
                                    .getString("ElectricType"), controlObject
                                    .getInt("ElectricID"), devId);
                        } else if ("curtain".equals(controlObject
                                .get("ElectricType"))) {
                            response = "setOn?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("daikinPPanel".equals(controlObject
                                .get("ElectricType"))) {
                            response = "daikinOpen?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("VRVAircond".equals(electricType)) {
                            response = "VRVairPower?eid="
                                    + electricID
                                    + "&Onoff=1";
                        } else {
                            // Any type not matched above, switchSocket included, gets the generic
                            // setOn by node id.
                            if ("switchSocket".equals(controlObject.getString("ElectricType"))) {
                                newState = 1;
                                //直接改变后
                                historyAdapter.electrics.get(currentControlPosition).setElectricStatus(newState);
                                historyAdapter.notifyDataSetChanged();
                            }
                            response = "setOn?nid="
                                    + controlObject.getString("NodeId");
                        }

                        //加上devid参数
                        response = response + "&devId=" + devId;
                        // devId is appended whether or not the row has one; Java string
                        // concatenation writes a missing id as the text null.
                        sendControlCommand(response, isFailed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        return oncClickListener;
    }

    /**
     * Off-button counterpart of the on listener: the same type order, with Close and Off commands,
     * IR button 1, Onoff=0 and power-off URLs, and switchSocket shown as 0 before the reply.
     */
    protected OnClickListener createTurnOffListener() {
        OnClickListener oncClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("事件", "offBtnOnClickListener");
                int currentControlPosition = Integer.parseInt(v.getTag()
                        .toString());

                if (historyAdapter != null
                        && currentControlPosition < historyAdapter.electrics
                        .size()) {

                    Electric ee = historyAdapter.electrics.get(currentControlPosition);
                    int isFailed = historyAdapter.electrics.get(currentControlPosition).getElectricIsFailed();
                    currentPosition = currentControlPosition;
                    JSONObject controlObject = (JSONObject) historyArrayCopy
                            .opt(currentControlPosition);
                    String response = null;
                    try {
                        String devId = null;
                        if (!controlObject.isNull("devId")) {
                            devId = controlObject.getString("devId");
                        }
                        boolean iscontrolType = (!controlObject.optString("ControlType").trim().equals("")) ? (controlObject.getInt("ControlType") == 3 ? true : false) : false;

                        int electricID = 0;
                        if (!controlObject.isNull("ElectricID")) {
                            electricID = controlObject.getInt("ElectricID");
                        }
                        String electricType = controlObject.getString("ElectricType");

                        if (iscontrolType) {
                            response = "sendIR2cmd?eid="
                                    + controlObject.getString("ElectricID")
                                    + "&channel="
                                    + controlObject.getString("ZWavePort")
                                    + "&btnIndex=1";
                        } else if ("aircond2g".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "airBoxClose?nid="
                                    + controlObject.getString("NodeId")
                                    + "&eid="
                                    + controlObject.getString("ElectricID");
                        } else if ("zxt110".equals(controlObject
                                .getString("ElectricType"))
                                || "ZXT110".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "zxt110Close?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("alarm".equals(controlObject
                                .getString("ElectricType"))
                                || "JTB100806".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "alarmClose?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("standardswitchpanel".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "basicOff?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("watervalve".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "switchOff?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("aircond".equals(controlObject
                                .getString("ElectricType"))) {
                            response = "sendLearnedCmd?eid="
                                    + controlObject.getString("ElectricID")
                                    + "&channel="
                                    + controlObject.getString("ZWavePort")
                                    + "&btnIndex=1";
                        } else if ("wifiProjector".equals(controlObject
                                .getString("ElectricType"))
                                || "wifiAir".equals(controlObject
                                .getString("ElectricType"))) {
                            response = DeviceRouter.buildPowerOffUrl(controlObject
                                    .getString("ElectricType"), controlObject
                                    .getInt("ElectricID"), devId);
                        } else if ("curtain".equals(controlObject
                                .get("ElectricType"))) {
                            response = "setOff?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("daikinPPanel".equals(controlObject
                                .get("ElectricType"))) {
                            response = "daikinClose?nid="
                                    + controlObject.getString("NodeId");
                        } else if ("VRVAircond".equals(electricType)) {
                            response = "VRVairPower?eid="
                                    + electricID + "&Onoff=0";
                        } else {

                            if ("switchSocket".equals(controlObject
                                    .getString("ElectricType"))) {
                                newState = 0;
                                //直接改变后
                                historyAdapter.electrics
                                        .get(currentControlPosition)
                                        .setElectricStatus(newState);
                                historyAdapter.notifyDataSetChanged();
                            }
                            response = "setOff?nid="
                                    + controlObject.getString("NodeId");
                        }

                        //加上devid参数
                        if (!controlObject.isNull("devId")) {
                            // Here devId is appended only when the row JSON has one, and the value
                            // is taken from the Electric model rather than from the JSON.
                            response = response + "&devId=" + ee.getEleDevid();
                        }
                        sendControlCommand(response, isFailed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        };
        return oncClickListener;
    }

    /**
     * Power button for IR and Wi-Fi appliances. ElectricID and ZWavePort must both be present in
     * the row JSON; a missing one throws before anything is sent. No state is shown or tracked
     * before the reply.
     */
    protected OnClickListener createPowerListener() {
        OnClickListener oncClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("事件", "powerOnClickListener");
                int currentControlPosition = Integer.parseInt(v.getTag()
                        .toString());
                if (historyAdapter != null
                        && currentControlPosition < historyAdapter.electrics
                        .size()) {

                    Electric ee = historyAdapter.electrics.get(currentControlPosition);
                    int isFailed = historyAdapter.electrics.get(currentControlPosition).getElectricIsFailed();
                    // The power command tracks no row state, so its reply changes no row.
                    currentPosition = -1;
                    JSONObject controlObject = (JSONObject) historyArrayCopy.opt(currentControlPosition);
                    try {
                        int electricID = controlObject.getInt("ElectricID");
                        int zwavePort = controlObject.getInt("ZWavePort");
                        String electricType = controlObject.getString("ElectricType");
                        boolean iscontrolType = (!controlObject.optString("ControlType").trim().equals("")) ? (controlObject.getInt("ControlType") == 3 ? true : false) : false;
                        if (iscontrolType) {
                            String url = "sendIR2PowerCmd?eid="
                                    + electricID
                                    + "&channel="
                                    + zwavePort
                                    + "&devId="
                                    + ee.getEleDevid();
                            sendControlCommand(url, isFailed);
                        } else if ("wifiDVD".equals(electricType) || "wifiFan".equals(electricType)
                                || "wifiDVB".equals(electricType)
                                || "wifiTV".equals(electricType)) {
                            // For wifiDVD, wifiFan, wifiDVB and wifiTV the URL comes from
                            // DeviceRouter, which is given the device id, and the id is then
                            // appended again as a devId parameter.
                            String response = DeviceRouter.buildPowerOnUrlAlt(electricType, electricID, ee.getEleDevid());
                            //加上devid参数
                            response = response + "&devId=" + ee.getEleDevid();
                            sendControlCommand(response, isFailed);
                        } else {

                            // Every other non-IR row gets the generic sendPowerCmd with the row's
                            // channel and device id.
                            String url = "sendPowerCmd?eid="
                                    + electricID
                                    + "&channel="
                                    + zwavePort
                                    + "&devId="
                                    + ee.getEleDevid();
                            sendControlCommand(url, isFailed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        return oncClickListener;
    }

    protected OnSeekBarChangeListener createSeekBarListener() {
        OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            // Only the end of a drag sends a command; onStartTrackingTouch stores the starting
            // progress in previousState so a failed reply can restore it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress();
                int currentControlPosition = Integer.parseInt(seekBar.getTag()
                        .toString());
                Log.i("事件", "seekBarChangeListener" + currentControlPosition
                        + "/historyAdapter" + historyAdapter);
                if (historyAdapter != null
                        && currentControlPosition < historyAdapter.electrics
                        .size()) {
                    int isFailed = historyAdapter.electrics.get(
                            currentControlPosition).getElectricIsFailed();
                    currentPosition = currentControlPosition;
                    // The released progress is both the sent value and newState. Example: dragging
                    // a multidimmer from 20 to 60 sends setLightness with value=60 and sets the
                    // model to 60; a failed reply restores 20.
                    newState = value;
                    JSONObject controlObject = (JSONObject) historyArrayCopy.opt(currentPosition);
                    String nodeId = null;
                    String elecrticType = null;
                    String devId = null;
                    try {
                        nodeId = controlObject.getString("NodeId");
                        elecrticType = controlObject.getString("ElectricType");
                        if (!controlObject.isNull("devId")) {
                            devId = controlObject.getString("devId");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String response;
                    // multidimmer rows set lightness; every other row with a seek bar is sent as a
                    // position.
                    if (elecrticType.equals("multidimmer")) {
                        response = "setLightness?nid=" + nodeId + "&value="
                                + newState + "&devId=" + devId;
                        sendControlCommand(response, isFailed);
                    } else {
                        response = "setPosition?nid=" + nodeId + "&value="
                                + newState + "&devId=" + devId;
                        sendControlCommand(response, isFailed);
                    }
                    // The model takes the new value right after sending, so the grid keeps the bar
                    // where the user released it.
                    historyAdapter.electrics.get(currentControlPosition)
                            .setElectricStatus(newState);
                } else {
                    // For an index beyond the list the bar returns to the progress saved when the
                    // drag started.
                    seekBar.setProgress(previousState);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                previousState = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        };
        return listener;
    }

    /**
     * 该方法用于多色灯和双控面板，它们的结构是一样的。
     */
    protected View.OnClickListener createMultiLampListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("事件", "multilampSwitchOnClickListener");
                // The tag has the form row:bit, for example 3:1 for sub-switch 1 of row 3; any
                // other shape is ignored.
                String switchInfo = v.getTag().toString();
                String[] infos = switchInfo.split(":");
                if (infos.length == 2) {
                    int currentControlPosition = Integer.parseInt(infos[0]);
                    if (historyAdapter != null && currentControlPosition < historyAdapter.electrics
                            .size()) {
                        Electric electric = historyAdapter.electrics.get(currentControlPosition);
                        Log.i("ElectricActivity:",
                                electric.getElectricName() + "/i:"
                                        + currentControlPosition + "/eleType:"
                                        + electric.getElectricType());
                        int isFailed = electric.getElectricIsFailed();
                        String ele2DeviceId = electric.getEleDevid();
                        int currentControlBit = Integer
                                .parseInt(infos[1]);
                        currentPosition = currentControlPosition;
                        currentSubPosition = currentControlBit;
                        JSONObject controlObject = (JSONObject) historyArrayCopy
                                .opt(currentControlPosition);
                        System.out.println("currentControlPosition:" + currentControlPosition);
                        try {
                            // A multilamp row has one sub-switch, added in setHistoryData, so the
                            // bit from the tag is replaced by 0 and the whole node is switched
                            // with setOn or setOff.
                            boolean isSingle = controlObject.getString("ElectricType").equals("multilamp") ?
                                    true : false;
                            String elecType = controlObject.getString("ElectricType");
                            Log.i("isSingle:", isSingle + "/ElectricType:" + controlObject.getString("ElectricType"));
                            if (isSingle) {
                                // The sub-switch's shown state picks the direction: above 0 counts
                                // as on, so the tap sends off; 0 sends on. Example: status 255
                                // sends setOff with previousState 255 and newState 0.
                                boolean status = (historyAdapter.electrics.get(currentControlPosition).getMulitList().get(0).getEleStatus() > 0) ? true : false;
                                currentSubPosition = 0;
                                if (!status) {
                                    String response = "setOn?nid=" + controlObject.getString("NodeId")
                                            + "&devId=" + ele2DeviceId;
                                    sendControlCommand(response, isFailed);
                                    previousState = 0;
                                    newState = 255;
                                } else {
                                    String response = "setOff?nid=" + controlObject.getString("NodeId")
                                            + "&devId=" + ele2DeviceId;
                                    sendControlCommand(response, isFailed);
                                    previousState = 255;
                                    newState = 0;
                                }
                            } else {
                                // The DoublePanel family uses SetDCP. Plain DoublePanel sends bit
                                // -1 with its single added entry; DoublePanel2 and DoublePanel3
                                // send the chosen sub-switch's own ZWavePort.
                                if (elecType.equals("DoublePanel") || (elecType.equals("DoublePanel2")) || elecType.equals("DoublePanel3")) {
                                    JSONObject eleObject = (JSONObject) controlObject.getJSONArray("MultiElectrics").opt(currentSubPosition);
                                    Log.i("双控", eleObject.toString());
                                    boolean flag = (historyAdapter.electrics.get(currentControlPosition).getMulitList().get(currentSubPosition).getEleStatus() > 0) ? true : false;
                                    String index = elecType.equals("DoublePanel") ? "-1" : eleObject.getString("ZWavePort");
                                    if (!flag) {
                                        String response = "SetDCP?nid="
                                                + electric.getElectricNodeId()
                                                + "&bit=" + index + "&value=255"
                                                + "&devId=" + ele2DeviceId;
                                        sendControlCommand(response, isFailed);
                                        previousState = 0;
                                        newState = 255;
                                    } else {
                                        String response = "SetDCP?nid="
                                                + electric.getElectricNodeId()
                                                + "&bit=" + index + "&value=0"
                                                + "&devId=" + ele2DeviceId;
                                        sendControlCommand(response, isFailed);
                                        previousState = 255;
                                        newState = 0;
                                    }
                                } else {
                                    //多控

                                    JSONObject eleObject = (JSONObject) controlObject.getJSONArray(
                                            "MultiElectrics").opt(currentSubPosition);
                                    // Other multi-switch rows use setSwitch, with the sub-switch's
                                    // ZWavePort as the bit and 255 or 0 as the value.
                                    boolean flag = (historyAdapter.electrics.get(
                                            currentControlPosition).getMulitList().get(
                                            currentSubPosition).getEleStatus() > 0) ? true : false;
                                    if (!flag) {
                                        String response = "setSwitch?nid="
                                                + controlObject
                                                .getString("NodeId")
                                                + "&bit="
                                                + eleObject
                                                .getString("ZWavePort")
                                                + "&value=255"
                                                + "&devId="
                                                + ele2DeviceId;
                                        sendControlCommand(response, isFailed);
                                        previousState = 0;
                                        newState = 255;
                                    } else {
                                        String response = "setSwitch?nid="
                                                + controlObject
                                                .getString("NodeId")
                                                + "&bit="
                                                + eleObject
                                                .getString("ZWavePort")
                                                + "&value=0"
                                                + "&devId="
                                                + ele2DeviceId;
                                        sendControlCommand(response, isFailed);
                                        previousState = 255;
                                        newState = 0;
                                    }
                                }

                            }
                            // The chosen sub-switch shows newState at once;
                            // updateStatusAfterResult later keeps it or restores previousState
                            // using the row and sub indexes set above.
                            historyAdapter.electrics.get(
                                    currentControlPosition).getMulitList()
                                    .get(currentSubPosition).setEleStatus(newState);
                            historyAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        return listener;
    }

    protected View.OnClickListener createDimmerListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("事件", "dimmerOnClickListener");
                // The tag has the form row:bit as in the multi-lamp listener. Instead of sending a
                // command, this opens the Dimmer page with the row JSON and the control bit; a
                // result callback is set on Dimmer just before each start, on both the prompt and
                // direct paths.
                String parameter = v.getTag().toString();
                String[] values = parameter.split(":");
                if (values.length == 2) {
                    int currentControlPosition = Integer.parseInt(values[0]);
                    if (historyAdapter != null && currentControlPosition < historyAdapter.electrics.size()) {
                        Electric e2 = historyAdapter.electrics.get(currentControlPosition);
                        if (e2 != null) {
                            LogUtil.logInfo("调光灯--", e2.getElectricName() + "/" + e2.getEleDevid());
                        }
                        int isFailed = historyAdapter.electrics.get(currentControlPosition).getElectricIsFailed();
                        int controlBit = Integer.parseInt(values[1]);
                        JSONObject jsonObject = (JSONObject) historyArrayCopy.opt(currentControlPosition);
                        final Intent intent = new Intent(getActivity(), Dimmer.class);
                        intent.putExtra("ElectricData", jsonObject.toString());
                        intent.putExtra("currentControlBit", controlBit);

                        //需要确认时先弹出确认框
                        if (needsConfirmation(historyAdapter.electrics.get(currentControlPosition).getElectricIsFailed())) {
                            ReconnectDialogHelper dialogHelper = new ReconnectDialogHelper(
                                    getActivity());
                            dialogHelper.setResultCallback(new ReconnectDialogHelper.ResultCallback2() {
                                @Override
                                public void onResult(boolean bSend) {
                                    if (bSend) {
                                        Dimmer.setResultCallback(createDimmerCallback());
                                        startActivity(intent);
                                    }
                                }
                            });
                            dialogHelper.show();
                        } else {
                            Dimmer.setResultCallback(createDimmerCallback());
                            startActivity(intent);
                        }
                    }
                }

            }
        };
        return listener;
    }

    /**
     * Makes a new callback object for each Dimmer launch.
     */
    private DeviceCallbacks.ResultCallback2 createDimmerCallback() {
        DeviceCallbacks.ResultCallback2 resultCallback2 = new DeviceCallbacks.ResultCallback2() {
        };
        return resultCallback2;
    }

    protected OnCheckedChangeListener createSwitchListener() {
        OnCheckedChangeListener oncCheckListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Log.i("事件", "onCheckedChangeListener");
                // Checked means on: previousState 0 and newState 1, then turnOnDevice; unchecked
                // is the reverse with turnOffDevice. The model is set to newState after the
                // command is built, so a failed reply or a declined prompt brings back the other
                // value.
                int currentControlPosition = Integer.parseInt(buttonView
                        .getTag().toString());

                if (historyAdapter != null
                        && currentControlPosition < historyAdapter.electrics
                        .size()) {

                    int isFailed = historyAdapter.electrics.get(
                            currentControlPosition).getElectricIsFailed();
                    currentPosition = currentControlPosition;
                    if (isChecked) {

                        previousState = 0;
                        newState = 1;
                        turnOnDevice(currentControlPosition, isFailed);
                    } else {
                        previousState = 1;
                        newState = 0;
                        turnOffDevice(currentControlPosition, isFailed);
                    }
                    historyAdapter.electrics.get(currentControlPosition)
                            .setElectricStatus(newState);
                }
            }
        };
        return oncCheckListener;
    }


    /**
     * 开电器
     */
    private void turnOnDevice(int currentControlPosition, int isFailed) {
        // Builds the on command from the row JSON like the on-button listener but with fewer
        // types: aircond2g, aircond, curtain and VRVAircond have no branch here and fall through
        // to setOn by node id. The row's devId is appended and the command goes through
        // sendControlCommand.
        JSONObject controlObject = (JSONObject) historyArrayCopy
                .opt(currentControlPosition);
        Log.i("开启电器", controlObject.toString());
        try {

            // Same IR test as the button listeners: ControlType 3 means IR button 0, and a blank
            // or missing value means not IR.
            boolean iscontrolType = (!controlObject.optString("ControlType").trim().equals("")) ?
                    (controlObject.getInt("ControlType") == 3 ? true : false) : false;
            String devId = null;
            if (!controlObject.isNull("devId")) {
                devId = controlObject.getString("devId");
            }
            String response;
            if (iscontrolType) {  //红外 开
                response = "sendIR2cmd?eid="
                        + controlObject.getString("ElectricID")
                        + "&channel="
                        + controlObject.getString("ZWavePort")
                        + "&btnIndex=0";
            } else if ("zxt110".equals(controlObject
                    .getString("ElectricType"))
                    || "ZXT110".equals(controlObject
                    .getString("ElectricType"))) {
                response = "zxt110Open?nid="
                        + controlObject.getString("NodeId");
            } else if ("alarm".equals(controlObject
                    .getString("ElectricType"))
                    || "JTB100806".equals(controlObject
                    .getString("ElectricType"))) {
                response = "alarmOpen?nid="
                        + controlObject.getString("NodeId");
            } else if ("standardswitchpanel".equals(controlObject.getString("ElectricType"))) {
                response = "basicOn?nid="
                        + controlObject.getString("NodeId");
            } else if ("watervalve".equals(controlObject.getString("ElectricType"))) {
                response = "switchOn?nid="
                        + controlObject.getString("NodeId");
            } else if ("wifiProjector".equals(controlObject
                    .getString("ElectricType"))
                    || "wifiAir".equals(controlObject
                    .getString("ElectricType"))) {//投影仪的电源
                response = DeviceRouter
                        .buildPowerOnUrl(controlObject
                                        .getString("ElectricType"),
                                controlObject.getInt("ElectricID"), devId);
            } else if ("daikinPPanel".equals(controlObject.get("ElectricType"))) {
                response = "daikinOpen?nid="
                        + controlObject.getString("NodeId");
            } else {
                // switchSocket sets newState 1, the value the switch listener already chose, and
                // redraws before the reply.
                if ("switchSocket".equals(controlObject.getString("ElectricType"))) {
                    newState = 1;
                    //直接改变后
                    historyAdapter.electrics
                            .get(currentControlPosition)
                            .setElectricStatus(newState);
                    historyAdapter.notifyDataSetChanged();
                }
                response = "setOn?nid=" + controlObject.getString("NodeId");
            }

            //加上devid参数
            response = response + "&devId=" + devId;
            sendControlCommand(response, isFailed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 关电器
     */
    private void turnOffDevice(int currentControlPosition, int isFailed) {
        String response;
        try {
            // Off counterpart of turnOnDevice with the same type list: IR button 1, Close,
            // basicOff, switchOff and power-off URLs, and setOff for every other type.
            JSONObject controlObject = (JSONObject) historyArrayCopy.opt(currentControlPosition);
            boolean iscontrolType = (!controlObject.optString("ControlType").trim().equals("")) ?
                    (controlObject.getInt("ControlType") == 3 ? true : false) : false;
            String devId = null;
            if (!controlObject.isNull("devId")) {
                devId = controlObject.getString("devId");
            }
            if (iscontrolType) {  //红外 关
                response = "sendIR2cmd?eid="
                        + controlObject.getString("ElectricID")
                        + "&channel="
                        + controlObject.getString("ZWavePort")
                        + "&btnIndex=1";
            } else if ("zxt110".equals(controlObject.getString("ElectricType")) || "ZXT110".equals(controlObject.getString("ElectricType"))) {
                response = "zxt110Close?nid="
                        + controlObject.getString("NodeId");
            } else if ("alarm".equals(controlObject
                    .getString("ElectricType"))
                    || "JTB100806".equals(controlObject
                    .getString("ElectricType"))) {
                response = "alarmClose?nid="
                        + controlObject.getString("NodeId");
            } else if ("standardswitchpanel".equals(controlObject.getString("ElectricType"))) {
                response = "basicOff?nid="
                        + controlObject.getString("NodeId");
            } else if ("watervalve".equals(controlObject.getString("ElectricType"))) {
                response = "switchOff?nid="
                        + controlObject.getString("NodeId");
            } else if ("wifiProjector".equals(controlObject.getString("ElectricType"))
                    || "wifiAir".equals(controlObject.getString("ElectricType"))) {
                response = DeviceRouter.buildPowerOffUrl(controlObject
                        .getString("ElectricType"), controlObject
                        .getInt("ElectricID"), devId);
            } else if ("daikinPPanel".equals(controlObject.get("ElectricType"))) {
                response = "daikinClose?nid=" + controlObject.getString("NodeId");
            } else {
                if ("switchSocket".equals(controlObject.getString("ElectricType"))) {
                    newState = 0;
                    //直接改变后
                    historyAdapter.electrics.get(currentControlPosition)
                            .setElectricStatus(newState);
                    historyAdapter.notifyDataSetChanged();
                }
                response = "setOff?nid=" + controlObject.getString("NodeId");
            }

            //加上devid参数
            response = response + "&devId=" + devId;
            sendControlCommand(response, isFailed);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 这是停止按钮。点击时发送一个停止命令给节点服务器。
     */
    protected View.OnClickListener createStopListener() {
        // Sends setStopRun for the row's node, adding devId when the row has one; currentPosition
        // is set so the reply is handled through the TURN_ON_OR_OFF branch like other commands.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("事件", "stopBtnOnClickListener");
                String tag = v.getTag().toString();
                int currentControlPosition = Integer.parseInt(tag);
                if (historyAdapter != null && currentControlPosition < historyAdapter.electrics.size()) {
                    int isFailed = historyAdapter.electrics.get(currentControlPosition).getElectricIsFailed();
                    currentPosition = currentControlPosition;
                    JSONObject controlObject = (JSONObject) historyArrayCopy.opt(currentControlPosition);
                    try {
                        String response = "setStopRun?nid=" + controlObject.getString("NodeId");
                        //加上devid参数
                        if (!controlObject.isNull("devId")) {
                            response = response + "&devId=" + controlObject.getString("devId");
                        }
                        sendControlCommand(response, isFailed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        return listener;
    }


    /**
     * Overrides the base class hook with no action.
     */
    @Override
    public void clearDataList() {

    }
}
