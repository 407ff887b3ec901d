/*
 * Base for appliance screens: onCreate registers with EventBus, reads the appliance JSON and
 * extras from the launching intent (finishing on failure) and adds its handler to the list
 * GatewayListDialog exposes, and onDestroy undoes both. Commands go out through the inherited
 * sendDatatoServer with a Message from this handler, which parses each reply's status and msg
 * before dispatching on what. A failed control reply redraws the view with beforeControlStatus for
 * nodeID before onHandleCtrlResult runs. Pushed Electric events replace clickItem and call
 * onHandlePushDeviceStatus.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.dialog.LoadingDialog3;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseEleActivity extends BaseActivity {

    private static final String TAG = "BaseEleActivity";

    /** The handler that onCreate added to the shared list, which onDestroy removes. */
    private Handler addedHandler;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jObject = null;
            int controlStatu = 0;
            String errMsg = "";
            // A reply of {"status":1,"msg":"ok"} gives controlStatu 1 and errMsg "ok". A reply
            // without msg keeps errMsg empty, and a null or non-JSON reply leaves jObject null and
            // controlStatu 0.
            if(msg.obj != null){
                try {
                    jObject = new JSONObject(msg.obj.toString());
                    controlStatu = jObject.getInt("status");
                    try {
                        errMsg = jObject.getString("msg");
                    } catch (JSONException e2) {
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            switch (msg.what) {
                case 1036:
                    try {
                        System.out.println("BaseEleActivity_Update_Status:" + msg.obj.toString());
                        // Passes the parsed object to the updateView hook, which is null when the
                        // reply was not JSON.
                        updateView(jObject);
                    } catch (JSONException ex) {

                        ex.printStackTrace();
                    }
                    break;
                // The string resource id serves as the message code, matching what getControlMsg
                // sets.
                case R.string.control_back_result:// 电器控制返回结果

                    LogUtil.logInfo(TAG, "电器控制:" + msg.obj + "/controlStatu" + controlStatu);
                    dialog.dismissDialog();
                    ToastUtil.show(BaseEleActivity.this, errMsg);
                    // Any status other than 1 redraws the previous state; with nodeID 12 and
                    // beforeControlStatus 0, updateView receives {"nid":12,"value":0}.
                    if(controlStatu != 1){
                        JSONObject nObject = new JSONObject();
                        try {
                            nObject.put("nid", nodeID);
                            nObject.put("value", beforeControlStatus);
                            updateView(nObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after any redraw, for success and failure alike.
                    onHandleCtrlResult(controlStatu);

                    break;
                case 10001:
                    // Closes the wait dialog and shows the server's message without touching the
                    // view.
                    dialog.dismissDialog();
                    ToastUtil.show(BaseEleActivity.this, errMsg);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * This field and the ones after it are filled by GetIntent, or keep these defaults when the
     * intent has no appliance data.
     */
    protected int nodeID;
    protected int eleID;
    protected int rid;
    protected String eleType = "";
    protected String backName = "";
    protected String eleName = "";
    /**
     * Used only as the value to redraw after a failed control; it stays 0 unless a subclass sets
     * it.
     */
    protected int beforeControlStatus = 0;
    protected String devId;

    protected Electric clickItem;
    protected int controlType;
    protected JSONObject zwave315Hostjson;
    /**
     * Stays -1 when the data has no ZWavePort.
     */
    protected int channel = -1;
    protected JSONObject jSONObject;
    protected LoadingDialog3 opDialog;

    /**
     * Returns false only when there is no intent; without ElectricData it returns true and leaves
     * every field at its default. A missing ElectricID or ElectricName, or a non-numeric value
     * read with getInt, throws JSONException, which onCreate answers with finish. For example,
     * {"ElectricID":5,"ElectricName":"Lamp","NodeId":12} gives eleID 5, nodeID 12 and channel -1.
     */
    public boolean GetIntent() throws JSONException {
        Intent intent = getIntent();
        if (intent == null)
            return false;
        String eleData = intent.getStringExtra("ElectricData");
        // Null when the intent carries no clickItem extra.
        clickItem = (Electric) intent.getSerializableExtra("clickItem");
        if (eleData != null) {
            LogUtil.logInfo("BaseEleact=", eleData.toString());
            // 返回
            backName = this.getString(R.string.back);
            jSONObject = new JSONObject(eleData);
            // Refers to the same object as jSONObject, not to a copy.
            zwave315Hostjson = jSONObject;
            // 电器ID
            eleID = jSONObject.getInt("ElectricID");
            if (!jSONObject.isNull("ElectricType")) {
                // 电器类型
                eleType = jSONObject.getString("ElectricType");
            }
            // 电器名称
            eleName = jSONObject.getString("ElectricName");
            // 房间id号
            rid = intent.getIntExtra("rid", 0);
            // 节点ID
            if (!jSONObject.isNull("NodeId")) {
                nodeID = jSONObject.getInt("NodeId");
            }
            // 控制类型
            if (!jSONObject.isNull("ControlType")) {
                // A blank ControlType leaves controlType at 0 instead of failing in getInt.
                if (!jSONObject.optString("ControlType").trim().equals("")) {
                    controlType = jSONObject.getInt("ControlType");
                }
            }
            // 通道(若有)
            if (!jSONObject.isNull("ZWavePort")) {
                channel = jSONObject.getInt("ZWavePort");
            }
            if (!jSONObject.isNull("devId")) {
                devId = jSONObject.getString("devId");
            }
        }
        return true;
    }

    /**
     * EventBus delivers every posted Electric to this method on the main thread while the activity
     * is registered.
     */
    @Subscribe(threadMode =
            ThreadMode.MAIN)
    public void handlePushDeviceStatus(Electric mElectric) {
        LogUtil.logDebug(TAG, "handlePushDeviceStatus");
        clickItem = mElectric;
        onHandlePushDeviceStatus();
    }

    /**
     * 更新电器状态
     *
     * @param popItem
     * @throws JSONException
     */
    protected void updateView(JSONObject popItem) throws JSONException {
    }

    /**
     * 处理控制结果回馈状态
     *
     * @param result result为1是表示控制成功
     */
    public void onHandleCtrlResult(int result) {
    }

    /**
     * 处理推送的设备状态
     */
    public void onHandlePushDeviceStatus() {
    }

    public void finishOP() {
    }

    /**
     * 关闭相应电器
     */
    protected void baseOff() {
        // The devId is concatenated as is, so one that was never set appears as the text "null";
        // nodeID 12 and devId "a1" give "setOff?nid=12&devId=a1".
        sendDatatoServer("setOff?nid=" + nodeID + "&devId=" + devId, getControlMsg());
    }

    /**
     * 打开相应电器
     */
    protected void baseOn() {
        sendDatatoServer("setOn?nid=" + nodeID + "&devId=" + devId, getControlMsg());
    }

    // 返回control_back_result的回调消息
    protected Message getControlMsg() {
        // Obtained from handler, so the reply is handled by the control-result case above.
        Message callback = handler.obtainMessage();
        callback.what = R.string.control_back_result;
        return callback;
    }

    public void sendDataServer(String collection) {
        sendDatatoServer(collection, getControlMsg());
    }

    public void sendReversal(String collection, int msgWhat) {
        // 发送不同的消息码
        Message msgs = handler.obtainMessage();
        msgs.what = msgWhat;
        sendDatatoServer(collection, msgs);
    }

    public void sendDataServer(String collection, Message callback) {
        sendDatatoServer(collection, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消订阅
        EventBus.getDefault().unregister(this);

        // Undoes the add made in onCreate, also where a subclass has replaced handler since (it
        // removes its own); a null list is skipped both times.
        if (GatewayListDialog.getHandlers() != null) {
            GatewayListDialog.getHandlers().remove(handler);
            GatewayListDialog.getHandlers().remove(addedHandler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 订阅事件
        EventBus.getDefault().register(this);
        // 获取电器信息
        try {
            // finish does not end onCreate, so the handler is still added below and later removed
            // in onDestroy.
            if (!GetIntent()) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
        // Records the handler that was added, so onDestroy can remove it even if a subclass has
        // replaced handler.
        addedHandler = handler;
        if (GatewayListDialog.getHandlers() != null)
            GatewayListDialog.getHandlers().add(handler);
    }
}
