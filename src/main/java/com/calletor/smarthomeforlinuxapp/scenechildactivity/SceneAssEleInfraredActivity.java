/*
 * Builds a power-key command for an infrared or Wi-Fi remote device in a scene. There is no
 * restore step, so each save builds a new command from the scene item alone. saveResult chooses
 * the command form by testing, in order, a user name, the IR flag and the electric type, then
 * stores the JSON on the item and returns it.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.calletor.smarthomeforlinuxapp.R;

import org.json.JSONException;
import org.json.JSONObject;

//添加红外
public class SceneAssEleInfraredActivity extends BaseAssEleActivity {

    private EleExecTimeFragment execTimeFragment;

    private void initExecTime() {
        execTimeFragment = addExecTimeFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_scene_ass_infrared);
        findView();
        initExecTime();
    }

    public void saveResult() {
        JSONObject jobj = new JSONObject();
        String elecType = sceneItem.getElectricType();
        try {
            // A non-empty user name takes priority over every other test. It supplies infrared_id,
            // and the PID supplies remote_id.
            if (!TextUtils.isEmpty(sceneItem.getUserName())) {
                jobj.put("iface", "wifiRemoteControl");
                jobj.put("infrared_id", sceneItem.getUserName());
                jobj.put("remote_id", sceneItem.getPID());
                String key = "Power";
                // Cameras press "OK" instead of "Power".
                if ("wifiCamera".equals(sceneItem.getElectricType()))
                    key = "OK";
                jobj.put("key", key);
            } else if (sceneItem.isIRDevice()) {  // 红外设备，发送红外码
                // IR devices send on channel -1 with button index 0.
                jobj.put("iface", "sendIR2PowerCmd");
                jobj.put("channel", -1);
                jobj.put("btnIndex", 0);
            }
            else if (elecType.equals("wifiDVD") || elecType.equals("wifiTV")
                    || elecType.equals("wifiDVB")
                    || elecType.equals("wifiFan")) {
                // These Wi-Fi types get a power button with onoff 1.
                jobj.put("iface", "wifiBtnPower");
                jobj.put("onoff", 1);
            } else {
                // Any other type sends a power command on its Z-Wave port.
                jobj.put("iface", "sendPowerCmd");
                jobj.put("channel", sceneItem.getElectricZwavePort());
            }
            // devId is added in every branch, but nid never is.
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
                saveResult();// 保存结果
                finish();
            }
        };
        return saveListener;
    }
}
