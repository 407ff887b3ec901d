/*
 * Lists the remote-controlled devices under one node and sends their commands to the server.
 * onResume requests the list, and the handler builds electrics and electricsJson from the reply,
 * one index per device. A placeholder "add" entry goes at the end. Row buttons send open, detail,
 * close and power commands, chosen by the tag index, which reads both lists. A confirmed long
 * press sends a delete, and a successful delete reloads the list.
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
import com.calletor.smarthomeforlinuxapp.activity.SelectElectricActivity;
import com.calletor.smarthomeforlinuxapp.adapter.ElectricControlAdapter;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IACC extends BaseEleActivity {

    private ListView listView;
    /**
     * Holds the parsed devices in the same order as electricsJson, plus one trailing placeholder,
     * so its size is electricsJson.length() + 1.
     */
    ArrayList<Electric> electrics;

    /**
     * Rebuilt on every list reply; the button listeners look up the raw device JSON here by row
     * index.
     */
    private JSONArray electricsJson;

    private ElectricControlAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.view_iacc);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(backName, eleName);
        listView = (ListView) findViewById(R.id.lv);

        // Replaces the inherited handler in onCreate, before onResume sends the first request
        // through it.
        handler = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                JSONObject jobject = null;
                int status = -1;
                // status is read before msg, so a reply that has status but no msg keeps that
                // status and the ERROR text.
                String message = getString(R.string.ERROR);
                if (msg.obj != null) {
                    try {
                        jobject = new JSONObject(msg.obj.toString());
                        status = jobject.getInt("status");
                        message = jobject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                switch (msg.what) {
                    // This what value is set by deleteElectric. On success the list is fetched
                    // again rather than edited locally.
                    case 1299:
                        if (status != 1) {
                            ToastUtil.show(IACC.this, message);
                        } else {
                            requestElectrics();
                        }
                        break;
                    case R.string.control_back_result:
                        dialog.dismissDialog();
                        if (jobject != null) {
                            if (status != 1) {
                                ToastUtil.show(IACC.this, message);
                            }
                        }
                        break;
                    case R.string.get_result:
                        dialog.dismissDialog();
                        if (jobject != null) {
                            try {
                                if (status == 1) {
                                    showElectrics(jobject.getJSONArray("data"));
                                } else {
                                    Toast.makeText(IACC.this, jobject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

        };
    }


    protected void requestElectrics() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer("getRemote?nid=" + nodeID + "&devId=" + devId, msg);
    }

    /**
     * null data changes nothing. The electrics list instance is reused, but electricsJson is
     * replaced on every call.
     */
    protected void showElectrics(JSONArray data) {
        if (data != null) {
            electricsJson = new JSONArray();
            if (electrics == null)
                electrics = new ArrayList<Electric>();
            else
                electrics.clear();
            for (int i = 0; i < data.length(); i++) {
                Electric e = new Electric();
                // If any required field is missing, the device goes into neither list, so both
                // stay aligned. Example: three entries, the second lacking ElectricName, give
                // electrics [A, C, add] and electricsJson [A, C].
                JSONObject o = (JSONObject) data.opt(i);
                try {
                    e.setElectricId(o.getInt("ElectricID"));
                    e.setElectricName(o.getString("ElectricName"));
                    if (!o.isNull("devId"))
                        e.setEleDevid(o.getString("devId"));
                    e.setElectricImg(o.getString("ElectricIcon"));
                    e.setElectricType(o.getString("ElectricType"));
                    e.setElectricNodeId(o.getInt("NodeId"));
                    if (!o.isNull("Status"))
                        e.setElectricStatus(o.getInt("Status"));

                    electrics.add(e);
                    electricsJson.put(o);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // The add entry sits after every real entry, at index electricsJson.length(); electricsJson has
            // nothing at that index.
            addAddItem();
            // The adapter and all its listeners are wired only on the first reply; later replies
            // only hand it the list.
            if (adapter == null) {
                adapter = new ElectricControlAdapter(electrics, this);
                adapter.setPrimaryClickListener(createDetailListener());
                adapter.setSecondaryClickListener(createOnListener());
                adapter.setThirdClickListener(createOffListener());
                adapter.setFourthClickListener(createPowerListener());
                adapter.setAddClickListener(addClickListener);
                listView.setAdapter(adapter);
                listView.setOnItemLongClickListener(longClickListener);
            } else {
                adapter.setElectrics(electrics);
            }
        }
    }

    private AdapterView.OnItemLongClickListener longClickListener =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    // size() - 1 leaves out the placeholder, and IACC entries are never offered
                    // for deletion. Example: two devices plus the placeholder give size 3, so only
                    // positions 0 and 1 qualify.
                    if (position < electrics.size() - 1 &&
                            !electrics.get(position).getElectricType().equals("IACC")) {
                        new ConfirmDialog2(IACC.this).builder().setNegativeButton(getString(R.string.cancel), null)
                                .setMsg("确定删除此设备?")
                                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // electrics is read when the user confirms, at the
                                        // position captured from the long press.
                                        deleteElectric(electrics.get(position).getElectricId());
                                    }
                                }).show();
                    }
                    return true;
                }
            };

    private void deleteElectric(int electricId) {
        Message msg = handler.obtainMessage();
        msg.what = 1299;
        // Example: eid 5 gives delRemote?eid=5&devId= followed by the activity's devId.
        sendDatatoServer("delRemote?eid=" + electricId + "&devId=" + devId, msg);
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(IACC.this, SelectElectricActivity.class);
            intent.putExtra("justRemoteTempl", true);
            // clickItem is inherited from BaseEleActivity.
            intent.putExtra("controlEle", clickItem);
            startActivity(intent);
        }
    };

    // trailing placeholder entry rendered as the "add device" item
    private void addAddItem() {
        // The id -1 and the type add_ele mark the placeholder; its other fields keep their
        // defaults.
        Electric e = new Electric();
        e.setElectricId(-1);
        e.setElectricType("add_ele");
        electrics.add(e);
    }

    protected View.OnClickListener createDetailListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("事件", "onBtnOnClickListener");
                // The view tag must hold the row index as text; Integer.parseInt throws otherwise.
                int pos = Integer.parseInt(v.getTag().toString());
                // opt returns null for an index beyond the array.
                JSONObject jobj = (JSONObject) electricsJson.opt(pos);
                Intent intent = null;
                try {
                    // DeviceRouter chooses the target screen from the type; when it gives null,
                    // nothing is started.
                    intent = DeviceRouter.createDeviceIntent(IACC.this, jobj.getString("ElectricType"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (intent != null) {
                    intent.putExtra("ElectricData", jobj.toString());
                    startActivity(intent);
                }
            }
        };
    }

    protected View.OnClickListener createOnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("事件", "onBtnOnClickListener");
                int pos = Integer.parseInt(v.getTag().toString());
                if (pos < electrics.size()) {
                    Electric e = electrics.get(pos);
                    JSONObject jobj = (JSONObject) electricsJson.opt(pos);
                    try {
                        // aircond2g sends airBoxOpen with eid. alarm sends alarmOpen, and any
                        // other type sends setOn, both with the device's own devId rather than the
                        // activity's.
                        if ("aircond2g".equals(jobj.getString("ElectricType"))) {
                            sendDatatoServer("airBoxOpen?nid=" + jobj.getString("NodeId")
                                    + "&eid=" + jobj.getString("ElectricID"), getControlMsg());
                        } else if ("alarm".equals(jobj.getString("ElectricType"))) {
                            sendDatatoServer("alarmOpen?nid=" + jobj.getString("NodeId")
                                    + "&devId=" + e.getEleDevid(), getControlMsg());
                        } else {

                            sendDatatoServer("setOn?nid=" + jobj.getString("NodeId") + "&devId=" + e.getEleDevid(),
                                    getControlMsg());
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
    }

    protected View.OnClickListener createOffListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("事件", "offBtnOnClickListener");
                int pos = Integer.parseInt(v.getTag().toString());
                if (pos < electrics.size()) {
                    Electric e = electrics.get(pos);
                    JSONObject jobj = (JSONObject) electricsJson.opt(pos);
                    try {
                        // Close has no alarm case, so alarm devices get setOff like any other
                        // non-aircond2g type.
                        if ("aircond2g".equals(jobj.getString("ElectricType"))) {
                            sendDatatoServer("airBoxClose?nid=" + jobj.getString("NodeId")
                                    + "&eid=" + jobj.getString("ElectricID"), getControlMsg());
                        } else {
                            sendDatatoServer("setOff?nid=" + jobj.getString("NodeId") + "&devId=" + e.getEleDevid(),
                                    getControlMsg());
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
    }

    protected View.OnClickListener createPowerListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("事件", "powerOnClickListener");
                int pos = Integer.parseInt(v.getTag().toString());
                JSONObject jobj = (JSONObject) electricsJson.opt(pos);
                try {
                    // ZWavePort is sent as the channel. If either key is missing, the exception is
                    // logged and nothing is sent.
                    int zid = jobj.getInt("ElectricID");
                    int port = jobj.getInt("ZWavePort");
                    // Unlike on and off, this uses the activity's devId and not the device's own.
                    String passData = "sendPowerCmd?eid=" + zid + "&channel=" + port + "&devId=" + devId;
                    sendDatatoServer(passData,
                            getControlMsg());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched on every resume, which also refreshes it after returning from
        // SelectElectricActivity or a device screen.
        requestElectrics();
    }
}
