/*
 * Shows the electrics linked to one camera in a pull-to-refresh list and sends each control action
 * to the server as a query-style command. On resume it requests the list, and the handler's
 * R.string.get_result branch passes the reply to loadElectrics. loadElectrics builds Electric
 * models and a parallel shownJson array, then creates an adapter whose listeners map button,
 * switch and seek actions to command URLs. Before sending, the listeners record the row index,
 * child indexes, previous status and pending status in fields. When the what=6 reply arrives,
 * updateElectricStatus reads those fields to keep or roll back the change. The fields hold one
 * command at a time, so they must be set before sendDatatoServer is called, and the next command
 * overwrites them.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricAdapter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.Dimmer;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.ElectricStatusUtil;
import com.calletor.smarthomeforlinuxapp.unit.RefreshListView;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.landalia.activity.ApMonitorActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraEleFragment extends BaseFragement {
    /**
     * Raw array from the last list reply, including entries that loadElectrics drops.
     * updateElectricStatus and onDataUpdate treat it being null or empty as "nothing loaded yet".
     */
    private JSONArray electricJson;
    /**
     * Holds only the entries kept by loadElectrics, in the same order as electrics, so index i
     * names the same device in both. Status writes go into these objects.
     */
    private JSONArray shownJson;
    /**
     * Model list handed to the adapter. loadElectrics reuses and clears it rather than replacing
     * it, and onDataUpdate edits it in place by row index.
     */
    private List<Electric> electrics;
    private LinearLayout addLayout;
    private String username = "";
    private ElectricAdapter adapter;
    /**
     * Passed to each new adapter, so edit mode survives a reload. toggleDeleteMode flips it only
     * once an adapter exists.
     */
    private boolean deleteMode = false;
    //电器的下标Index
    private int electricIndex = -1;
    /**
     * Child position inside the row's MultiElectrics list, or inside a conjoined panel's list.
     * updateElectricStatus returns early when it is negative or past the end.
     */
    private int multiIndex = -1;
    /**
     * Position inside the row's ConjoinedPanels list. It is used only for types whose name
     * contains "SLLTC" and for the sub-panel listeners.
     */
    private int slltcIndex = -1;
    private int previousStatus = -1; // 上一次状态
    /**
     * Together with previousStatus, this is read when the command reply arrives. On success
     * pendingStatus is written into the JSON, and on failure previousStatus is restored. Values
     * are 0/1 for the check switch, 0/255 for bulbs, or the seek-bar progress.
     */
    private int pendingStatus = -1; // 将要设置状态
    private RefreshListView listView;

    /**
     * setCameraInfo sets devId and cameraId, and both go into the list and delete requests.
     */
    private String devId;
    private int cameraId;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_camera_ele, container, false);
        addLayout = (LinearLayout) rootView.findViewById(R.id.layout_add_electric);
        // Adding an electric is delegated to the host activity. The host is cast to
        // ApMonitorActivity, and the null check covers clicks that arrive after the fragment is
        // detached.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApMonitorActivity activity = (ApMonitorActivity) getActivity();
                if (activity != null) activity.addElectric();
            }
        });
        listView = (RefreshListView) rootView.findViewById(R.id.gv_camera_ele);
        listView.setOnItemLongClickListener(longClickListener);
        // The refresh waits 500 ms on a background thread and then posts what=1. The handler
        // reloads the list on the main thread, while onPostExecute collapses the header.
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // 模拟网络延时操作
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posting from doInBackground works because the Handler delivers on the
                        // looper of the thread that created it, here the fragment's main thread.
                        handler.sendEmptyMessage(1);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // 收起下拉刷新控件
                        listView.onRefreshComplete();
                    }

                }.execute();
            }
        });


        return rootView;
    }

    @Override
    public void findView() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void onDestroy() {
        // Unregisters from the handler list shared through GatewayListDialog, which onResume adds
        // this handler to, so messages stop reaching a destroyed fragment.
        GatewayListDialog.getHandlers().remove(handler);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Registered again on every resume, so CameraControlActivity's delete toggle calls this
        // fragment.
        CameraControlActivity.setDeleteListener(createDeleteCallback());
        // A fresh dialog is created on each resume. The handler dismisses whichever instance is
        // current when a reply arrives.
        dialog = new SendDataDialog(getActivity(), false, "camera");
        // 查询电器列表
        requestElectricList();
        // The shared list is null-checked before use. In onDestroy it is dereferenced without that
        // check.
        if (GatewayListDialog.getHandlers() != null)
            GatewayListDialog.getHandlers().add(handler);
        super.onResume();
    }

    @Override
    public void clearDataList() {

    }

    /**
     * Must run before onResume, because requestElectricList builds its URL from these fields. "" +
     * tempname turns a null name into the text "null" rather than leaving the field null.
     */
    public void setCameraInfo(String tempname, int tempid, String tempDevid) {
        username = "" + tempname;
        cameraId = tempid;
        devId = tempDevid;
        System.out.println("cameraId" + tempid);
        Log.d(CameraEleFragment.class.getName(), tempname + " " + tempid);
    }

    /**
     * Does nothing until the first list load has created an adapter.
     */
    public void updateDeleteMode() {
        if (adapter != null)
            adapter.setEditMode(deleteMode);
    }

    /**
     * A null array leaves the list and adapter untouched. Otherwise every entry is parsed again
     * and only entries DeviceRouter reports as standard are kept. Each kept entry becomes an
     * Electric, and the same JSONObject is appended to shownJson. A JSONException inside one entry
     * skips that whole entry, both the model and the JSON, so the two lists stay aligned. Example:
     * entries A (standard), B (not standard) and C (standard) give electrics [A, C] and shownJson
     * [A, C].
     */
    public void loadElectrics(JSONArray electricJson) {
        if (electricJson != null) {

            this.electricJson = electricJson;
            // Rebuilt on every load so its indexes match the electrics list built below.
            shownJson = new JSONArray();
            if (electrics == null) {
                electrics = new ArrayList<>();
            } else {
                electrics.clear();
            }
            LogUtil.logInfo("setDialogData", "CamAssedEles");
            for (int i = 0; i < electricJson.length(); i++) {

                JSONObject electric = (JSONObject) electricJson.opt(i);
                try {
                    // ElectricType, ElectricID, ElectricName, ElectricIcon, NodeId and Order are
                    // read with get methods, so if any is absent the JSONException drops the
                    // entry.
                    if (DeviceRouter.isStandardDevice(electric.getString("ElectricType"))) {
                        Electric e = new Electric();
                        e.setElectricId(electric.getInt("ElectricID"));
                        e.setElectricName(electric.getString("ElectricName"));
                        e.setElectricImg(electric.getString("ElectricIcon"));
                        e.setElectricType(electric.getString("ElectricType"));
                        e.setElectricNodeId(electric.getInt("NodeId"));
                        e.setElectricOrder(electric.getInt("Order"));

                        // isNull is true for both an absent key and a JSON null, so optional
                        // fields keep the Electric defaults in either case.
                        if (!electric.isNull("Status"))
                            e.setElectricStatus(electric.getInt("Status"));
                        if (!electric.isNull("devId"))
                            e.setEleDevid(electric.getString("devId"));
                        if (!electric.isNull("IsRoute")) {
                            e.setIsRoute(electric.getInt("IsRoute"));
                        }
                        if (!electric.isNull("Reversal")) {
                            e.setReversal(electric.getInt("Reversal"));
                        }
                        // Each child needs ElectricName and ZWavePort, and a missing child key
                        // drops the whole parent entry. Children keep their array order, which the
                        // bulb listener's child index and onDataUpdate's bit - 1 rely on.
                        ArrayList<MultiElectric> multiechildLst = new ArrayList<MultiElectric>();
                        if (!electric.isNull("MultiElectrics")) {
                            JSONArray multiElectric = electric.getJSONArray("MultiElectrics");
                            for (int j = 0; j < multiElectric.length(); j++) {
                                MultiElectric mE = new MultiElectric();
                                JSONObject me = (JSONObject) multiElectric.opt(j);
                                mE.setEleName(me.getString("ElectricName"));
                                mE.setElePort(me.getInt("ZWavePort"));
                                if (!me.isNull("Status")) {
                                    mE.setEleStatus(me.getInt("Status"));
                                }
                                multiechildLst.add(mE);
                            }
                        }
                        // Each ConjoinedPanels item becomes an Electric with only a type, name,
                        // icon, optional port and status, plus its own child list. It carries no
                        // node id, so commands for it use the parent's node id and devId.
                        ArrayList<Electric> slltcechildLst = new ArrayList<Electric>();
                        if (!electric.isNull("ConjoinedPanels")) {
                            JSONArray slltcList = electric.getJSONArray("ConjoinedPanels");
                            for (int j = 0; j < slltcList.length(); j++) {
                                Electric E = new Electric();
                                JSONObject e1 = (JSONObject) slltcList.opt(j);
                                E.setElectricType(e1.getString("ElectricType"));
                                E.setElectricName(e1.getString("ElectricName"));
                                E.setElectricImg(e1.getString("ElectricIcon"));

                                ArrayList<MultiElectric> mE = new ArrayList<MultiElectric>();
                                if (!e1.isNull("MultiElectrics")) {
                                    JSONArray multiElectric = e1.getJSONArray("MultiElectrics");
                                    for (int m = 0; m < multiElectric.length(); m++) {
                                        MultiElectric m1 = new MultiElectric();
                                        JSONObject me = (JSONObject) multiElectric.opt(m);
                                        m1.setEleName(me.getString("ElectricName"));
                                        m1.setElePort(me.getInt("ZWavePort"));
                                        if (!me.isNull("Status")) {
                                            m1.setEleStatus(me.getInt("Status"));
                                        }
                                        mE.add(m1);
                                    }
                                }
                                E.setMulitList(mE);
                                if (!e1.isNull("ZWavePort")) {
                                    E.setElectricZwavePort(e1.getInt("ZWavePort"));
                                }
                                if (!e1.isNull("Status")) {
                                    E.setElectricStatus(e1.getInt("Status"));
                                }
                                slltcechildLst.add(E);
                            }
                        }
                        // Both lists are set even when empty, so later code can call getMulitList
                        // and getSlltcList on any loaded row without a null check.
                        e.setMulitList(multiechildLst);
                        e.setSlltcList(slltcechildLst);
                        electrics.add(e);
                        // put stores the same object that electricJson holds, so status writes
                        // into shownJson are visible through electricJson too.
                        shownJson.put(electric);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (electrics != null && electrics.size() > 0) {
            }
            //adapter用于展示和获取按钮调用用。

            adapter = new ElectricAdapter(getActivity(), electrics, deleteMode);
            // The tag is the row index as an Integer. The command is chosen by electric type:
            // commonCurtain is addressed by electric id (eid), every other type by node id (nid),
            // and any type not listed falls back to setOn. Example: an 86TypeSocket on node 12
            // sends setSwitch?nid=12&bit=-1&value=255&devId=… .
            adapter.setOnButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    electricIndex = index;
                    Electric ele = adapter.electrics.get(index);
                    String type = ele.getElectricType();
                    // what=6 sends the reply to the handler branch that dismisses the dialog and
                    // calls updateElectricStatus.
                    Message msg = handler.obtainMessage();
                    msg.what = 6;
                    if (adapter.electrics.get(index).getElectricType().equals("alarm") || adapter.electrics.get(index).getElectricType().equals("JTB100806")) {
                        sendDatatoServer("alarmOpen?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);

                    } else if (adapter.electrics.get(index).getElectricType().equals("standardswitchpanel")) {
                        sendDatatoServer("basicOn?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (adapter.electrics.get(index).getElectricType().equals("watervalve")) {
                        sendDatatoServer("switchOn?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (type.equals("curtain")) {
                        sendDatatoServer("setOff?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (type.equals("commonCurtain")) {
                        sendDatatoServer(String.format("openCurtain?eid=%d&devId=%s", ele.getElectricId(), ele.getEleDevid()), msg);
                    } else if (ele.getElectricType().equals("daikinPPanel")) {
                        sendDatatoServer("daikinOpen?nid=" + ele.getElectricNodeId() + "&devId=" + ele.getEleDevid(), msg);
                    } else if (type.equals("86TypeSocket")) {
                        sendDatatoServer(String.format("setSwitch?nid=%d&bit=%d&value=%d&devId=%s", ele.getElectricNodeId(), -1, 255, ele.getEleDevid()), msg);
                    } else {
                        sendDatatoServer("setOn?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    }
                }
            });

            // The tag is parsed through toString, so it may be an Integer or a String. The status
            // is written to the model before the reply as an optimistic update, and a failed reply
            // restores previousStatus through updateElectricStatus.
            adapter.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int index = Integer.parseInt(buttonView.getTag().toString());
                    electricIndex = index;
                    Message msg = handler.obtainMessage();
                    msg.what = 6;
                    if (isChecked) {
                        // The check switch works in 0/1: turning it on records previous 0 and
                        // pending 1, and turning it off records the reverse.
                        previousStatus = 0;
                        pendingStatus = 1;
                        sendDatatoServer("setOn?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else {
                        previousStatus = 1;
                        pendingStatus = 0;
                        sendDatatoServer("setOff?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    }
                    adapter.electrics.get(index).setElectricStatus(pendingStatus);
                }
            });


            // Mirrors the on-button mapping with the closing command for each type. For
            // 86TypeSocket it sends value 0 instead of 255.
            adapter.setOffButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    electricIndex = index;
                    Electric ele = adapter.electrics.get(index);
                    String type = ele.getElectricType();
                    Message msg = handler.obtainMessage();
                    msg.what = 6;
                    if (adapter.electrics.get(index).getElectricType().equals("alarm") || adapter.electrics.get(index).getElectricType().equals("JTB100806")) {
                        sendDatatoServer("alarmClose?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (adapter.electrics.get(index).getElectricType().equals("standardswitchpanel")) {
                        sendDatatoServer("basicOff?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (adapter.electrics.get(index).getElectricType().equals("watervalve")) {
                        sendDatatoServer("switchOff?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (type.equals("curtain")) {
                        sendDatatoServer("setOn?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (type.equals("commonCurtain")) {
                        sendDatatoServer(String.format("closeCurtain?eid=%d&devId=%s", ele.getElectricId(), ele.getEleDevid()), msg);
                    } else if (ele.getElectricType().equals("daikinPPanel")) {
                        sendDatatoServer("daikinClose?nid=" + ele.getElectricNodeId() + "&devId=" + ele.getEleDevid(), msg);
                    } else if (type.equals("86TypeSocket")) {
                        sendDatatoServer(String.format("setSwitch?nid=%d&bit=%d&value=%d&devId=%s", ele.getElectricNodeId(), -1, 0, ele.getEleDevid()), msg);
                    } else {
                        sendDatatoServer("setOff?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    }
                }
            });

            // Only alarm, commonCurtain and the general setStopRun case are handled. commonCurtain
            // again uses the electric id, and the rest use the node id.
            adapter.setStopButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    electricIndex = index;
                    Electric ele = adapter.electrics.get(index);
                    String type = ele.getElectricType();
                    Message msg = handler.obtainMessage();
                    msg.what = 6;
                    if (ele.getElectricType().equals("alarm")) {
                        sendDatatoServer("alarmClose?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (type.equals("commonCurtain")) {
                        sendDatatoServer(String.format("setCurtainStopRun?eid=%d&devId=%s", ele.getElectricId(), ele.getEleDevid()), msg);
                    } else {
                        sendDatatoServer("setStopRun?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    }
                }
            });
            // onStartTrackingTouch saves the starting progress as previousStatus, and
            // onStopTrackingTouch sends the final level. Example: dragging a multidimmer from 30
            // to 70 gives previous 30 and pending 70, and sends
            // setLightness?nid=…&value=70&devId=… .
            adapter.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int index = (Integer) seekBar.getTag();
                    electricIndex = index;
                    Electric ele = adapter.electrics.get(index);
                    String type = ele.getElectricType();
                    Message msg = handler.obtainMessage();
                    msg.what = 6;
                    int level = seekBar.getProgress();
                    pendingStatus = level;
                    if (adapter.electrics.get(index).getElectricType().equals("multidimmer")) {
                        sendDatatoServer("setLightness?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&value=" + level + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (adapter.electrics.get(index).getElectricType().equals("DoubleControlDimmer1")) {
                        sendDatatoServer("SetDCD?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&value=" + level + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    } else if (type.equals("commonCurtain")) {
                        sendDatatoServer(String.format("setCurtainPos?eid=%d&value=%d&devId=%s", ele.getElectricId(), level, ele.getEleDevid()), msg);
                    } else {
                        sendDatatoServer("setPosition?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&value=" + level + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                    }
                    // Optimistic update of the model. A failed reply restores the level saved when
                    // the drag started.
                    adapter.electrics.get(index).setElectricStatus(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    previousStatus = seekBar.getProgress();
                }

                // Intermediate progress is ignored, so a command goes out only when the user
                // releases the bar.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                }
            });
            // The tag is "row:child". Example: "3:1" picks electrics[3] and its child 1. multilamp
            // and DoublePanel toggle the row's own status. DoublePanel2 and DoublePanel3 toggle a
            // child through SetDCP, and other types toggle a child through setSwitch. In each
            // case, a status of 0 sends 255 and anything else sends 0.
            adapter.setBulbClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    String[] indexes = tag.split(":");
                    int index = Integer.parseInt(indexes[0]);
                    int multiIndex = Integer.parseInt(indexes[1]);

                    ImageView img = null;
                    if (v instanceof ImageView)
                        img = (ImageView) v;
                    electricIndex = index;
                    // The local multiIndex shadows the field, so the field is set through the
                    // outer-class reference for updateElectricStatus to read.
                    CameraEleFragment.this.multiIndex = multiIndex;
                    Message msg = handler.obtainMessage();
                    msg.what = 6;
                    if (adapter.electrics.get(index).getElectricType().equals("multilamp")) {
                        if (adapter.electrics.get(index).getElectricStatus() == 0) {
                            sendDatatoServer("setOn?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                            adapter.electrics.get(index).setElectricStatus(255);
                            pendingStatus = 255;
                            previousStatus = 0;
                            img.setImageResource(R.drawable.bulb_on);
                        } else {
                            sendDatatoServer("setOff?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                            adapter.electrics.get(index).setElectricStatus(0);
                            img.setImageResource(R.drawable.bulb_off);
                            pendingStatus = 0;
                            previousStatus = 255;
                        }
                    } else if (adapter.electrics.get(index).getElectricType().equals("DoublePanel")) {
                        if (adapter.electrics.get(index).getElectricStatus() == 0) {
                            // bit -1 addresses the panel as a whole rather than a single port.
                            sendDatatoServer("SetDCP?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&bit=" + -1 + "&value=255&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                            adapter.electrics.get(index).setElectricStatus(255);
                            pendingStatus = 255;
                            previousStatus = 0;
                            img.setImageResource(R.drawable.bulb_on);
                        } else {
                            sendDatatoServer("SetDCP?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&bit=" + -1 + "&value=0&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                            adapter.electrics.get(index).setElectricStatus(0);
                            img.setImageResource(R.drawable.bulb_off);
                            pendingStatus = 0;
                            previousStatus = 255;
                        }
                    } else if (adapter.electrics.get(index).getElectricType().equals("DoublePanel2") || adapter.electrics.get(index).getElectricType().equals("DoublePanel3")) {
                        // The child's ZWavePort, not its list position, goes into the bit
                        // parameter. The child index from the tag must be inside the row's
                        // MultiElectrics list.
                        if (adapter.electrics.get(index).getMulitList().get(multiIndex).getEleStatus() == 0) {
                            sendDatatoServer("SetDCP?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&bit=" + adapter.electrics.get(index).getMulitList().get(multiIndex).getElePort() + "&value=255&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                            adapter.electrics.get(index).getMulitList().get(multiIndex).setEleStatus(255);
                            pendingStatus = 255;
                            previousStatus = 0;
                            img.setImageResource(R.drawable.bulb_on);
                        } else {
                            sendDatatoServer("SetDCP?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&bit=" + adapter.electrics.get(index).getMulitList().get(multiIndex).getElePort() + "&value=0&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                            pendingStatus = 0;
                            previousStatus = 255;
                            adapter.electrics.get(index).getMulitList().get(multiIndex).setEleStatus(0);
                            img.setImageResource(R.drawable.bulb_off);
                        }
                    } else {
                        if (adapter.electrics.get(index).getMulitList().get(multiIndex).getEleStatus() == 0) {
                            sendDatatoServer("setSwitch?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&bit=" + adapter.electrics.get(index).getMulitList().get(multiIndex).getElePort() + "&value=255&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                            adapter.electrics.get(index).getMulitList().get(multiIndex).setEleStatus(255);
                            pendingStatus = 255;
                            previousStatus = 0;
                            img.setImageResource(R.drawable.bulb_on);
                        } else {
                            sendDatatoServer("setSwitch?nid=" + adapter.electrics.get(index).getElectricNodeId() + "&bit=" + adapter.electrics.get(index).getMulitList().get(multiIndex).getElePort() + "&value=0&devId=" + adapter.electrics.get(index).getEleDevid(), msg);
                            pendingStatus = 0;
                            previousStatus = 255;
                            adapter.electrics.get(index).getMulitList().get(multiIndex).setEleStatus(0);
                            img.setImageResource(R.drawable.bulb_off);
                        }
                    }

                }
            });
            adapter.setDimmerClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tag format is "row:controlBit". The row indexes the kept entries, and the whole
                    // JSON entry is passed to the Dimmer screen.
                    String tag = (String) v.getTag();
                    String[] indexes = tag.split(":");
                    int index = Integer.parseInt(indexes[0]);
                    int controlBit = Integer.parseInt(indexes[1]);

                    JSONObject eleData = null;
                    try {
                        eleData = CameraEleFragment.this.shownJson.getJSONObject(index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The target screen gets the full entry as a string plus the control bit taken
                    // from the tag.
                    Intent intent = new Intent(getActivity(), Dimmer.class);
                    intent.putExtra("ElectricData", eleData.toString());
                    intent.putExtra("currentControlBit", controlBit);
                    startActivityForResult(intent, 0);
                    // The callback is registered after the activity is started, and it overrides
                    // none of ResultCallback2's methods.
                    Dimmer.setResultCallback(createResultCallback());
                }
            });


            // Opens the device screen that DeviceRouter picks for the row's type, passing the
            // entry's JSON under "Electricdata". This key differs in case from the "ElectricData"
            // key the Dimmer screen receives. If getJSONObject fails, for example on an index
            // outside shownJson, the exception is caught and the click does nothing.
            adapter.setIconClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        int index = (Integer) v.getTag();
                        if (CameraEleFragment.this.shownJson.getJSONObject(index) == null)
                            return;

                        if (CameraEleFragment.this.shownJson != null && index < CameraEleFragment.this.shownJson.length()) {
                            Intent intent = DeviceRouter.createDeviceIntent(getActivity(), adapter.electrics.get(index).getElectricType());
                            intent.putExtra("Electricdata", CameraEleFragment.this.shownJson.getJSONObject(index).toString());
                            // Started from the activity, so the result is delivered to the
                            // activity's onActivityResult rather than this fragment's.
                            getActivity().startActivityForResult(intent, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //以下是多子面板
            adapter.setSubBulbClickListener(createSwitchListener());

            // The sub-panel seek bar and the open, close and stop buttons below get their own
            // listeners, whose tags carry a conjoined-panel index.
            adapter.setRoomSeekListener(createSeekBarListener());

            adapter.setTurnOnListener(slltcOpenListener);
            adapter.setTurnOffListener(slltcCloseListener);
            adapter.setStopListener(slltcStopListener);

            listView.setAdapter(adapter);
        }
    }

    /**
     * Expects the tag "row:panel:child", and any other shape is ignored. Node id and devId come
     * from the parent row, and the method is SetDCP when the panel type contains "DoublePanel",
     * otherwise setSwitch. DoublePanel and multilamp panels toggle the panel's own status on its
     * ZWavePort, while other panels toggle one child on the child's port. Example: tag "0:2:1" on
     * a DoublePanel2 whose child 1 is off sends SetDCP?nid=N&bit=<child port>&value=255 and
     * records previous 0 and pending 255.
     */
    protected OnClickListener createSwitchListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img = (ImageView) v;
                LogUtil.logInfo("事件", "multilampSwitchOnClickListener");
                String tag = v.getTag().toString();
                String[] indexes = tag.split(":");

                if (indexes.length == 3) {

                    // The shared indexes are assigned before the adapter and range checks, so they
                    // change even when this click then returns.
                    electricIndex = Integer.parseInt(indexes[0]);
                    slltcIndex = Integer.parseInt(indexes[1]);
                    multiIndex = Integer.parseInt(indexes[2]);
                    if (adapter == null)
                        return;
                    if (electricIndex < adapter.electrics.size()) {
                        Electric electric = adapter.electrics.get(electricIndex);
                        Electric electric2 = electric.getSlltcList().get(slltcIndex);
                        String type = electric2.getElectricType();
                        int nodeId = electric.getElectricNodeId();
                        String method = "setSwitch";
                        if (type.contains("DoublePanel")) {
                            method = "SetDCP";
                        }
                        List<MultiElectric> mulitEles = electric2.getMulitList();
                        int isRoute = electric2.getElectricIsFailed();
                        String devId = electric.getEleDevid();
                        boolean isPanel = type.equals("DoublePanel") || type.equals("multilamp");
                        if (!isPanel) {
                            // Any status above 0 counts as on, so values such as 1 or 255 both
                            // lead to an off command.
                            boolean isOn = mulitEles.get(multiIndex).getEleStatus() > 0;
                            if (!isOn) {
                                sendCommand(method + "?nid=" + nodeId + "&bit=" + mulitEles.get(multiIndex).getElePort() + "&value=255&devId=" + devId, isRoute);
                                previousStatus = 0;
                                pendingStatus = 255;
                            } else {
                                sendCommand(method + "?nid=" + nodeId + "&bit=" + mulitEles.get(multiIndex).getElePort() + "&value=0&devId=" + devId, isRoute);
                                previousStatus = 255;
                                pendingStatus = 0;
                            }
                            // Optimistic update of the child status. The reply then goes to
                            // updateElectricStatus, which hands conjoined-panel rows to
                            // ElectricStatusUtil.
                            adapter.electrics.get(electricIndex).getSlltcList().get(slltcIndex).getMulitList().get(multiIndex).setEleStatus(pendingStatus);

                        } else {
                            boolean isOn = electric2.getElectricStatus() > 0;
                            if (!isOn) {
                                sendCommand(method + "?nid=" + nodeId + "&bit=" + electric2.getElectricZwavePort() + "&value=255&devId=" + devId, isRoute);
                                previousStatus = 0;
                                pendingStatus = 255;
                            } else {
                                sendCommand(method + "?nid=" + nodeId + "&bit=" + electric2.getElectricZwavePort() + "&value=0&devId=" + devId, isRoute);
                                previousStatus = 255;
                                pendingStatus = 0;
                            }
                            adapter.electrics.get(electricIndex).getSlltcList().get(slltcIndex).setElectricStatus(pendingStatus);
                        }
                        // Redraws right away so the bulb icon reflects the optimistic state before
                        // the reply.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }

    /**
     * Expects the tag "row:panel". The level goes to the conjoined panel's ZWavePort on the
     * parent's node: multidimmer uses setBitLightness and rollershutter uses setSwitch. Example:
     * releasing a rollershutter bar at 40 sends setSwitch?nid=N&bit=<port>&value=40&devId=… . When
     * the adapter is missing or the row is out of range, the bar snaps back to the level saved at
     * touch start.
     */
    protected SeekBar.OnSeekBarChangeListener createSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.logInfo("事件", "seekBarChangeListener");
                String tag = seekBar.getTag().toString();
                String[] indexes = tag.split(":");
                if (indexes.length == 2) {
                    int level = seekBar.getProgress();
                    electricIndex = Integer.parseInt(indexes[0]);
                    slltcIndex = Integer.parseInt(indexes[1]);
                    if (adapter != null && electricIndex < adapter.electrics.size()) {
                        Electric electric = adapter.electrics.get(electricIndex);
                        Electric electric2 = electric.getSlltcList().get(slltcIndex);
                        int isRoute = electric.getElectricIsFailed();
                        pendingStatus = level;
                        int nodeId = electric.getElectricNodeId();
                        String devId = electric.getEleDevid();
                        String method = null;
                        String type = electric2.getElectricType();
                        if (type.equals("multidimmer")) {
                            method = "setBitLightness";
                        } else if (type.equals("rollershutter")) {
                            method = "setSwitch";
                        }
                        sendCommand(method + "?nid=" + nodeId + "&bit=" + electric2.getElectricZwavePort() + "&value=" + pendingStatus + "&devId=" + devId, isRoute);
                        // The panel's status is set before the reply arrives, as in the other
                        // optimistic updates.
                        electric2.setElectricStatus(pendingStatus);
                    } else {
                        seekBar.setProgress(previousStatus);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                previousStatus = seekBar.getProgress();
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        };
    }

    /**
     * The tag is "row:panel". Open, stop and close all send setSwitch to the panel's ZWavePort on
     * the parent's node, with value 1 for open, 2 for stop and 3 for close. These three listeners
     * set only electricIndex and slltcIndex, and they leave previousStatus and pendingStatus
     * unchanged.
     */
    private OnClickListener slltcOpenListener = new OnClickListener() {//多层面板打开Listener
        @Override
        public void onClick(View v) {
            String tag = v.getTag().toString();

            String[] indexes = tag.split(":");

            System.out.println("slltcOpenClick:");

            electricIndex = Integer.parseInt(indexes[0]);
            slltcIndex = Integer.parseInt(indexes[1]);
            Electric electric = adapter.electrics.get(electricIndex);
            Electric electric2 = electric.getSlltcList().get(slltcIndex);
            electric2.getElectricType();
            // %s formats the int node id as plain decimal text, the same as %d would.
            String url = String.format("setSwitch?nid=%s&bit=%d&value=%d&devId=%s", electric.getElectricNodeId(), electric2.getElectricZwavePort(), 1, electric.getEleDevid());
            sendCommand(url, electric.getElectricIsFailed());
        }
    };

    /**
     * Wraps a URL in a what=6 message, so every sub-panel command reply goes through
     * updateElectricStatus.
     */
    protected void sendCommand(String url, int isRoute) {
        Message msg = handler.obtainMessage();
        msg.what = 6;
        sendDatatoServer(url, msg);
    }

    private OnClickListener slltcCloseListener = new OnClickListener() { //多层面板关闭Listener
        @Override
        public void onClick(View v) {
            String tag = v.getTag().toString();
            String[] indexes = tag.split(":");
            electricIndex = Integer.parseInt(indexes[0]);
            slltcIndex = Integer.parseInt(indexes[1]);
            Electric electric = adapter.electrics.get(electricIndex);
            Electric electric2 = electric.getSlltcList().get(slltcIndex);
            electric2.getElectricType();
            // Value 3 selects close. It differs from open only in this value.
            String url = String.format("setSwitch?nid=%s&bit=%d&value=%d&devId=%s", electric.getElectricNodeId(), electric2.getElectricZwavePort(), 3, electric.getEleDevid());
            sendCommand(url, electric.getElectricIsFailed());
        }

    };

    private OnClickListener slltcStopListener = new OnClickListener() {//多层面板暂停Listener
        @Override
        public void onClick(View v) {
            String tag = v.getTag().toString();
            String[] indexes = tag.split(":");
            electricIndex = Integer.parseInt(indexes[0]);
            slltcIndex = Integer.parseInt(indexes[1]);
            Electric electric = adapter.electrics.get(electricIndex);
            Electric electric2 = electric.getSlltcList().get(slltcIndex);
            electric2.getElectricType();
            // Value 2 selects stop.
            String url = String.format("setSwitch?nid=%s&bit=%d&value=%d&devId=%s", electric.getElectricNodeId(), electric2.getElectricZwavePort(), 2, electric.getEleDevid());
            sendCommand(url, electric.getElectricIsFailed());
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONArray electricArray = null;
            JSONObject jsonObject = null;
            int status = -1;
            String errMsg = null;
            if (msg.obj != null) {
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    // status 1 is treated as success by the delete, list and command-status
                    // branches.
                    status = jsonObject.getInt("status");
                    if (!jsonObject.isNull("msg")) {
                        errMsg = jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (msg.what) {
                case 1:
                    requestElectricList();
                    break;
                case 6:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    if (errMsg != null) {
                        ToastUtil.showToast(getActivity(), errMsg);
                    }
                    // Runs even when parsing failed. A status of -1 counts as a failure, so the
                    // optimistic change is rolled back.
                    updateElectricStatus(status);
                    break;
                case 7:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    // The delete reply shows its message only on failure, and the list is reloaded
                    // in every case.
                    if (errMsg != null && status != 1) {
                        ToastUtil.showToast(getActivity(), errMsg);
                    }

                    requestElectricList();
                    break;
                // A string resource id serves as the message code, matching the value
                // requestElectricList puts in what.
                case R.string.get_result:
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }

                    try {
                        // On failure the message is shown and an empty array is loaded, which
                        // clears the list. Example: status 0 leaves electricArray null, it becomes
                        // [], and loadElectrics empties electrics.
                        if (jsonObject != null && status == 1) {
                            electricArray = jsonObject.getJSONArray("data");
                        } else
                            ToastUtil.showToast(getActivity(), errMsg);

                        if (electricArray == null) {
                            electricArray = new JSONArray();
                        }
                        loadElectrics(electricArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1036:
                    try {
                        System.out.println("数据更新");
                        // A JSONException from a push without "nid" or "value" is caught here and
                        // only printed.
                        onDataUpdate(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Example request: cameraEleListV2?cid=5&username=u1&devId=d1. The reply comes back with
     * what=R.string.get_result.
     */
    private void requestElectricList() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer("cameraEleListV2?cid=" + cameraId + "&username=" + username + "&devId=" + devId, msg, false);
    }

    /**
     * Settles the last command using electricIndex, slltcIndex, multiIndex, previousStatus and
     * pendingStatus. Rows whose type contains "SLLTC" go to ElectricStatusUtil. Rows without
     * MultiElectrics update the row, and the rest update child multiIndex. On failure the model
     * gets previousStatus back. In both cases the JSON gets the status now in force. If
     * electricIndex has no entry, optJSONObject gives null and the resulting exception is caught
     * and printed.
     */
    private void updateElectricStatus(int status) {
        if (electricJson != null) {
            JSONObject data = shownJson.optJSONObject(electricIndex);
            try {
                if (data.getString("ElectricType").contains("SLLTC")) {
                    ElectricStatusUtil.setStatusByType(status, adapter.electrics.get(electricIndex).getSlltcList().get(slltcIndex), previousStatus, pendingStatus, multiIndex);
                    adapter.notifyDataSetChanged();
                    return;
                }

                // 处理多路开关
                if (data.isNull("MultiElectrics")) {
                    // The model already holds pendingStatus from the listener, so only the failure
                    // path touches it here.
                    if (status != 1) {
                        adapter.electrics.get(electricIndex).setElectricStatus(previousStatus);
                        data.put("Status", previousStatus);
                    } else {
                        data.put("Status", pendingStatus);
                    }
                } else {
                    int childSize = adapter.electrics.get(electricIndex).getMulitList().size();
                    // Guards the child lookup, since multiIndex may still be -1 or may have been
                    // set by a different row's click.
                    if (multiIndex < 0 || childSize <= multiIndex) {
                        return;
                    }
                    if (status != 1) {
                        adapter.electrics.get(electricIndex).getMulitList().get(multiIndex).setEleStatus(previousStatus);
                        data.getJSONArray("MultiElectrics").getJSONObject(multiIndex).put("Status", previousStatus);
                    } else {
                        data.getJSONArray("MultiElectrics").getJSONObject(multiIndex).put("Status", pendingStatus);
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 设备主动上传数据
    public void onDataUpdate(JSONObject object) throws JSONException {
        if (electricJson == null || electricJson.length() == 0 || object == null)
            return;
        int nodeId = object.getInt("nid");
        int status = object.getInt("value");
        int switchBit = 0;
        try {
            if (!object.isNull("bit"))
                switchBit = object.getInt("bit");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < shownJson.length(); i++) {
            JSONObject ele = shownJson.getJSONObject(i);
            int eleId = ele.getInt("NodeId");
            String eleType = ele.getString("ElectricType");
            if (nodeId == eleId) {
                if (eleType.contains("SLLTC")) {
                    // For these rows the row index, switch bit and value are passed to
                    // ElectricStatusUtil, which updates the model list directly.
                    ElectricStatusUtil.setStatusByPort(i, adapter.electrics, switchBit, status);
                } else if (ele.isNull("MultiElectrics")) {
                    ele.put("Status", status);
                    electrics.get(i).setElectricStatus(status);
                } else if (switchBit > 0) {
                    ele.getJSONArray("MultiElectrics").getJSONObject(switchBit - 1).put("Status", status);
                    electrics.get(i).getMulitList().get(switchBit - 1).setEleStatus(status);
                }
                if (adapter != null)
                    adapter.setElectrics(electrics);
            }
        }
    }

    /**
     * Returns a callback that overrides none of ResultCallback2's methods.
     */
    private DeviceCallbacks.ResultCallback2 createResultCallback() {
        return new DeviceCallbacks.ResultCallback2() {
        };
    }

    /**
     * CameraControlActivity's delete control reaches toggleDeleteMode through this callback.
     */
    protected DeviceCallbacks.DeleteListener createDeleteCallback() {
        return new DeviceCallbacks.DeleteListener() {
            @Override
            public void onDeleteToggle() {
                toggleDeleteMode();
            }
        };
    }

    /**
     * Before the first list load there is no adapter, so a toggle is ignored and deleteMode keeps
     * its value. Once loaded, each call flips the flag and pushes it to the adapter.
     */
    public void toggleDeleteMode() {
        Log.i("cameraEleFrg=", "openDeleteBox前/isDelete=" + deleteMode);
        if (adapter != null) {
            deleteMode = !deleteMode;
            Log.i("cameraEleFrg=", "openDeleteBox后/isDelete=" + deleteMode);
            updateDeleteMode();
        }
    }

    /**
     * Long-pressing a row asks for confirmation and then removes the electric from the camera. The
     * row is taken as position - 1, so list position 1 maps to electrics index 0. The request
     * sends the camera's devId as devId and the electric's devId as devId2. The reply uses what=7,
     * so the list is reloaded afterwards whether or not the removal succeeded.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            LogUtil.logInfo("摄像头=", position + "/");
            final ConfirmDialog2 builder = new ConfirmDialog2(getActivity());
            builder.builder().setMsg(getActivity().getString(R.string.sure_del_remote_ele)).setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.sure), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage();
                    msg.what = 7;
                    Electric ele = adapter.electrics.get(position - 1);
                    sendDatatoServer("cameraEleDelAssV2?cid=" + cameraId + "&username=" + username + "&eid=" + ele.getElectricId() + "&devId=" + devId + "&devId2=" + ele.getEleDevid(), msg);
                }
            });
            builder.show();
            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        }

    };

}
