/*
 * Shows a bottom sheet with one electric's name and an on/off radio choice. On save, it turns that
 * choice into a one-element JSON command array and passes it as a string to the inherited
 * listener. The radio listener stores the choice in selected, and submit refuses to build while no
 * choice is made. buildCommand picks the action fields from the electric type and then adds the
 * shared id fields.
 */
package com.calletor.smarthomeforlinuxapp.dialog.electric;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LampControlDialog extends BaseBottomSheetDialog {

    private Context context;
    private ElectricBean electricBean;

    /**
     * Shared between the radio listener and buildCommand: 1 means on, 0 means off, and -1 means
     * nothing is chosen, which blocks submit.
     */
    private int selected = -1;

    private RadioGroup radioGroup;

    private TextView cancelButton, saveButton, nameText;

    public LampControlDialog(Context context, ElectricBean electricBean) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.electricBean = electricBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_electric_open_close);
        // bindViews must run first, because bindListeners calls setters on the view fields that
        // bindViews fills; those fields are null until then.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);
        nameText = findViewById(R.id.tv_ele_name);
        radioGroup = findViewById(R.id.rg);

        // A null bean only leaves the name label unset at this point; submit still reads the
        // bean's type and ids.
        if (electricBean != null) {
            nameText.setText(electricBean.getElectricName());
        }
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // rb1 maps to on (1) and rb2 to off (0). Any other id, such as -1 when the
                    // group is cleared, resets the choice to none.
                    case R.id.rb1:

                        selected = 1;

                        break;
                    case R.id.rb2:
                        selected = 0;
                        break;
                    default:
                        selected = -1;
                        break;
                }
            }
        });
    }

    private void submit() {
        // With no choice made, the dialog stays open and only shows a toast. After a build, it
        // dismisses itself whether or not a listener is set.
        if (selected == -1) {
            ToastUtil.show(context, context.getString(R.string.wifi_voice_select_cmd));
        } else {
            JSONArray array = buildCommand(electricBean.getElectricType());
            if (listener != null) {
                listener.onSelected(array.toString());
            }
            dismiss();
        }
    }

    /*构建命令*/
    private JSONArray buildCommand(String electricType) {
        // Builds one JSON object from the type-specific keys plus eid, nid and devId, wrapped in
        // an array. For example, a watervalve with selected 1 yields
        // [{"iface":"switchOn","eid":…,"nid":…,"devId":…}].
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();

        try {

            // Types take one of three shapes. In the first, the iface name itself is the on or off
            // action (alarm, standardswitchpanel, watervalve, daikinPPanel and the default
            // setOn/setOff). In the second, a fixed iface is sent with bit from the zWave port and
            // value 255 or 0. In the third, an IR send uses the port as channel, with btnIndex 0
            // for on and 1 for off.
            switch (electricType) { //不同的电器类型，有不同的命令构建
                case "alarm":
                case "JTB100806":
                    if (selected == 1) {
                        obj.put("iface", "alarmOpen");
                    } else if (selected == 0) {
                        obj.put("iface", "alarmClose");
                    }
                    break;

                case "standardswitchpanel":
                    if (selected == 1) {
                        obj.put("iface", "basicOn");
                    } else if (selected == 0) {
                        obj.put("iface", "basicOff");
                    }
                    break;

                case "watervalve":
                    if (selected == 1) {
                        obj.put("iface", "switchOn");
                    } else if (selected == 0) {
                        obj.put("iface", "switchOff");
                    }
                    break;

                case "86TypeSocket":
                    obj.put("iface", "setSwitch");
                    // The socket and the double panel share this shape; only the iface name
                    // differs, while bit and the numeric 255/0 value are the same.
                    obj.put("bit", electricBean.getzWavePort());
                    if (selected == 1) {
                        obj.put("value", 255);
                    } else if (selected == 0) {
                        obj.put("value", 0);
                    }
                    break;

                case "DoublePanel":
                    obj.put("iface", "SetDCP");
                    obj.put("bit", electricBean.getzWavePort());
                    if (selected == 1) {
                        obj.put("value", 255);
                    } else if (selected == 0) {
                        obj.put("value", 0);
                    }
                    break;

                case "aircond":
                case "Genaircond":
                case "Remote":

                    obj.put("iface", "sendIR2cmd");
                    obj.put("channel", electricBean.getzWavePort());
                    if (selected == 1) {
                        obj.put("btnIndex", 0);
                    } else if (selected == 0) {
                        obj.put("btnIndex", 1);
                    }
                    break;

                case "daikinPPanel":

                    if (selected == 1) {
                        obj.put("iface", "daikinOpen");
                    } else if (selected == 0) {
                        obj.put("iface", "daikinClose");
                    }
                    break;

                default:

                    if (selected == 1) {
                        obj.put("iface", "setOn");
                    } else if (selected == 0) {
                        obj.put("iface", "setOff");
                    }
                    break;
            }

            // The id keys are added after the switch for every type, so each case only has to
            // supply the action fields.
            obj.put("eid", electricBean.getElectricId());
            obj.put("nid", electricBean.getNodeId());
            obj.put("devId", electricBean.getDevId());

            array.put(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
}
