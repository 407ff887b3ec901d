/*
 * Alarm settings screen for one device. It reads the node id and devId from the "ElectricData"
 * intent extra, asks the server for the stored setting, and shows it as one of four spinner
 * choices. Picking a choice turns it into a 1-based ss code, and the save button appears only when
 * that choice differs from the stored one. Saving posts the code and closes the screen once the
 * server reports status 1. The on and off buttons send open and close commands and start or stop a
 * flashing red image, which device updates can also hide.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class JTBAlarm extends BaseEleActivity {
    private Spinner alarmSpinner;
    private Button btnSave;
    private Button btnOff;
    private Button btnOn;
    private ImageView redImage;
    private Animation alarmAnim;

    private boolean stateFlag = false;
    /**
     * 1-based code sent as ss: codes 1 to 4 match spinner positions 0 to 3, and 0 means no setting
     * has been read or picked yet.
     */
    private int selectedSs = 0;
    /**
     * Spinner position of the setting last read from the server; updateSaveButton compares it with
     * selectedPosition to decide whether saving is needed.
     */
    private int savedIndex = 0;
    private int selectedPosition = 0;
    /**
     * Stays -1 when the intent JSON can't be read or has no NodeId, and the setting request then
     * goes out with nid=-1.
     */
    private int intentNodeId = -1;
    private String devId = "";
    private String[] durationOptions = new String[4];


    /**
     * Sends the current ss code, and the reply comes back to messageHandler as what 100. The node
     * id used here is the inherited nodeID field, not intentNodeId.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Message msg = messageHandler.obtainMessage();
            msg.what = 100;
            String url = "alarmSetV2?nid=" + nodeID + "&ss=" + selectedSs + "&devId=" + devId;
            sendDatatoServer(url, msg);
        }
    };


    /**
     * Handles replies to both requests: what 100 for a save and 1100 for reading the setting. The
     * body is parsed once up front; if that fails, status stays 0 and jsonObject stays null, so a
     * failed read counts as a failed fetch.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dismissDialog();
            }
            JSONObject jsonObject = null;
            int status = 0;
            String backMsg = "";
            try {
                jsonObject = new JSONObject(msg.obj.toString());
                status = jsonObject.getInt("status");
                if (!jsonObject.isNull("msg")) {
                    backMsg = jsonObject.getString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 100:
                    try {
                        // The toast and the closing step happen only when the reply has a "msg"
                        // key, and the screen finishes only when that reply also has status 1.
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        if (jo != null) {
                            if (!jo.isNull("msg")) {
                                String jsonMsg = jo.getString("msg");
                                ToastUtil.show(JTBAlarm.this, jsonMsg);
                                int ss = jo.getInt("status");
                                if (ss == 1) {
                                    finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The spinner is rebuilt even after a failed fetch, so the four options still
                // appear, selected from whatever selectedSs held before.
                case 1100:
                    if (status == 1) {
                        fetchSucceeded = true;
                        parseAlarmSet(jsonObject);
                    } else {
                        fetchSucceeded = false;
                        ToastUtil.show(JTBAlarm.this, backMsg);
                    }
                    refreshSpinner();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_jtb_alarm);

        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setNames(backName, eleName);

        alarmSpinner = (Spinner) findViewById(R.id.alarm_spinner);
        btnSave = (Button) findViewById(R.id.btn_alarm_save);
        btnOn = (Button) findViewById(R.id.btn_on);
        btnOff = (Button) findViewById(R.id.btn_off);
        redImage = (ImageView) findViewById(R.id.img_red);
        redImage.setVisibility(View.GONE);
        alarmAnim = AnimationUtils.loadAnimation(this, R.anim.anim_alarm_show);
        btnOn.setOnClickListener(createOpenListener());
        btnOff.setOnClickListener(createCloseListener());

        // Must run before refreshSpinner builds its adapter from durationOptions.
        loadDurationOptions();
        alarmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position to a code as position + 1, so position 2 sends ss 3. The bound
                // check keeps the code within 1 to 4.
                if (position<durationOptions.length){
                    JTBAlarm.this.selectedPosition = position;
                    JTBAlarm.this.selectedSs = position + 1;
                    Log.i("新版警报器:", "ss=" + JTBAlarm.this.selectedSs + "/选中位置:" + selectedPosition);
                    updateSaveButton();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSave.setOnClickListener(saveClickListener);
        // readIntentData must run first so that the request carries the node id and devId from the
        // intent.
        readIntentData();
        requestAlarmSet(intentNodeId);
    }

    /**
     * A failed fetch clears this flag, so the next selection that matches savedIndex still shows
     * the save button once. updateSaveButton then sets the flag back.
     */
    private boolean fetchSucceeded = true;

    private void loadDurationOptions(){
        Resources res = getResources();
        durationOptions[0] = res.getString(R.string.alarm_jtb_light_sound_30s);
        durationOptions[1] = res.getString(R.string.alarm_jtb_light_sound_60s);
        durationOptions[2] = res.getString(R.string.alarm_jtb_light_sound_90s);
        durationOptions[3] = res.getString(R.string.alarm_jtb_light);
    }

    /**
     * Example: after a read with ss 2, savedIndex is 1. Selecting position 1 hides the button and
     * position 3 shows it. After a failed read, the first matching selection shows the button and
     * resets the flag.
     */
    private void updateSaveButton(){
        if (savedIndex == selectedPosition) {
            btnSave.setVisibility(View.INVISIBLE);
            if (!fetchSucceeded){
                btnSave.setVisibility(View.VISIBLE);
                fetchSucceeded = true;
            }
        } else {
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any parse failure is printed and leaves intentNodeId at -1 and devId empty. devId is
     * optional, while NodeId is required.
     */
    private void readIntentData(){
        Intent intent = getIntent();
        String json = intent.getStringExtra("ElectricData");
        try {
            JSONObject eleJson = new JSONObject(json);
            intentNodeId = eleJson.getInt("NodeId");
            if (!eleJson.isNull("devId")) {
                devId = eleJson.getString("devId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshSpinner(){
        // A new adapter is set on every fetch reply, so the selection must be applied after it.
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, durationOptions);
        arrayAdapter.setDropDownViewResource(R.layout.adapter_alarm);
        alarmSpinner.setAdapter(arrayAdapter);

        Log.i("refresh:", "ss=" + selectedSs);
        // Code to position: ss 0 picks position 0 and any other code picks ss - 1, so a stored ss
        // 4 selects the fourth option at position 3.
        if (selectedSs == 0) {
            alarmSpinner.setSelection(0);
        } else {
            alarmSpinner.setSelection(selectedSs - 1);
        }
    }


    /**
     * Set by the on and off buttons. updateView hides the red image for a value of 0 only while
     * this is true.
     */
    private boolean alarmOn = true;
    /**
     * The reply arrives in messageHandler as what 1100.
     */
    private void requestAlarmSet(int nodeID) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 1100;
        sendDataServer("getAlarmSet" + "?nid=" + nodeID + "&devId=" + devId, msg);
    }

    protected View.OnClickListener createOpenListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmOn = true;
                // Sent without a message, so no reply is handled here. The red image is shown and
                // animated at once, not after the server answers.
                sendDataServer("alarmOpen?nid=" + nodeID + "&devId=" + devId);
                redImage.setVisibility(View.VISIBLE);
                redImage.startAnimation(alarmAnim);
            }
        };
    }

    protected View.OnClickListener createCloseListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmOn = false;
                redImage.clearAnimation();
                redImage.setVisibility(View.GONE);
                sendDataServer("alarmClose?nid=" + nodeID + "&devId=" + devId);
            }
        };
    }

    /**
     * A device update with value 0 while the alarm was last switched on stops the animation and
     * hides the red image. An update without "value" is caught and changes nothing.
     */
    @Override
    protected void updateView(JSONObject ret) throws JSONException {
        Log.i("无线智能报警器:", ret.toString());
        try {
            int val = ret.getInt("value");
            if (val == 0 && alarmOn) {
                redImage.clearAnimation();
                redImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads data.ss into selectedSs and derives savedIndex the same way refreshSpinner picks a
     * position, so after a read the shown choice and the saved index agree. If data or ss is
     * missing, both keep their earlier values.
     */
    private void parseAlarmSet(JSONObject jsonObject) {
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            selectedSs = data.getInt("ss");
            Log.i("jsonObJ:", jsonObject.toString() + "/ss=" + selectedSs);
            if (selectedSs == 0) {
                savedIndex = 0;
            } else {
                savedIndex = selectedSs - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
