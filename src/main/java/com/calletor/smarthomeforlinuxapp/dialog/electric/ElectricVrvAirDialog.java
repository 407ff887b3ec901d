/*
 * Turns a bottom-sheet form for a VRV air conditioner into power, mode, temperature and fan-speed
 * commands, and hands them to the inherited listener as a JSON array string on save. onCreate
 * binds views and attaches listeners, and only then checks the close button, so the switch
 * listener runs and hides the mode, temperature and fan rows at start. Choosing open reveals those
 * rows. buildCommand reads the current radio and text state and emits four commands when open or
 * one when closed. The temperature text is shared state: the plus and minus buttons edit it and
 * buildCommand parses it.
 */
package com.calletor.smarthomeforlinuxapp.dialog.electric;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description vrv空调类设备控制弹窗
 */
public class ElectricVrvAirDialog extends BaseBottomSheetDialog {
    private Context context;

    private TextView cancelButton;
    private TextView saveButton;
    private TextView nameText;

    /**
     * The checked id here decides both which rows are visible and how many commands buildCommand
     * emits.
     */
    private RadioGroup switchGroup;

    private LinearLayout modeLayout;
    private RadioGroup modeGroup;

    private LinearLayout tempLayout;
    private ImageView reduceTempImage;
    /**
     * Holds the target temperature as digits that the buttons keep between 18 and 32. The buttons
     * and buildCommand all parse it with Integer.parseInt, so it must always contain an integer or
     * parseInt throws.
     */
    private TextView tempText;
    private ImageView addTempImage;

    private LinearLayout windLayout;
    private RadioGroup windGroup;

    private ElectricBean electricBean;

    public ElectricVrvAirDialog(Context context, ElectricBean electricBean) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.electricBean = electricBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_electric_vrv_air);
        bindViews();
        bindListeners();
        setDefaultState();
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);
        nameText = findViewById(R.id.tv_ele_name);

        switchGroup = findViewById(R.id.rg_switch);

        modeLayout = findViewById(R.id.layout_mode);
        modeGroup = findViewById(R.id.rg_mode);

        tempLayout = findViewById(R.id.layout_temp);
        reduceTempImage = findViewById(R.id.image_reduce_temp);
        tempText = findViewById(R.id.tv_temp);
        addTempImage = findViewById(R.id.image_add_temp);

        windLayout = findViewById(R.id.layout_wind);
        windGroup = findViewById(R.id.rg_wind);

        nameText.setText(electricBean.getElectricName());
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElectricVrvAirDialog.this.dismiss();
            }
        });
        //保存数据
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        switchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only visibility changes here; hidden rows keep their selections, so reopening
                // shows the earlier mode, temperature and speed.
                switch (checkedId) {
                    case R.id.rb_open:
                        modeLayout.setVisibility(View.VISIBLE);
                        tempLayout.setVisibility(View.VISIBLE);
                        windLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_close:
                        modeLayout.setVisibility(View.GONE);
                        tempLayout.setVisibility(View.GONE);
                        windLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        reduceTempImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by one but stops at 18: at 19 a tap gives 18, at 18 a tap does
                // nothing.
                int vrvTemp = Integer.parseInt(tempText.getText().toString());
                if (vrvTemp > 18) {
                    vrvTemp--;
                    tempText.setText(String.valueOf(vrvTemp));
                }
            }
        });
        addTempImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vrvTemp = Integer.parseInt(tempText.getText().toString());
                // Steps up by one with a ceiling of 32: 31 becomes 32, and 32 stays.
                if (vrvTemp < 32) {
                    vrvTemp++;
                    tempText.setText(String.valueOf(vrvTemp));
                }
            }
        });
    }

    private void setDefaultState() {
        // Must run after bindListeners, because checking rb_close fires the switch listener, which
        // is what hides the three rows.
        switchGroup.check(R.id.rb_close);
    }

    private void submit() {
        JSONArray jsonArray = buildCommand();
        if (listener != null) listener.onSelected(jsonArray.toString());
        dismiss();
    }

    private JSONArray buildCommand() {
        JSONArray jsonArray = new JSONArray();
        try {
            //开启
            if(switchGroup.getCheckedRadioButtonId() == R.id.rb_open){
                JSONObject powerJsonObject = new JSONObject();
                powerJsonObject.put("iface", "VRVairPower");
                powerJsonObject.put("Onoff", 1);
                powerJsonObject.put("eid",electricBean.getElectricId());
                powerJsonObject.put("nid",electricBean.getNodeId());
                powerJsonObject.put("devId",electricBean.getDevId());
                jsonArray.put(powerJsonObject);

                //模式命令
                JSONObject modeJsonObject = new JSONObject();
                modeJsonObject.put("iface", "setVRVairMode");
                // Heat maps to M 1, cold to 2, blowing to 6 and dehumidification to 8. With no
                // mode checked the object is still sent, but without an M key.
                switch(modeGroup.getCheckedRadioButtonId()){
                    case R.id.rb_hot:
                        modeJsonObject.put("M", 1);
                        break;
                    case R.id.rb_cold:
                        modeJsonObject.put("M", 2);
                        break;
                    case R.id.rb_blowing:
                        modeJsonObject.put("M", 6);
                        break;
                    case R.id.rb_dehumidification:
                        modeJsonObject.put("M", 8);
                        break;
                    default:
                        break;
                }
                modeJsonObject.put("eid",electricBean.getElectricId());
                modeJsonObject.put("nid",electricBean.getNodeId());
                modeJsonObject.put("devId",electricBean.getDevId());
                jsonArray.put(modeJsonObject);

                //温度命令
                JSONObject tempJsonObject = new JSONObject();
                tempJsonObject.put("iface", "setVRVairTemp");
                // A displayed 26 produces {"iface":"setVRVairTemp","T":26,"IsC":1,...}. T is
                // parsed from the text at save time, so it reflects the last plus or minus tap.
                tempJsonObject.put("T", Integer.parseInt(tempText.getText().toString()));
                tempJsonObject.put("IsC", 1);
                tempJsonObject.put("eid",electricBean.getElectricId());
                tempJsonObject.put("nid",electricBean.getNodeId());
                tempJsonObject.put("devId",electricBean.getDevId());
                jsonArray.put(tempJsonObject);

                //风力命令
                JSONObject windJsonObject = new JSONObject();
                windJsonObject.put("iface", "setVRVairWind");
                // Low sends W 1, middle sends W 5 and high sends W 3. As with mode, an unchecked
                // group leaves W out.
                switch(windGroup.getCheckedRadioButtonId()){
                    case R.id.rb_low:
                        windJsonObject.put("W", 1);
                        break;
                    case R.id.rb_middle:
                        windJsonObject.put("W", 5);
                        break;
                    case R.id.rb_high:
                        windJsonObject.put("W", 3);
                        break;
                    default:
                        break;
                }
                windJsonObject.put("eid",electricBean.getElectricId());
                windJsonObject.put("nid",electricBean.getNodeId());
                windJsonObject.put("devId",electricBean.getDevId());
                jsonArray.put(windJsonObject);


            }else if(switchGroup.getCheckedRadioButtonId() == R.id.rb_close){
                JSONObject powerJsonObject = new JSONObject();
                powerJsonObject.put("iface", "VRVairPower");
                powerJsonObject.put("Onoff", 0);
                powerJsonObject.put("eid",electricBean.getElectricId());
                powerJsonObject.put("nid",electricBean.getNodeId());
                powerJsonObject.put("devId",electricBean.getDevId());
                jsonArray.put(powerJsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

}
