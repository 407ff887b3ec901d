/*
 * Shows the current gateway's health devices in a pull-down grid and lets the user open, operate
 * or add them. On each resume (when VersionChecker2 allows it) requestData sends "getHealthEQP"
 * with a message tagged R.string.get_result. The shared handler parses the JSON reply and hands
 * its data array to loadElectrics, which rebuilds the Security list, the adapter and the click
 * listeners. The handler is also added to GatewayListDialog's handler list in onCreate and removed
 * in onDestroy, so messages arriving there can trigger a reload. A long press opens an
 * ElectricOpDialog with this activity as its health caller, and refresh closes that dialog and
 * reloads.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.ShieldListAdapter;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.ElectricOpDialog;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.Security;
import com.calletor.smarthomeforlinuxapp.unit.PullDownToRefreshGridView;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.VersionChecker2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthAct extends BaseActivity {
    /**
     * Alias for this, used inside the anonymous listeners and the handler.
     */
    private HealthAct activity;
    private LinearLayout headLayout;
    public PullDownToRefreshGridView gridView;
    private ArrayList<Security> securityList;
    private ShieldListAdapter adapter;
    private ImageView emptyImage;
    /**
     * Raw array from the last load; item clicks read entries from it by grid position, so its
     * order has to match securityList.
     */
    private JSONArray electricJsonArray;
    /**
     * Assigned only by a long press on an item; refresh reads it.
     */
    private ElectricOpDialog electricDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragement_health);

        activity = this;

        initTitleBar();
        initViews();

        // Lets messages sent through GatewayListDialog's handlers reach this screen; the contains
        // check keeps the handler from being registered twice.
        if (GatewayListDialog.getHandlers() != null && !GatewayListDialog.getHandlers().contains(handler)) {
            GatewayListDialog.getHandlers().add(handler);
        }


    }

    private void initTitleBar() {

        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_back = findViewById(R.id.tv_back);
        ImageView iv_add = findViewById(R.id.iv_add);
        tv_name.setText(activity.getString(R.string.main_health));
        tv_back.setText(activity.getString(R.string.back));
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("事件", "addEleOnClickListener");
                String devid = AppPrefs.getLastLoginInfo(SysApplication.application).getDevid();
                // A server version of 500 or more goes to ChoseHostActivity with type 2; older
                // servers go to SelectElectricActivity limited to health devices, started for a
                // result with request code 1001.
                if (SysApplication.serverVersion >= 500) {
                    Intent intent = new Intent(HealthAct.this, ChoseHostActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, SelectElectricActivity.class);
                    intent.putExtra("just-health", true);
                    intent.putExtra("devId", devid);
                    activity.startActivityForResult(intent, 1000 + 1);
                }
            }
        });
    }


    public void initViews() {

        gridView = (PullDownToRefreshGridView) this.findViewById(R.id.gv_health);
        headLayout = (LinearLayout) this.findViewById(R.id.head);
        emptyImage = (ImageView) this.findViewById(R.id.img);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 17.0f);
        // The grid's own view is added into the head layout, with full width and a weight of 17.
        headLayout.addView(gridView.getView(), params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the version check fails no request is sent, so the grid keeps whatever it showed
        // before.
        if (VersionChecker2.isVersionSupported()) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        if (GatewayListDialog.getHandlers() != null) {
            // Unregisters the handler so messages are no longer delivered to this finished
            // activity.
            GatewayListDialog.getHandlers().remove(handler);
        }
        super.onDestroy();
    }


    public void requestData() {
        // Tagging the message with get_result routes the server reply to the list-parsing branch
        // of the handler.
        final Message m = handler.obtainMessage();
        m.what = R.string.get_result;
        sendDatatoServer("getHealthEQP", m);
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // If msg.obj is null or not valid JSON, jsonObject stays null and status stays -1, and
            // the toast text stays the ERROR string; a reply without "msg" sets the text to "".
            JSONObject jsonObject = null;
            int status = -1;
            String msgString = activity.getResources()
                    .getString(R.string.ERROR);
            if (msg.obj != null) {
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    status = jsonObject.getInt("status");
                    if (!jsonObject.isNull("msg")) {
                        msgString = jsonObject.getString("msg");
                    } else {
                        msgString = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A reply with status 205 (the gateway restarts) is dropped, whatever its message code.
            if (status == 205) {
                return;
            }

            switch (msg.what) {
                case R.string.get_result:
                    dialog.dismissDialog();
                    //先判断刷新是否成功
                    try {
                        // Status 1 loads and caches the list, status 2 empties the grid and shows
                        // the message, and anything else only shows the message; an unparsed reply
                        // (status -1) takes that last path with the ERROR text.
                        if(status==1){
                            JSONArray eArray = jsonObject.getJSONArray("data");
                            loadElectrics(eArray);
                            // The whole reply, not just its data array, is stored as the cached
                            // health list.
                            AppPrefs.saveHealthDeviceList(activity,
                                    jsonObject.toString());
                        }
                        else if(status == 2)
                        {
                            loadElectrics(new JSONArray());
                            ToastUtil.showToast(HealthAct.this,msgString);
                        }
                        else{
                            ToastUtil.showToast(HealthAct.this,msgString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.string.control_back_result:
                    dialog.dismissDialog();
                    // A control result shows a toast only when the reply carried a non-null "msg".
                    if (jsonObject != null
                            && (!jsonObject.isNull("msg")))
                        ToastUtil.showToast(HealthAct.this,msgString);
                    break;
                // Message 1036 reloads only with status 19, while message 0 reloads whatever its
                // status.
                case 1036:
                    if (status == 19) {
                        requestData();
                    }
                    break;
                case 0:
                    requestData();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A null array changes nothing. Otherwise the list is reused and cleared, and each entry is
     * parsed. ElectricID, ElectricName, ElectricIcon, ElectricType, NodeId, Order, IsFailed and
     * NoRead are required: if one is missing, the JSONException skips that entry before it is
     * added.
     */
    protected void loadElectrics(JSONArray eArray) {
        if (eArray != null) {
            this.electricJsonArray = eArray;
            if (securityList == null) {
                securityList = new ArrayList<Security>();
            } else {
                securityList.clear();
            }
            int height = 0;
            for (int i = 0; i < eArray.length(); i++) {
                Security s = new Security();
                JSONObject electricInfo = (JSONObject) eArray.opt(i);
                try {
                    s.setElectricId(electricInfo.getString("ElectricID"));
                    s.setElectricName(electricInfo.getString("ElectricName"));
                    s.setElectricImg(electricInfo.getString("ElectricIcon"));
                    s.setElectricType(electricInfo.getString("ElectricType"));
                    s.setElectricNodeId(electricInfo.getInt("NodeId"));
                    // devId and status are optional and set only when present and not null.
                    if (!electricInfo.isNull("devId"))
                        s.setDevId(electricInfo.getString("devId"));
                    s.setElectricOrder(electricInfo.getInt("Order"));
                    s.setElectricIsFailed(electricInfo.getInt("IsFailed"));
                    s.setIsRead(electricInfo.getInt("NoRead"));
                    height += electricInfo.getInt("NoRead");

                    if (!electricInfo.isNull("status"))
                        s.setElectricStatus(electricInfo.getInt("status"));
                    securityList.add(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The adapter is created on the first load and afterwards only given the new list.
            if (adapter == null) {
                adapter = new ShieldListAdapter(this, securityList);
            } else {
                adapter.setSecurities(securityList);
            }
            LogUtil.logDebug("data:", securityList.size() + "");
            // The adapter and both listeners are set again on every load.
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(createItemClickListener());
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    // The dialog is filled from the Security at the pressed position. ElectricId
                    // is parsed with Integer.valueOf, so it must be numeric or the long press
                    // throws NumberFormatException.
                    Security security = securityList.get(position);
                    electricDialog = ElectricOpDialog
                            .createWithMode(activity,
                                    65552);
                    electricDialog.setRid(0);
                    electricDialog.setEid(Integer.valueOf(security
                            .getElectricId()));
                    electricDialog.setEleName(security.getElectricName());
                    electricDialog.setEleKind("1");
                    electricDialog.setEleType(security.getElectricType());
                    electricDialog.setNodeId(security.getElectricNodeId());
                    electricDialog.setGatewayDevId(security.getDevId());
                    electricDialog.setRooms(null);
                    // The Electric is built from the values just stored in the dialog, so both
                    // describe the same device.
                    Electric ele = new Electric();
                    ele.setElectricId(electricDialog.getEid());
                    ele.setElectricName(electricDialog.getEleName());
                    ele.setElectricType(electricDialog.getEleType());
                    ele.setEleDevid(electricDialog.getGatewayDevId());
                    electricDialog.setElectric(ele);
                    electricDialog.setHealthCaller(activity);
                    electricDialog.show();
                    return true;
                }
            });
            // The placeholder image is shown only when the loaded list is empty, for example after
            // a status-2 reply.
            if (securityList.size() > 0) {
                emptyImage.setVisibility(View.GONE);
            } else {
                emptyImage.setVisibility(View.VISIBLE);
            }
        }

    }


    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position <= securityList.size()) {
                    try {
                        // Only entries of type BloodBPM, ElectronicWeight or JBF open a detail
                        // screen, routed by DeviceRouter as "health" and given the entry's JSON;
                        // other types ignore the tap.
                        JSONObject electricInfo = electricJsonArray.getJSONObject(position);
                        String type = electricInfo.getString("ElectricType");
                        if (type.equals("BloodBPM") || type.equals("ElectronicWeight") || type.equals("JBF")) {
                            Intent intent = DeviceRouter.createDeviceIntent(activity, "health");
                            intent.putExtra("ElectricData", electricInfo.toString());
                            intent.putExtra("backName", "");
                            activity.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
    }

    /**
     * Expects electricDialog to have been created by an earlier long press, because it calls
     * isShowing on it before reloading the list.
     */
    public void refresh() {
        if (electricDialog.isShowing()) {
            electricDialog.dismiss();
        }
        requestData();
    }


}
