/*
 * Edits an on/off step of a scene for air conditioners, IR devices and similar remotes. onCreate
 * inflates the layout, binds the on/off group, adds the exec-time fragment and replays saved JSON.
 * restoreState reads several command forms back into one on/off choice. saveResult writes that
 * choice in the form each device type expects before returning the scene item.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;

import com.calletor.smarthomeforlinuxapp.R;

import org.json.JSONException;
import org.json.JSONObject;

//开关型设备
public class SceneAssEleInfraredOnOffActivity extends BaseAssEleActivity {

    private RadioGroup onOffGroup;
    private EleExecTimeFragment execTimeFragment;

    private void initExecTime() {
        execTimeFragment = addExecTimeFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_scene_ass_infrared_onoff);
        findView();
        // Bound before restoreState, which checks a button in this group.
        onOffGroup = (RadioGroup) findViewById(R.id.onoffRG);
        initExecTime();
        restoreState();
    }

    //恢复状态
    public void restoreState() {
        try {
            if (null == sceneJsonObject) {
                return;
            }
            String iface = "";
            if (!sceneJsonObject.isNull("iface")) {
                iface = sceneJsonObject.getString("iface");
            }

            // && binds tighter than ||, so each isNull test guards its own getInt. Off is chosen
            // for a close iface, btnIndex 1 or onoff 0. For example, {"btnIndex":1} restores off,
            // while an empty object restores on.
            if (iface.equals("setOff") || iface.equals("airBoxClose")
                    || iface.equals("zxt110Close")
                    || !sceneJsonObject.isNull("btnIndex")
                    && sceneJsonObject.getInt("btnIndex") == 1
                    || !sceneJsonObject.isNull("onoff")
                    && sceneJsonObject.getInt("onoff") == 0) {
                onOffGroup.check(R.id.onoffControlOff);
            } else {
                onOffGroup.check(R.id.onoffControlOn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveResult() {
        JSONObject jobj = new JSONObject();
        String elecType = sceneItem.getElectricType();
        try {
            // The branches are tested in order and the first match wins. A type that matches none
            // gets no iface, only devId and execTime.
            if (!TextUtils.isEmpty(sceneItem.getUserName())) {    // 如果有这个设备
                jobj.put("iface", "wifiRemoteControl");
                jobj.put("infrared_id", sceneItem.getUserName());
                jobj.put("remote_id", sceneItem.getPID());
                if (onOffGroup.getCheckedRadioButtonId() == R.id.onoffControlOn) {
                    jobj.put("key", "PowerOn");
                } else {
                    jobj.put("key", "PowerOff");
                }
            } else if (sceneItem.isIRDevice()) {
                if (onOffGroup.getCheckedRadioButtonId() == R.id.onoffControlOn) {
                    // Button index 0 means on and 1 means off, which matches what restoreState
                    // reads back.
                    jobj.put("btnIndex", 0);
                } else {
                    jobj.put("btnIndex", 1);
                }
                // IR devices send on their Z-Wave port channel.
                jobj.put("channel",sceneItem.getElectricZwavePort());
                jobj.put("iface", "sendIR2cmd");
            } else if (elecType.equals("aircond")) {
                if (onOffGroup.getCheckedRadioButtonId() == R.id.onoffControlOn) {
                    jobj.put("btnIndex", 0);
                } else {
                    jobj.put("btnIndex", 1);
                }
                jobj.put("channel", sceneItem.getElectricZwavePort());
                jobj.put("iface", "sendLearnedCmd");
            } else if (elecType.equals("Genaircond")) {   // 空调
                if (onOffGroup.getCheckedRadioButtonId() == R.id.onoffControlOn) {
                    jobj.put("btnIndex", 0);
                } else {
                    jobj.put("btnIndex", 1);
                }
                jobj.put("channel", sceneItem.getElectricZwavePort());
                jobj.put("iface", "sendLearnedCmd");
            } else if (elecType.equals("aircond2g")) {
                if (onOffGroup.getCheckedRadioButtonId() == R.id.onoffControlOn) {
                    // The air box encodes the choice in the iface name and is addressed by node
                    // id.
                    jobj.put("iface", "airBoxOpen");
                } else {
                    jobj.put("iface", "airBoxClose");
                }
                jobj.put("nid", sceneItem.getElectricNodeId());
            } else if (elecType.equals("ZXT110") || elecType.equals("zxt110")) {
                if (onOffGroup.getCheckedRadioButtonId() == R.id.onoffControlOn) {
                    jobj.put("iface", "zxt110Open");
                } else {
                    jobj.put("iface", "zxt110Close");
                }
                jobj.put("nid", sceneItem.getElectricNodeId());
            } else if ( elecType.equals("wifiAir")
                    || elecType.equals("wifiProjector") ) { //wifi 空调和投影仪
                if (onOffGroup.getCheckedRadioButtonId() == R.id.onoffControlOn) {
                    jobj.put("onoff", 1);
                } else {
                    jobj.put("onoff", 0);
                }
                jobj.put("iface", "wifiBtnPower");
                // This empty devId is replaced by the put after the chain, since put overwrites an
                // existing key.
                jobj.put("devId", "");
            }else if (elecType.equals("daikinPPanel")){ //大金
                if (onOffGroup.getCheckedRadioButtonId() == R.id.onoffControlOn) {
                    jobj.put("iface", "daikinOpen");
                } else {
                    jobj.put("iface","daikinClose");
                }
                jobj.put("nid", sceneItem.getElectricNodeId());  // 电气节点id
            } else if (elecType.toLowerCase().equals("irair")) {    // 红外设备
                if (onOffGroup.getCheckedRadioButtonId() == R.id.onoffControlOn) {
                    jobj.put("btnIndex", 0);
                } else {
                    jobj.put("btnIndex", 1);
                }
                jobj.put("channel",-1);
                jobj.put("iface","IRAir");
            }
            // devId is added in every branch and overwrites any value set above.
            jobj.put("devId", sceneItem.getEleDevid());
            if (execTimeFragment.toJsonString() != null) {
                jobj.put("execTime", execTimeFragment.toJsonString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stores the command and the switch state on the scene item and returns the item as the
        // "data" extra with result code 0.
        sceneItem.setmJSONObjectSTr(jobj.toString());
        sceneItem.setAssScene(switchButton.isChecked());
        Intent data = new Intent();
        data.putExtra("data", sceneItem);

        setResult(0, data);
    }

    @Override
    public OnClickListener createSaveListener() {
        OnClickListener saveListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResult();
                finish();
            }
        };
        return saveListener;
    }
}
