/*
 * Shows a bottom-sheet dialog labelled with a device's name. When save is tapped, it builds a
 * one-element JSON command array for that device and hands it to the inherited listener as a
 * string, then closes. onCreate inflates the layout, fills the views from electricBean and
 * attaches the click handlers. submit passes the device type to buildCommand, so that type string
 * decides which command shape is sent.
 */
package com.calletor.smarthomeforlinuxapp.dialog.electric;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 开关类设备控制弹窗
 */
public class ElectricPowerDialog extends BaseBottomSheetDialog {
    private Context context;

    private TextView cancelButton;
    private TextView saveButton;
    private TextView nameText;
    private RadioButton powerRadio;

    private ElectricBean electricBean;

    public ElectricPowerDialog(Context context, ElectricBean electricBean) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.electricBean = electricBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_electric_power);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);
        nameText = findViewById(R.id.tv_ele_name);
        powerRadio = findViewById(R.id.rb_power);

        nameText.setText(electricBean.getElectricName());
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElectricPowerDialog.this.dismiss();
            }
        });
        //保存数据
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        JSONArray jsonArray = buildCommand(electricBean.getElectricType());
        // The listener receives the serialized array, e.g.
        // [{"iface":"setOn","eid":...,"nid":...,"devId":...}]. With no listener set, the tap only
        // closes the dialog.
        if (listener != null) listener.onSelected(jsonArray.toString());
        dismiss();
    }

    private JSONArray buildCommand(String type) {
        JSONArray jsonArray = new JSONArray();
        JSONObject powerJsonObject = new JSONObject();
        try {
            // Switching on a String throws NullPointerException when type is null. The five listed
            // types fall through to one IR power command, and every other type gets a plain setOn.
            switch (type) {
                case "tv":
                //DVD
                case "dvd":
                //投影仪
                case "projector":
                //风扇
                case "fan":
                case "BRCIH611":
                    // For type "fan" with port 3 this yields
                    // {"iface":"sendIR2PowerCmd","channel":3,"btnIndex":"0",...}. btnIndex goes
                    // out as the string "0", not a number.
                    powerJsonObject.put("iface", "sendIR2PowerCmd");
                    powerJsonObject.put("channel", electricBean.getzWavePort());
                    powerJsonObject.put("btnIndex", "0");
                    break;
                default:
                    powerJsonObject.put("iface", "setOn");
                    break;
            }
            powerJsonObject.put("eid",electricBean.getElectricId());
            powerJsonObject.put("nid",electricBean.getNodeId());
            powerJsonObject.put("devId",electricBean.getDevId());
            // The object is appended only after every put succeeds, so a JSONException leaves the
            // returned array empty rather than holding a half-built command.
            jsonArray.put(powerJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

}
