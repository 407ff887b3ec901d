/*
 * Shows and toggles the on/off state of a single switch-socket node. onCreate reads the initial
 * state from the inherited jSONObject's "Status", and updateView applies live updates addressed to
 * this node. The button label doubles as the state: the ele_on text means the socket is off, so a
 * click sends setOn, otherwise setOff. beforeControlStatus records the state as it was before each
 * command.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchSocket extends BaseEleActivity {

    private ImageView redLight;
    private Button onOffButton;

    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_switchsocket);

        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        helper.setTitles(backName, eleName);

        onOffButton = (Button) findViewById(R.id.btn_on);
        int status = 0;
        try {
            // A missing "Status" leaves status 0, so the socket is shown as off.
            status = jSONObject.getInt("Status");
            beforeControlStatus = status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status > 0) {
            redLight = (ImageView) findViewById(R.id.img_red);
            redLight.setVisibility(View.VISIBLE);
            onOffButton.setText(R.string.ele_off);
        } else {
            redLight = (ImageView) findViewById(R.id.img_red);
            redLight.setVisibility(View.GONE);
            onOffButton.setText(R.string.ele_on);
        }
        // The same listener serves every click; it decides the command from the button's current
        // label, not from a stored flag.
        onOffButton.setOnClickListener(createToggleListener());

    }

    @Override
    protected void updateView(JSONObject jsonObject) throws JSONException {
        super.updateView(jsonObject);
        Log.i("开关插座:", jsonObject.toString());
        int nid = 0, value = 0;
        try {
            // If either key is missing, that value stays 0; a missing nid then matches only a
            // nodeID of 0.
            nid = jsonObject.getInt("nid");
            value = jsonObject.getInt("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Updates for other nodes are ignored, and any positive value counts as on.
        if (nodeID == nid) {
            if (value > 0) {
                redLight = (ImageView) findViewById(R.id.img_red);
                redLight.setVisibility(View.VISIBLE);
                onOffButton.setText(R.string.ele_off);
            } else {
                redLight = (ImageView) findViewById(R.id.img_red);
                redLight.setVisibility(View.GONE);
                onOffButton.setText(R.string.ele_on);
            }
        }
    }

    protected View.OnClickListener createToggleListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Button toggleButton = (Button) v;
                // The red light changes at once, but the label changes only when updateView
                // reports the new state, so a second click before that sends the same command
                // again.
                if (toggleButton.getText().equals(getString(R.string.ele_on))) {
                    // Records the state before the command: 0 when switching on, 1 when switching
                    // off.
                    beforeControlStatus = 0;
                    sendDataServer("setOn?nid=" + nodeID + "&devId=" + devId);
                    redLight.setVisibility(View.VISIBLE);
                } else {
                    beforeControlStatus = 1;
                    sendDataServer("setOff?nid=" + nodeID + "&devId=" + devId);
                    redLight.setVisibility(View.GONE);
                }

            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
