/*
 * Lists 21 fixed voice phrases for one voice-receiver node and lets the user bind each phrase to a
 * scene or an appliance on the server. onCreate builds the handler, title bar and list, then
 * requests the current bindings, and a reply with what 123 rebuilds voicerBeans through
 * buildVoicerList. Tapping a row records selectedBit and opens a dialog that starts a scene
 * selector (request 3) or an appliance selector (request 2). onActivityResult turns the selector's
 * answer into an add, edit or delete request, and a successful reply re-requests the list. The
 * adapter reads voicerBeans directly, so every change to that list is followed by
 * notifyDataSetChanged.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.VoicerReceiverBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolaVoicerReceiver extends BaseEleActivity {

    public ListView listView;
    public VoicerAdapter adapter;
    /**
     * Shared with VoicerAdapter: requestVoicerList empties it and buildVoicerList refills it with
     * one bean per phrase, in phrase order.
     */
    public List<VoicerReceiverBean> voicerBeans=new ArrayList<VoicerReceiverBean>();

    /**
     * 1-based phrase number of the last tapped row, sent to the server as "bit"; being static, it
     * is shared by every instance of this activity.
     */
    public static int selectedBit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sola_voicer_receiver);

        voicerBeans = new ArrayList<VoicerReceiverBean>();
        // Order matters: the handler must exist before requestVoicerList obtains a message from
        // it, and initListView must create the adapter before requestVoicerList calls
        // notifyDataSetChanged on it.
        initHandler();
        initTopBar();
        initListView();
        requestVoicerList();
    }
    //初始化消息反馈机制,根据接受到的消息执行相应操作
    private void initHandler() {
        // Handles all three reply kinds, 123 list, 124 add/edit and 125 delete, after first
        // parsing the common status and msg fields; with no payload or unparsable JSON, status
        // stays -1 and msgString stays the ERROR string.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                JSONObject jsonObject = null;
                int status = -1;
                String msgString = getString(R.string.ERROR);
                if (msg.obj != null) {
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        status = jsonObject.getInt("status");
                        // A JSON null msg becomes an empty string rather than the text "null".
                        msgString = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.logInfo("devuser--voicer", msgString);
                // The progress dialog is dismissed for every reply, whatever its kind or outcome.
                dialog.dismissDialog();
                switch (msg.what) {
                    case 123://voicer
                        if (msg.obj != null) {
                            try {
                                // Status 2 still builds all 21 rows but without bindings, status 1
                                // fills them from "data", and any other status only shows the
                                // server message.
                                if (status == 2) {
                                    buildVoicerList(null);
                                } else if (status == 1)
                                    buildVoicerList(jsonObject.getJSONArray("data"));
                                else
                                    ToastUtil.showToast(SolaVoicerReceiver.this, msgString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case 124://add
                        if (msg.obj != null) {
                            try {
                                // Add and edit replies are parsed again here; a missing "msg" or
                                // "status" throws, skipping both the toast and the refresh, while
                                // status 1 reloads the list.
                                JSONObject object = new JSONObject(msg.obj.toString());
                                Toast.makeText(SolaVoicerReceiver.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                if (object.getInt("status") == 1) {
                                    requestVoicerList();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case 125://del
                        if (msg.obj != null) {
                            try {
                                // Same handling as add: toast the server message, and reload the
                                // list only on status 1.
                                JSONObject object = new JSONObject(msg.obj.toString());
                                Toast.makeText(SolaVoicerReceiver.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                if (object.getInt("status") == 1) {
                                    requestVoicerList();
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
    //初始化标题栏
    private void initTopBar() {
        // backName and eleName are inherited, and this helper writes them into the two title
        // TextViews.
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(backName, eleName);
        Button button = (Button) findViewById(R.id.btn_function);
        button.setText(R.string.help);
        // The help button is hidden and its listener does nothing.
        button.setVisibility(View.INVISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    //初始化list
    private void initListView() {
        listView = findViewById(R.id.listview_voicer_receiver);
        adapter = new VoicerAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are built in phrase order starting at 1, so position + 1 equals the bean's
                // index and its server "bit"; tapping the third row gives selectedBit 3.
                selectedBit = position + 1;
                showOptionDialog(position);
            }
        });

    }
    //弹出窗口
    public void showOptionDialog(final int position) {
        // show() comes before setContentView so the custom voicer_dialog layout goes into the
        // dialog's created window.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        dlg.getWindow().setContentView(R.layout.voicer_dialog);

        Window window = dlg.getWindow();
        View llSceneMode = window.findViewById(R.id.ll_voicer_dialog_scene_mode);
        llSceneMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unbound row sends sid -1 and an empty devId; a non-numeric sid string would
                // make parseInt throw.
                int sid = -1;
                String devIdForSight = "";
                if (voicerBeans.get(position).getSid() != null && !voicerBeans.get(position).getSid().equals("")) {
                    sid = Integer.parseInt(voicerBeans.get(position).getSid());
                    devIdForSight = voicerBeans.get(position).getDevIdForSight();
                }
                Intent intent = new Intent(SolaVoicerReceiver.this, SenceSelectorVoicerActivity.class);
                intent.putExtra("sid", sid);
                intent.putExtra("devId", devIdForSight);
                // Request code 3 routes the selector's result to the scene branch of
                // onActivityResult.
                startActivityForResult(intent, 3);
                dlg.dismiss();
            }
        });
        View llElectric = window.findViewById(R.id.ll_voicer_dialog_electric);
        llElectric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As for scenes, eid stays -1 and the device id stays empty when the row has no
                // appliance bound.
                int eid = -1;
                String eledevid = "";
                if (voicerBeans.get(position).getEid() != null && !voicerBeans.get(position).getEid().equals("")) {
                    eid = Integer.parseInt(voicerBeans.get(position).getEid());
                    eledevid = voicerBeans.get(position).getEleDevid();
                }
                int nid = voicerBeans.get(position).getNid();
                Intent intent = new Intent(SolaVoicerReceiver.this, EleSelectorVoicerActivity.class);
                intent.putExtra("eid", eid);
                intent.putExtra("nid", nid);
                intent.putExtra("devId", eledevid);
                // cmdsJson describes the row's current command: iface when set, nid and eid, port
                // and bit only when non-zero, then every key of the param value JSON copied as a
                // string, e.g. value {"level":50} adds "level":"50". Any exception stops the
                // build, so the object sent may be partial.
                JSONObject object = new JSONObject();
                VoicerReceiverBean bean = voicerBeans.get(position);
                try {
                    if (bean.getIface() != null) {
                        object.put("iface", bean.getIface());
                    }
                    object.put("nid", bean.getNid());
                    object.put("eid", bean.getEid());
                    if (bean.getPort() != 0) {
                        object.put("port", bean.getPort());
                    }
                    if (bean.getBit() != 0) {
                        object.put("bit", bean.getBit());
                    }
                    if (bean.getParam() != null && bean.getParam().getValue() != null) {
                        JSONObject json_value = new JSONObject(bean.getParam().getValue());
                        if (json_value != null) {
                            Iterator<String> keys = json_value.keys();
                            while (keys.hasNext()) {
                                String key = keys.next().toString();
                                object.put(key, json_value.getString(key));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("cmdsJson", object.toString());
                intent.putExtra("roomName", voicerBeans.get(position).getRoomName());
                // Request code 2 routes the result to the appliance branch of onActivityResult.
                startActivityForResult(intent, 2);
                dlg.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ActivityResulit==", requestCode + "/" + resultCode);
        // A result with no Intent is ignored.
        if (data == null)
            return;
        if (requestCode == 3) {
            // The scene selector returns sid -1 to mean delete; a missing extra reads as 0.
            int sid = data.getIntExtra("sid", 0);
            String devIdForSight = data.getStringExtra("devIdForSight");
            String sname = data.getStringExtra("sname");
            int sightStatus = data.getIntExtra("sightStatus", -1);
            // Delete needs only the node, the phrase bit and devId; the chosen sid is not sent.
            if (sid == -1) {//delete
                android.os.Message msg = handler.obtainMessage();
                msg.what = 125;
                sendDatatoServer("delSolaVoicerReceiverAss?nid=" + nodeID + "&bit=" + selectedBit + "&devId=" + devId, msg);
            } else {
                // Guards the list lookup, since selectedBit is static and the list may have been
                // cleared or not rebuilt yet.
                if (selectedBit < 1 || selectedBit > voicerBeans.size())
                    return;
                // A row with neither sid nor eid set goes to the add endpoint, otherwise to the
                // edit endpoint; both replies use what 124, so the reply is toasted and a success
                // reloads the list.
                if (voicerBeans.get(selectedBit - 1).getSid() == null && voicerBeans.get(selectedBit - 1).getEid() == null) {//add
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = 124;
                    // For a scene binding, the ele parameter is sent empty and devIdForSight
                    // carries the scene's device.
                    sendDatatoServer("SolaVoicerReceiverAss?nid=" + nodeID + "&sid=" + sid + "&bit=" + selectedBit + "&ele=" + "&devId=" + devId
                            + "&devIdForSight=" + devIdForSight, msg);
                } else {//edit
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = 124;
                    sendDatatoServer("editSolaVoicerReceiverAss?nid=" + nodeID + "&sid=" + sid + "&bit=" + selectedBit + "&ele=" + "&devId=" + devId
                            + "&devIdForSight=" + devIdForSight, msg);
                }
            }
        } else if (requestCode == 2) {
            // An empty ele means nothing was chosen, "-1" means delete, and any other value is
            // bound with sid=-1 to mark that no scene applies.
            String ele = data.getStringExtra("ele");
            if (ele.equals(""))
                return;
            if (ele.equals("-1")) {//delete
                android.os.Message msg = handler.obtainMessage();
                msg.what = 125;
                sendDatatoServer("delSolaVoicerReceiverAss?nid=" + nodeID + "&bit=" + selectedBit + "&devId=" + devId, msg);
            } else {
                if (selectedBit < 1 || selectedBit > voicerBeans.size())
                    return;
                if (voicerBeans.get(selectedBit - 1).getSid() == null && voicerBeans.get(selectedBit - 1).getEid() == null) {//add
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = 124;
                    sendDatatoServer("SolaVoicerReceiverAss?nid=" + nodeID + "&sid=-1" + "&bit=" + selectedBit + "&ele=" + ele + "&devId=" + devId, msg);
                } else {//edit
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = 124;
                    sendDatatoServer("editSolaVoicerReceiverAss?nid=" + nodeID + "&sid=-1" + "&bit=" + selectedBit + "&ele=" + ele + "&devId=" + devId, msg);
                }
            }
        }
    }

    //请求列表
    private void requestVoicerList() {
        // The list is emptied at once, so the screen shows no rows until the reply with what 123
        // rebuilds it.
        voicerBeans.clear();
        adapter.notifyDataSetChanged();
        Message msg = handler.obtainMessage();
        msg.what = 123;
        sendDatatoServer("getSolaVoicerReceiverAss?nid=" + nodeID + "&devId=" + devId, msg);
    }

    protected void buildVoicerList(JSONArray jsonArray) {
        // The fixed phrase table; entry i-1 is row i, and row i is matched to server entries whose
        // "bit" equals i.
        String[] voicerNames = new String[]{"用餐模式", "我要开门", "打开电视", "我要起床了", "我要睡觉了", "开会模式", "会议结束", "我回来了",
                "我要出去了", "打开窗户", "关闭窗户", "打开窗帘", "关闭窗帘", "请开灯", "请关灯", "打开空调", "关闭空调", "温度高一点", "温度低一点", "欢迎模式", "添加入网"};
        for (int index = 1; index <= voicerNames.length; index++) {
            VoicerReceiverBean voicerBean = new VoicerReceiverBean();
            voicerBean.setIndex(index);
            voicerBean.setValue(voicerNames[index - 1]);
            if (jsonArray != null) {
                // Every server entry is scanned for each row; if two entries share a bit, the
                // later one overwrites the earlier one's fields.
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        // A missing required key throws and is caught per entry, so fields set
                        // before that key stay on the bean and the remaining entries are still
                        // scanned.
                        if (jsonObject.getInt("bit") == index) {
                            voicerBean.setPort(jsonObject.getInt("port"));
                            voicerBean.setIcon(jsonObject.getString("icon"));
                            voicerBean.setSid(jsonObject.getString("sid"));
                            voicerBean.setBit(jsonObject.getInt("bit"));
                            voicerBean.setIface(jsonObject.getString("iface"));
                            voicerBean.setRoomName(jsonObject.getString("roomName"));
                            voicerBean.setNid(jsonObject.getInt("nid"));
                            voicerBean.setEname(jsonObject.getString("ename"));
                            voicerBean.setSightName(jsonObject.getString("sightName"));
                            voicerBean.setType(jsonObject.getString("type"));
                            voicerBean.setEid(jsonObject.getString("eid"));
                            // These three keys are optional and read only when present and
                            // non-null.
                            if (!jsonObject.isNull("authorized"))
                                voicerBean.setAuthority(jsonObject.getInt("authorized"));
                            if (!jsonObject.isNull("devIdForSight"))
                                voicerBean.setDevIdForSight(jsonObject.getString("devIdForSight"));
                            if (!jsonObject.isNull("devId"))
                                voicerBean.setEleDevid(jsonObject.getString("devId"));
                            VoicerReceiverBean.ParamBean paramBean = new VoicerReceiverBean.ParamBean();
                            // A missing or non-object "param", or one without "value", throws
                            // here, so setParam is skipped and getParam stays unset for that row.
                            try {
                                if (jsonObject.getJSONObject("param") != null) {
                                    paramBean.setValue(jsonObject.getJSONObject("param").getString("value"));
                                }
                                voicerBean.setParam(paramBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Every phrase gets a row whether or not it matched, so a rebuild always yields 21
            // rows.
            voicerBeans.add(voicerBean);
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Reads voicerBeans directly; an item's id is simply its position.
     */
    class VoicerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return voicerBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return voicerBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VoicerItemHolder itemHolder;
            // A recycled view reuses the holder stored in its tag, so inflation and findViewById
            // happen only for new views.
            if (convertView == null) {
                itemHolder = new VoicerItemHolder();
                convertView = LayoutInflater.from(SolaVoicerReceiver.this).inflate(R.layout.item_voicer_receiver, null);
                itemHolder.nameView = convertView.findViewById(R.id.tv_item_voicer_name);
                itemHolder.functionView = convertView.findViewById(R.id.tv_item_function);
                itemHolder.iconView = convertView.findViewById(R.id.iv_item_voicer);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (VoicerItemHolder) convertView.getTag();
            }
            itemHolder.nameView.setText(voicerBeans.get(position).getValue());
            // Authority 0 shows the bound function in light gray; any other value shows it in
            // black.
            if(voicerBeans.get(position).getAuthority() == 0)
                itemHolder.functionView.setTextColor(getResources().getColor(R.color.gray_light));
            else
                itemHolder.functionView.setTextColor(getResources().getColor(R.color.black));

            // The function text prefers the appliance name, then the scene name, and falls back to
            // "无" when neither is set.
            if (voicerBeans.get(position).getEname() != null && !voicerBeans.get(position).getEname().equals(""))
                itemHolder.functionView.setText(voicerBeans.get(position).getEname());
            else if (voicerBeans.get(position).getSightName() != null && !voicerBeans.get(position).getSightName().equals(""))
                itemHolder.functionView.setText(voicerBeans.get(position).getSightName());
            else
                itemHolder.functionView.setText("无");

            return convertView;
        }
    }

    /**
     * Caches one row's views so getView can rebind them without looking them up again.
     */
    class VoicerItemHolder {
        public TextView nameView;
        public TextView functionView;
        public ImageView iconView;
    }
}
