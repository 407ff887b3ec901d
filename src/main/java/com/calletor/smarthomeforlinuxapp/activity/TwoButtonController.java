/*
 * Shows the switch's name and wires four buttons to one click handler. The handler turns the
 * clicked button's id into a channel and a value, and sends a single setSwitch request.
 * resultHandler only dismisses the progress dialog and shows any msg from the reply; it never
 * changes clickItem or the screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Control screen of a two-way switch (mulitSwitch2). "clickItem" is the switch; each of its two
 * channels (bits 1 and 2) has an on and an off button, sent as setSwitch with value 1 or 0.
 */
public class TwoButtonController extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate. Only its name, node id and devId are used.
     */
    private Electric clickItem;

    /**
     * Every reply is handled the same way, whatever was clicked, because the handler does not look
     * at msg.what.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismissDialog();
            if (msg.obj == null) {
                return;
            }
            try {
                JSONObject result = new JSONObject(msg.obj.toString());
                if (result.has("msg")) {
                    ToastUtil.show(TwoButtonController.this, result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_button_controller);
        // The intent must carry "clickItem", because its name is read right away.
        clickItem = (Electric) getIntent().getSerializableExtra("clickItem");
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name)
                .setTitles(getString(R.string.back), clickItem.getElectricName());
        ((TextView) findViewById(R.id.tv_two_button_name)).setText(clickItem.getElectricName());
        findViewById(R.id.btn_first_on).setOnClickListener(this);
        findViewById(R.id.btn_first_off).setOnClickListener(this);
        findViewById(R.id.btn_second_on).setOnClickListener(this);
        findViewById(R.id.btn_second_off).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first pair of buttons is bit 1. Every other id, in practice the second pair, is bit
        // 2.
        int bit = (id == R.id.btn_first_on || id == R.id.btn_first_off) ? 1 : 2;
        // For example, btn_second_off gives bit 2 and value 0.
        int value = (id == R.id.btn_first_on || id == R.id.btn_second_on) ? 1 : 0;
        Message msg = resultHandler.obtainMessage();
        msg.what = R.string.control_back_result;
        // With node id 7 and devId "abc", btn_first_on sends
        // "setSwitch?nid=7&bit=1&value=1&devId=abc".
        sendDatatoServer(String.format("setSwitch?nid=%d&bit=%d&value=%d&devId=%s",
                clickItem.getElectricNodeId(), bit, value, clickItem.getEleDevid()), msg, true);
    }
}
