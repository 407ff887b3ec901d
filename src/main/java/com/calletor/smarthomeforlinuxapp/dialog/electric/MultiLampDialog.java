/*
 * Sends on/off commands for a grouped switch electric, either one state for the whole group or a
 * separate state for each ticked sub-electric. The commands go to the inherited listener as a JSON
 * array string. Rows, checkboxes and per-row radio groups line up by index with electricBean's
 * multiElectrics list. A top radio group chooses which panel is shown and which builder submit
 * uses. Both submit paths check the radio choices first and keep the dialog open with a toast when
 * one is missing, and the electric type decides whether a save sends one object, one per
 * sub-electric or one per ticked row.
 */
package com.calletor.smarthomeforlinuxapp.dialog.electric;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiLampDialog extends BaseBottomSheetDialog {

    private Context context;
    private ElectricBean electricBean;

    /**
     * controlSetGroup picks the mode, totalGroup holds the whole-group state, and the four row
     * groups hold each sub-electric's own state.
     */
    private RadioGroup controlSetGroup, totalGroup, firstGroup, secondGroup, thirdGroup, fourthGroup;
    private LinearLayout totalLayout, singleLayout;
    private RelativeLayout firstLayout, secondLayout, thirdLayout, fourthLayout;
    private RelativeLayout[] singleLayouts;
    private CheckBox firstCheck, secondCheck, thirdCheck, fourthCheck;
    private CheckBox[] checks;
    private TextView nameText, cancelButton, saveButton;

    public MultiLampDialog(Context context, ElectricBean electricBean) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.electricBean = electricBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_electric_control_open_close);
        bindViews();
        bindListeners();
        // Checking total mode after the listeners are attached lets the listener show the total
        // panel on first display.
        setDefaultState();
    }

    private void bindViews() {
        controlSetGroup = findViewById(R.id.rg_control_set);
        totalGroup = findViewById(R.id.rg_total);
        firstGroup = findViewById(R.id.rg_first);
        secondGroup = findViewById(R.id.rg_second);
        thirdGroup = findViewById(R.id.rg_third);
        fourthGroup = findViewById(R.id.rg_fourth);

        totalLayout = findViewById(R.id.layout_total);
        singleLayout = findViewById(R.id.layout_single);

        firstLayout = findViewById(R.id.layout_single_first);
        secondLayout = findViewById(R.id.layout_single_second);
        thirdLayout = findViewById(R.id.layout_single_third);
        fourthLayout = findViewById(R.id.layout_single_fourth);
        singleLayouts = new RelativeLayout[]{
                firstLayout, secondLayout, thirdLayout, fourthLayout
        };

        nameText = findViewById(R.id.tv_ele_name);

        firstCheck = findViewById(R.id.cb_first_ele);
        secondCheck = findViewById(R.id.cb_second_ele);
        thirdCheck = findViewById(R.id.cb_third_ele);
        fourthCheck = findViewById(R.id.cb_fourth_ele);
        checks = new CheckBox[]{
                firstCheck, secondCheck, thirdCheck, fourthCheck
        };

        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);

        // Requires a non-null bean and sub-electric list. The list must hold no more than four
        // entries, since the row arrays have four slots.
        nameText.setText(electricBean.getElectricName());

        // 初始化单控列表
        for (int i = 0; i < electricBean.getMultiElectrics().size(); i++) {
            singleLayouts[i].setVisibility(View.VISIBLE);
            checks[i].setText(electricBean.getMultiElectrics().get(i).getElectricName());
            checks[i].setChecked(true);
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

        controlSetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching mode only toggles visibility; choices made in the hidden panel stay
                // and are ignored on save.
                switch (checkedId) {
                    case R.id.rb_total_set: //总控设置

                        totalLayout.setVisibility(View.VISIBLE);
                        singleLayout.setVisibility(View.GONE);

                        break;
                    case R.id.rb_single_set: //单灵设置

                        totalLayout.setVisibility(View.GONE);
                        singleLayout.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setDefaultState() {
        controlSetGroup.check(R.id.rb_total_set);
    }

    private void submit() {
        // With neither mode checked, nothing happens and the dialog stays open.
        switch (controlSetGroup.getCheckedRadioButtonId()) {
            case R.id.rb_total_set: //总控设置

                submitTotal();

                break;
            case R.id.rb_single_set: //单灵设置

                submitSingle();

                break;
            default:
                break;
        }
    }

    private void submitTotal() {
        // -1 is the id RadioGroup reports when no button is checked; in that case the dialog stays
        // open with a toast.
        if (totalGroup.getCheckedRadioButtonId() == -1) {
            ToastUtil.show(context, context.getString(R.string.wifi_voice_select_cmd));
        } else {
            JSONArray array = buildTotalCommand(electricBean.getElectricType());
            if (listener != null) {
                listener.onSelected(array.toString());
            }
            dismiss();
        }
    }

    private void submitSingle() {
        // At least one sub-electric must be ticked; otherwise the single-control array would be
        // empty.
        // Each ticked row also needs an open or close choice.
        if (!firstCheck.isChecked() && !secondCheck.isChecked() && !thirdCheck.isChecked() && !fourthCheck.isChecked()) {
            ToastUtil.show(context, context.getString(R.string.wifi_voice_select_cmd));
        } else if (hasUnchosenRow()) {
            ToastUtil.show(context, context.getString(R.string.wifi_voice_select_cmd));
        } else {
            JSONArray array = buildSingleCommand(electricBean.getElectricType());
            if (listener != null) {
                listener.onSelected(array.toString());
            }
            dismiss();
        }
    }

    /**
     * Only rows inside the sub-electric list are examined, so the unused fourth row never blocks a
     * three-lamp save. Returns true at the first ticked row with no state: rows 0 and 1 ticked
     * with only row 0 chosen gives true.
     */
    private boolean hasUnchosenRow() {
        RadioGroup[] groups = {firstGroup, secondGroup, thirdGroup, fourthGroup};
        for (int i = 0; i < electricBean.getMultiElectrics().size(); i++) {
            if (checks[i].isChecked() && groups[i].getCheckedRadioButtonId() == -1) {
                return true;
            }
        }
        return false;
    }

    /*总控命令*/
    private JSONArray buildTotalCommand(String electricType) {
        // multilamp types send one setSwitch object with bit -1. DoublePanel types send one SetDCP
        // object per sub-electric, using its port. TriplePanel3 sends one object whose iface
        // itself is the open or close action, with no value key. Any other type returns an empty
        // array.
        JSONArray array = new JSONArray();
        JSONObject object;

        try {
            switch (electricType) { //不同的电器类型，有不同的命令构建
                case "multilamp2":
                case "multilamp3":
                case "multilamp4":

                    object = new JSONObject();
                    object.put("iface", "setSwitch");
                    object.put("bit", -1);
                    // On is sent as the string "255" and off as the string "0"; every value this
                    // dialog sends uses these strings.
                    if (totalGroup.getCheckedRadioButtonId() == R.id.rg_total_open) {
                        object.put("value", "255");
                    } else if (totalGroup.getCheckedRadioButtonId() == R.id.rg_total_close) {
                        object.put("value", "0");
                    }
                    object.put("eid", electricBean.getElectricId());
                    object.put("nid", electricBean.getNodeId());
                    object.put("devId", electricBean.getDevId());
                    array.put(object);

                    break;

                case "DoublePanel2":
                case "DoublePanel3":

                    //构建多个命令
                    for (int i = 0; i < electricBean.getMultiElectrics().size(); i++) {
                        object = new JSONObject();
                        object.put("iface", "SetDCP");
                        object.put("bit", electricBean.getMultiElectrics().get(i).getzWavePort());
                        if (totalGroup.getCheckedRadioButtonId() == R.id.rg_total_open) {
                            object.put("value", "255");
                        } else if (totalGroup.getCheckedRadioButtonId() == R.id.rg_total_close) {
                            object.put("value", "0");
                        }
                        object.put("eid", electricBean.getElectricId());
                        object.put("nid", electricBean.getNodeId());
                        object.put("devId", electricBean.getDevId());
                        array.put(object);
                    }

                    break;

                case "TriplePanel3":

                    // The iface alone carries the state here, so no value key is added.
                    object = new JSONObject();
                    if (totalGroup.getCheckedRadioButtonId() == R.id.rg_total_open) {
                        object.put("iface", "TCPOpen");
                    } else if (totalGroup.getCheckedRadioButtonId() == R.id.rg_total_close) {
                        object.put("iface", "TCPClose");
                    }
                    object.put("bit", -1);
                    object.put("eid", electricBean.getElectricId());
                    object.put("nid", electricBean.getNodeId());
                    object.put("devId", electricBean.getDevId());
                    array.put(object);

                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /*单控命令*/
    private JSONArray buildSingleCommand(String electricType) {
        // Emits one object per ticked row in list order. Each object carries the type's iface, the
        // state from that row's radio group and the row's own zWave port as bit.
        JSONArray array = new JSONArray();
        JSONObject object;

        try {
            for (int i = 0; i < electricBean.getMultiElectrics().size(); i++) {
                // Created for every row, but only added to the array when the row is ticked.
                object = new JSONObject();

                if (checks[i].isChecked()) {
                    // Unlike the total builder, TriplePanel3 here uses SetTCP together with a
                    // value. An unknown type still gets value, bit and ids, but no iface.
                    switch (electricType) { //不同的电器类型，有不同的命令构建
                        case "multilamp2":
                        case "multilamp3":
                        case "multilamp4":

                            object.put("iface", "setSwitch");

                            break;

                        case "DoublePanel2":
                        case "DoublePanel3":

                            object.put("iface", "SetDCP");

                            break;

                        case "TriplePanel3":

                            object.put("iface", "SetTCP");

                            break;

                        default:
                            break;
                    }

                    // Each index is matched to its own radio group and fixed button ids; for
                    // example, i == 1 reads secondGroup, and rb_second_open becomes "255".
                    if (i == 0) { //第一个单控

                        if (firstGroup.getCheckedRadioButtonId() == R.id.rb_first_open) {
                            object.put("value", "255");
                        } else if (firstGroup.getCheckedRadioButtonId() == R.id.rb_first_close) {
                            object.put("value", "0");
                        }

                    } else if (i == 1) { //第二个单控

                        if (secondGroup.getCheckedRadioButtonId() == R.id.rb_second_open) {
                            object.put("value", "255");
                        } else if (secondGroup.getCheckedRadioButtonId() == R.id.rb_second_close) {
                            object.put("value", "0");
                        }

                    } else if (i == 2) { //第三个单控

                        if (thirdGroup.getCheckedRadioButtonId() == R.id.rb_third_open) {
                            object.put("value", "255");
                        } else if (thirdGroup.getCheckedRadioButtonId() == R.id.rb_third_close) {
                            object.put("value", "0");
                        }

                    } else if (i == 3) { //第四个单控

                        if (fourthGroup.getCheckedRadioButtonId() == R.id.rb_fourth_open) {
                            object.put("value", "255");
                        } else if (fourthGroup.getCheckedRadioButtonId() == R.id.rb_fourth_close) {
                            object.put("value", "0");
                        }

                    }

                    // bit comes from the sub-electric, while eid, nid and devId are the parent's,
                    // so every object in one array carries the same three ids.
                    object.put("bit", electricBean.getMultiElectrics().get(i).getzWavePort());
                    object.put("eid", electricBean.getElectricId());
                    object.put("nid", electricBean.getNodeId());
                    object.put("devId", electricBean.getDevId());
                    array.put(object);
                }
            }

        } catch (JSONException e) {
            // The exception is printed; rows added before it stay in the array, and submitSingle
            // still sends them.
            e.printStackTrace();
        }
        return array;
    }
}
