/*
 * Lists the remotes bound to one device and sends each row either to its own control screen or to
 * a power command. onCreate installs a handler, then requestBindRemoters sends wifiGetBindRemoters
 * with a message tagged get_result. The handler parses the reply's status and msg, and on status 1
 * it passes the data array to showDevices. showDevices fills two parallel lists, the Electric
 * models for the adapter and the raw JSON objects in devices, and every listener maps a row's
 * position or view tag back into devices by index. Replies tagged control_back_result only raise a
 * toast when their status is not 1.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricControlAdapter;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiController extends BaseEleActivity {

    private ListView listView;
    /**
     * Created on the first successful reply; later replies only hand it the refilled list.
     */
    private ElectricControlAdapter adapter;
    private JSONArray devices; //保存数据，方便定位

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.view_iacc);
        //初始化标题栏
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(backName, eleName);
        listView = (ListView) this.findViewById(R.id.lv);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // message stays the ERROR string when obj is null or not JSON; a null msg field
                // becomes an empty string.
                String message = getString(R.string.ERROR);
                JSONObject responseJSON = null;
                int msgId = -1;
                // If the text parses but has no status, responseJSON is set while msgId stays -1,
                // so both cases below treat the reply as a failure.
                if(msg.obj !=null){
                    try {
                        responseJSON = new JSONObject(msg.obj.toString());
                        msgId = responseJSON.getInt("status");
                        if(!responseJSON.isNull("msg")){
                            message  = responseJSON.getString("msg");
                        }else{
                            message  = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                switch (msg.what) {
                    case R.string.get_result:
                        // The dialog is dismissed before any check, so even a null or unparsable
                        // reply closes it.
                        dialog.dismissDialog();
                        if (responseJSON == null) {
                            break;
                        }
                        try {
                            // A status other than 1 shows the raw msg field; only status 1 reaches
                            // showDevices.
                            if (msgId != 1) {
                                Toast.makeText(WifiController.this, responseJSON.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else
                                showDevices(responseJSON.getJSONArray("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.string.control_back_result:
                        dialog.dismissDialog();
                        if (responseJSON != null) {
                            if (msgId != 1) {
                                ToastUtil.show(WifiController.this,message);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The list is fetched once per onCreate, since onResume only calls super.
        requestBindRemoters();
    }

    protected void requestBindRemoters() {
        // Taking the message from this handler and tagging it get_result makes the reply land in
        // that case of handleMessage.
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer("wifiGetBindRemoters?eid=" + eleID + "&devId=" + devId, msg);
    }

    /**
     * Cleared and refilled on each reply rather than replaced, so the adapter keeps receiving the
     * same list object.
     */
    ArrayList<Electric> electrics;
    protected void showDevices(JSONArray data) {
        if (data == null)
            return;
        // An entry that fails to parse is skipped in both electrics and devices, so row positions
        // stay matched.
        devices = new JSONArray();
        if (electrics == null)
            electrics = new ArrayList<Electric>();
        else
            electrics.clear();
        for (int i = 0; i < data.length(); i++) {
            Electric e = new Electric();
            JSONObject obj = (JSONObject) data.opt(i);
            try {
                e.setElectricId(obj.getInt("ElectricID"));
                e.setElectricName(obj.getString("ElectricName"));
                e.setElectricImg(obj.getString("ElectricIcon"));
                e.setElectricType(obj.getString("ElectricType"));
                e.setElectricNodeId(obj.getInt("NodeId"));
                // Status is optional, and when it is absent the Electric keeps whatever status it
                // starts with.
                if (!obj.isNull("Status")) {
                    e.setElectricStatus(obj.getInt("Status"));
                }
                electrics.add(e);
                devices.put(obj);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        // The four button listeners and the row listener are attached once, with the first
        // adapter; they read devices at click time, so they always see the latest reply.
        if (adapter == null) {
            adapter = new ElectricControlAdapter(electrics, this);
            adapter.setPrimaryClickListener(createOpenListener());//点击背景进入对应activity
            adapter.setSecondaryClickListener(createOnListener());
            adapter.setThirdClickListener(createOffListener());
            adapter.setFourthClickListener(createPowerListener());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openDevice(position);
                }
            });
        } else {
            adapter.setElectrics(electrics);
        }
    }

    /**
     * DeviceRouter chooses the target activity from ElectricType; if that lookup throws or returns
     * null, nothing starts. The row's whole JSON object goes along as the ElectricData extra.
     */
    protected void openDevice(int position) {
        Intent intent = null;
        JSONObject device = (JSONObject) devices.opt(position);
        try {
            intent = DeviceRouter.createDeviceIntent(this, device.getString("ElectricType"));
        } catch (JSONException e4) {
            e4.printStackTrace();
        }
        if (intent != null) {
            intent.putExtra("ElectricData", device.toString());
            startActivity(intent);
        }
    }

    protected View.OnClickListener createOpenListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log
                        .i("事件", "onBtnOnClickListener");
                // The row position comes from the view's tag, which must hold text that parses as
                // an integer.
                int position = Integer.parseInt(view.getTag().toString());
                openDevice(position);
            }
        };
    }

    /**
     * 设备开启监听接口
     */
    protected View.OnClickListener createOnListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("事件", "onBtnOnClickListener");
                int position = Integer.parseInt(view.getTag().toString());
                JSONObject device = (JSONObject) devices.opt(position);
                try {
                    // Only wifiProjector and wifiAir rows send a power-on, and other types are
                    // ignored; devId comes from the row's own devId field, or is empty when that
                    // field is null or absent.
                    if ("wifiProjector".equals(device.getString("ElectricType"))
                            || "wifiAir".equals(device.getString("ElectricType"))) {
                        String devId = "";
                        if(!device.isNull("devId")){
                            devId = device.getString("devId");
                        }
                        sendDatatoServer(DeviceRouter.buildPowerOnUrl(device.getString("ElectricType"), device.getInt("ElectricID"), devId), getControlMsg());
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        };
    }

    protected View.OnClickListener createOffListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log
                        .i("事件", "offBtnOnClickListener");
                int position = Integer.parseInt(view.getTag().toString());
                // The size check guards the adapter list, and here devId is read from the
                // adapter's Electric at that position rather than from the JSON.
                if (position < adapter.electrics.size()) {
                    Electric ele = adapter.electrics.get(position);
                    JSONObject device = (JSONObject) devices.opt(position);
                    try {
                        if ("wifiProjector".equals(device.getString("ElectricType"))
                                || "wifiAir".equals(device.getString("ElectricType"))) {
                            sendDatatoServer(DeviceRouter.buildPowerOffUrl(device.getString("ElectricType"), device.getInt("ElectricID"), ele.getEleDevid()),
                                    getControlMsg());
                        }
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * wifiDVD, wifiFan, wifiDVB and wifiTV use the alternative power-on URL. Every other type
     * sends sendPowerCmd with ZWavePort as the channel. Both paths use this activity's devId. A
     * missing ZWavePort only stops the sendPowerCmd path.
     */
    protected View.OnClickListener createPowerListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("事件", "powerOnClickListener");
                int position = Integer.parseInt(view.getTag().toString());
                JSONObject device = (JSONObject) devices.opt(position);
                try {
                    int eid = device.getInt("ElectricID");
                    String elecType = device.getString("ElectricType");
                    if (elecType.equals("wifiDVD") || elecType.equals("wifiFan")
                            || elecType.equals("wifiDVB") || elecType.equals("wifiTV")) {
                        sendDatatoServer(DeviceRouter.buildPowerOnUrlAlt(elecType, eid, devId),
                                getControlMsg());
                    } else {
                        int channel = device.getInt("ZWavePort");
                        sendDatatoServer("sendPowerCmd?eid=" + eid + "&channel="
                                + channel + "&devId=" + devId, getControlMsg());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }
}
