/*
 * Lets the user pick a level on a seek bar for a device and shows that level as a percentage while
 * it changes. On save it sends a one-element JSON command array with the chosen progress to the
 * inherited listener, then closes. The device type from electricBean picks the command's iface
 * value. The bar's progress is read only when save is tapped, so the sent value is whatever the
 * bar holds at that moment.
 */
package com.calletor.smarthomeforlinuxapp.dialog.electric;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description   进度条类设备控制弹窗
 */
public class ElectricSeekBarDialog extends BaseBottomSheetDialog {
    private Context context;

    private TextView cancelButton;
    private TextView saveButton;
    private TextView nameText;
    private SeekBar seekBar;
    /**
     * Mirrors the seek bar's progress and is written only from onProgressChanged; buildCommand
     * never reads it.
     */
    private TextView valueText;

    private ElectricBean electricBean;

    public ElectricSeekBarDialog(Context context, ElectricBean electricBean) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.electricBean = electricBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_electric_seekbar);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);
        nameText = findViewById(R.id.tv_ele_name);
        seekBar = findViewById(R.id.seek_bar);
        valueText = findViewById(R.id.tv_value);

        nameText.setText(electricBean.getElectricName());
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElectricSeekBarDialog.this.dismiss();
            }
        });
        //保存数据
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and programmatic changes alike; a progress of 40 shows
                // "40%".
                valueText.setText(progress + "%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void submit() {
        JSONArray jsonArray = buildCommand(electricBean.getElectricType());
        if (listener != null) listener.onSelected(jsonArray.toString());
        dismiss();
    }

    private JSONArray buildCommand(String type) {
        JSONArray jsonArray = new JSONArray();
        JSONObject seekBarJsonObject = new JSONObject();
        try {
            // Window coverings, the door and the hanger share setPosition, and three named types
            // get their own iface. Any other type falls to default, so its object carries no iface
            // key at all. A null type throws NullPointerException.
            switch (type) {
                //卷帘开关
                case "rollershutter":
                //电动晒衣架
                case "hanger":
                //2通道窗帘
                case "curtain2g":
                //电动窗
                case "autowindow":
                //电动门
                case "eleTurndoor":
                    seekBarJsonObject.put("iface", "setPosition");
                    break;
                case "multidimmer":
                    seekBarJsonObject.put("iface", "setLightness");
                    break;
                case "DoubleControlDimmer1":
                    seekBarJsonObject.put("iface", "SetDCD");
                    break;
                case "SLMWA-S002F":
                    seekBarJsonObject.put("iface", "switchAllSet");
                    break;
                default:
                    break;
            }
            // For "hanger" at progress 40 the object becomes
            // {"iface":"setPosition","value":40,"eid":...,"nid":...,"devId":...}. The value is the
            // raw progress, whose range follows the bar's max.
            seekBarJsonObject.put("value", seekBar.getProgress());
            seekBarJsonObject.put("eid",electricBean.getElectricId());
            seekBarJsonObject.put("nid",electricBean.getNodeId());
            seekBarJsonObject.put("devId",electricBean.getDevId());
            // Appended last, so a JSONException anywhere above returns an empty array.
            jsonArray.put(seekBarJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

}
