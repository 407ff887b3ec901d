/*
 * Shows the host's 315 security devices in a pull-to-refresh grid and opens detail or operation
 * screens for them. requestHostList sends "get315HostList" with a get_result message. The handler
 * parses the JSON reply carried in msg.obj, and populateHosts rebuilds the device list, the
 * matching raw JSON array and the adapter. Pulling the grid down waits one second on a background
 * thread, then posts what=0 so the handler requests the list again. Hosts older than version 330
 * instead get a warning toast through what=204. A tap opens a device screen, and a long press
 * opens an ElectricOpDialog that calls back into this fragment.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.activity.Reomter315Activity;
import com.calletor.smarthomeforlinuxapp.adapter.ShieldListAdapter;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.dialog.ElectricOpDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseFragement;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.Security;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityFragment extends BaseFragement {

    /**
     * Parsed devices in grid order. The adapter shares this list, and the click and long-press
     * handlers index it by grid position.
     */
    private ArrayList<Security> securities;
    private PullDownToRefreshGridView gridView;
    private ShieldListAdapter adapter;
    private ImageView emptyImage;
    /**
     * Raw JSON for the same entries as securities, in the same order, so grid position i is index
     * i here. It is replaced with a new array on each populateHosts call.
     */
    private JSONArray dataArray;
    private boolean initialized = false;

    private LinearLayout headLayout;
    /**
     * The dialog from the most recent long press; each long press replaces it.
     */
    private ElectricOpDialog securityDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.logInfo("security315Frg", "onCreateView");

        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_315_security, null);
        gridView = (PullDownToRefreshGridView) view.findViewById(R.id.gv_security);
        headLayout = (LinearLayout) view.findViewById(R.id.head);
        emptyImage = (ImageView) view.findViewById(R.id.img);
        emptyImage.setVisibility(View.GONE);

        // Full width, wrapping height, layout weight 17 inside the head layout that receives the
        // grid's view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        headLayout.addView(gridView.getView(), params);


        gridView.setonRefreshListener(new PullDownToRefreshGridView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Below 330 there is no delay: 204 goes straight to the handler's version
                        // toast. onPostExecute still closes the pull indicator in both branches.
                        if (SysApplication.serverVersion < 330) {
                            handler.sendEmptyMessage(204);
                        } else {
                            try {
                                // onPostExecute runs only after this method returns, so the pull
                                // indicator stays up for at least this second.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // what=0 makes the handler call requestHostList, so the request starts
                            // on the handler's thread, not on this worker.
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.sendToTarget();

                        }
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        // Runs on the UI thread after doInBackground. The grid itself changes
                        // later, when the reply message reaches the handler.
                        gridView.onRefreshComplete();
                    }

                }.execute();

            }
        });
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hosts below version 330 only get the warning toast. A reload happens only while
        // page 3 is current and needRefresh is set.
        if (SysApplication.serverVersion < 330) {
            ToastUtil
                    .showToast(getActivity(), R.string.host_version_lower_msg);
        } else {
            if (MainActivity.currentPage == 3
                    && SysApplication.getInstance().needRefresh) {
                requestHostList();
            }
        }
    }

    /**
     * Tags the request get_result, so its reply goes to the handler branch that dismisses the
     * dialog and repopulates the grid.
     */
    public void requestHostList() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer("get315HostList", msg);
    }

    /**
     * Each message is parsed before the switch. If msg.obj is set, its text is read as JSON.
     * status stays -1 and message stays empty when the reply is absent, unparsable or has no msg.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject obj = null;
            int status = -1;
            String message = "";

            if (msg.obj != null) {
                try {
                    obj = new JSONObject(msg.obj.toString());
                    status = obj.getInt("status");
                    if (!obj.isNull("msg")) {
                        message = obj.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            switch (msg.what) {
                // Status 1 rebuilds the grid from the data array. Status 2 empties it and toasts
                // the server text. Any other status, including the -1 default, only toasts. The
                // broad catch stops a missing or malformed data field from crashing the handler.
                case R.string.get_result:
                    dialog.dismissDialog();
                    try {
                        if (status == 1) {
                            JSONArray array = obj.getJSONArray("data");
                            if (array == null) {
                                System.out.println("空");
                            }
                            populateHosts(array);
                        } else if (status == 2) {

                            // An empty array still goes through populateHosts, so the list is
                            // cleared and the empty-state image appears.
                            populateHosts(new JSONArray());
                            ToastUtil
                                    .showToast(getActivity(), message);
                        } else {
                            ToastUtil
                                    .showToast(getActivity(), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case 204:
                    ToastUtil
                            .showToast(getActivity(), R.string.host_version_lower_msg);
                    break;
                // Posted by the pull-to-refresh task once its one-second delay ends.
                case 0:
                    requestHostList();
                    break;
                // This reply only closes the dialog and toasts any msg text. The device list is
                // not reloaded here.
                case R.string.control_back_result:
                    dialog.dismissDialog();
                    if (obj != null && !obj.isNull("msg")) {
                        ToastUtil
                                .showToast(getActivity(), message);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Does nothing when array is null. Otherwise it refills securities and a fresh dataArray, then
     * reattaches the adapter and both listeners and sets the empty image. An entry missing any
     * required key, from ElectricID through RelaType, throws JSONException and is left out of both
     * lists. devId and Status are optional.
     */
    protected void populateHosts(final JSONArray array) {
        if (array != null) {
            // 数据正常返回
            dataArray = new JSONArray();
            if (securities == null) {
                securities = new ArrayList<Security>();
            } else {
                // Clearing keeps the same list object that the existing adapter holds.
                securities.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                Security security = new Security();
                JSONObject obj = (JSONObject) array.opt(i);
                try {
                    security.setElectricId(obj.getString("ElectricID"));
                    security.setElectricName(obj.getString("ElectricName"));
                    security.setElectricType(obj.getString("ElectricType"));
                    security.setElectricImg(obj.getString("ElectricIcon"));
                    security.setElectricNodeId(obj.getInt("NodeId"));
                    security.setElectricZWavePort(obj.getInt("ZWavePort"));
                    security.setElectricIsFailed(obj.getInt("IsFailed"));
                    security.setElectricOrder(obj.getInt("Order"));
                    security.setElectricTemplateCategory(obj.getInt("TemplateCategory"));
                    security.setTip(obj.getInt("Tip"));
                    security.setElectricIndex(obj.getInt("Index"));
                    security.setRelaName(obj.getString("RelaName"));
                    security.setElectricRelaID(obj.getInt("RelaID"));
                    security.setElectricRelaType(obj.getInt("RelaType"));
                    if (!obj.isNull("devId")) {
                        security.setDevId(obj.getString("devId"));
                    }
                    //sightStatus
                    if (!obj.isNull("Status")) {
                        security.setElectricStatus(obj.getInt("Status"));
                    }
                    // 无关联情景时不显示提示
                    if (security.getRelaName() == null ||
                            security.getRelaName().length() == 0 ||
                            obj.getInt("RelaType") == 0) {
                        security.setTip(0);
                    }
                    // Adding here and putting on the next line happen only after every field
                    // parsed. This keeps securities and dataArray index-aligned for the item-click
                    // handler.
                    securities.add(security);
                    dataArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtil
                    .logInfo("setData结束:", "315主机数量:" + securities.size());
            // The adapter is created once and afterwards only given the list again, so later
            // refreshes reuse it.
            if (adapter == null) {
                adapter = new ShieldListAdapter(getActivity(), securities);
            } else {
                adapter.setSecurities(securities);
            }
            // The adapter and listeners are set again on every call. The long-press listener reads
            // securities at press time, so it sees the latest data.
            gridView.setOnItemClickListener(createItemClickListener());
            gridView.setAdapter(adapter);
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Security security = securities.get(position);
                    // Opens the operation dialog with a fixed mode value and room id 0. It passes
                    // the device id, name, type, node id and gateway devId. ElectricId must be
                    // decimal text, because Integer.valueOf parses it.
                    securityDialog = ElectricOpDialog.createWithMode(
                            getActivity(), 65793);
                    securityDialog.setRid(0);
                    securityDialog.setEid(Integer.valueOf(security
                            .getElectricId()));
                    securityDialog.setEleName(security
                            .getElectricName());
                    securityDialog.setEleKind("1");
                    securityDialog.setEleType(security.getElectricType());
                    securityDialog.setNodeId(security.getElectricNodeId());
                    securityDialog.setGatewayDevId(security.getDevId());
                    securityDialog.setRooms(null);
                    // Only zwave315 devices get the power-delete option.
                    if (security.getElectricType().equals("zwave315")) {
                        securityDialog.setShowPowerDel(true);
                    } else {
                        securityDialog.setShowPowerDel(false);
                    }
                    securityDialog.setCallback(SecurityFragment.this);
                    // A small Electric copies the dialog's id, name, type and gateway devId, so
                    // the dialog also has them as one object.
                    Electric ele = new Electric();
                    ele.setElectricId(securityDialog.getEid());
                    ele.setElectricName(securityDialog.getEleName());
                    ele.setElectricType(securityDialog.getEleType());
                    ele.setEleDevid(securityDialog.getGatewayDevId());
                    securityDialog.setElectric(ele);
                    securityDialog.show();
                    return true;
                }
            });

            // The empty-state image shows only when no entry survived parsing.
            if (securities.size() > 0) {
                emptyImage.setVisibility(View.GONE);
            } else {
                emptyImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the raw JSON at the tapped position from dataArray. A zwave315 device opens the screen
     * that DeviceRouter builds for that type, with the entry and a back label. Any other type
     * opens Reomter315Activity with the whole list and the tapped entry as JSON text.
     */
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position <= securities.size()) {
                    try {
                        JSONObject obj = dataArray.getJSONObject(position);
                        if (obj.getString("ElectricType").equals("zwave315")) {
                            DeviceRouter router = new DeviceRouter();
                            Intent i = router.createDeviceIntent(
                                    SecurityFragment.this.getActivity(),
                                    "zwave315");
                            i.putExtra("ElectricData", obj.toString());
                            i.putExtra("backName", "安防系统");
                            startActivity(i);
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    Reomter315Activity.class);
                            intent.putExtra("secJsonArray", dataArray.toString());
                            intent.putExtra("securityData", obj.toString());
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void clearDataList() {
    }

    /**
     * Empties the grid locally without contacting the host: it shows the empty image, clears the
     * shared list and redraws the adapter. Each step checks for null, so the call works before
     * onCreateView or the first populateHosts.
     */
    public void onClick(View v) {
        if (emptyImage != null)
            emptyImage.setVisibility(View.VISIBLE);
        if (securities != null)
            securities.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
