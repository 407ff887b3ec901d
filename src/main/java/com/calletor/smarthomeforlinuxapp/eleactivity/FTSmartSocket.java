/*
 * Smart plug screen that shows voltage, current, energy and power and switches the plug on or off.
 * Each request is sent with a Message from the handler, and its what code marks the reply type.
 * Code 101 is the usage query made in onCreate, 102 is switch-on and 103 is switch-off, both from
 * onClick. handleMessage dismisses the base dialog, parses msg.obj as JSON and updates the text
 * views. Parse failures are printed and leave the views unchanged.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FTSmartSocket extends BaseEleActivity implements View.OnClickListener {
    private TextView voltageText, currentText, energyText, powerText, openButton, closeButton, stateText;

    /**
     * Created as a field on the UI thread, so handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so the dialog closes for every code, including ones not
            // handled below.
            dialog.dismissDialog();
            switch (msg.what) {
                case 101:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // Readings sit under a data object, and each is shown with its unit
                        // appended; for example, voltage 220 becomes 220V.
                        json = json.getJSONObject("data");
                        if (json != null) {
                            voltageText.setText(json.getString("voltage") + "V");
                            currentText.setText(json.getString("electricCurrent") + "A");
                            energyText.setText(json.getString("electricEnergy") + "kWh");
                            powerText.setText(json.getString("power") + "W");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 102:
                    try {
                        // Only status 1 counts as success and any other value shows the failure
                        // text. A missing status field throws and keeps the previous text.
                        int state = new JSONObject(msg.obj.toString()).getInt("status");
                        if (state == 1) stateText.setText(getString(R.string.ft_state_open));
                        else stateText.setText(getString(R.string.ft_state_open_fail));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 103:
                    try {
                        int state = new JSONObject(msg.obj.toString()).getInt("status");
                        if (state == 1) stateText.setText(getString(R.string.ft_state_close));
                        else stateText.setText(getString(R.string.ft_state_close_fail));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartpower_plug);
        TitleBarHelper barHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        barHelper.setup(backName, eleName);
        voltageText = (TextView) findViewById(R.id.tvVoltage);
        currentText = (TextView) findViewById(R.id.tvElectric);
        energyText = (TextView) findViewById(R.id.tvEnergy);
        powerText = (TextView) findViewById(R.id.tvPower);
        openButton = (TextView) findViewById(R.id.tvOpen);
        closeButton = (TextView) findViewById(R.id.tvClose);
        stateText = (TextView) findViewById(R.id.tvSocketState);
        // The first state text comes from the cached status: 0 means off and any other value means
        // on.
        int currentState = clickItem.getElectricStatus();
        stateText.setText(currentState == 0 ? getString(R.string.ft_state_close) : getString(R.string.ft_state_open));
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Code 101 sends the usage reply to the readings branch of the handler.
        Message msg = handler.obtainMessage();
        msg.what = 101;
        sendDataServer(String.format("getPowerUse?nid=%s&devId=%s", nodeID, devId), msg);
    }


    public void onClick(View v) {
        // Each click gets a fresh Message; for any other view id it is obtained but never sent.
        Message msg = handler.obtainMessage();
        switch (v.getId()) {
            case R.id.tvOpen:
                msg.what = 102;
                sendDataServer(String.format("setOn?nid=%s&devId=%s", nodeID, devId), msg);
                break;
            case R.id.tvClose:
                msg.what = 103;
                sendDataServer(String.format("setOff?nid=%s&devId=%s", nodeID, devId), msg);
                break;
        }

    }
}
