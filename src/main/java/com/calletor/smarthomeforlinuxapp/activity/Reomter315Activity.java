package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.SecurityAssociationAct;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One 315 MHz security device of a 315 host. "securityData" is the device's JSON object and
 * "secJsonArray" the host's whole device list, in which the host itself is the entry of type
 * zwave315. The screen shows the device and opens its association with a device or scene.
 */
public class Reomter315Activity extends BaseActivity {

    private JSONObject securityData;
    private int hostNodeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remoter_315);
        try {
            securityData = new JSONObject(getIntent().getStringExtra("securityData"));
            // The association is made on the host's node; a list without the host falls back to
            // the device's own node.
            hostNodeId = securityData.optInt("NodeId");
            String list = getIntent().getStringExtra("secJsonArray");
            if (list != null) {
                JSONArray devices = new JSONArray(list);
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject device = devices.getJSONObject(i);
                    if ("zwave315".equals(device.optString("ElectricType"))) {
                        hostNodeId = device.optInt("NodeId", hostNodeId);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        String name = securityData.optString("ElectricName");
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), name);
        ((TextView) findViewById(R.id.tv_315_name)).setText(name);
        ((ImageView) findViewById(R.id.img_315_icon)).setImageResource(
                IconResolver.get315SensorIcon(securityData.optString("ZWaveType")));
        findViewById(R.id.rl_315_association).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Reomter315Activity.this, SecurityAssociationAct.class);
                intent.putExtra("nodeId", hostNodeId);
                intent.putExtra("eId", securityData.optInt("ElectricID"));
                intent.putExtra("devId", securityData.optString("devId"));
                startActivity(intent);
            }
        });
    }
}
