/*
 * Sets brightness for a grouped dimmer electric, either one level for all outputs at once or
 * separate levels for each ticked sub-electric. On save, the resulting JSON command array is
 * passed as a string to the inherited listener. The four rows, checkboxes and seek bars are kept
 * in parallel arrays indexed like electricBean's multiElectrics list, so row i stands for
 * sub-electric i. A radio group switches which panel is visible, and submit reads the same group
 * to decide between one total command and one command per ticked row. Seek bar listeners only
 * mirror progress in labels; the levels are read from the bars again at submit time.
 */
package com.calletor.smarthomeforlinuxapp.dialog.electric;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiDimmerDialog extends BaseBottomSheetDialog {

    private Context context;
    private ElectricBean electricBean;

    private TextView cancelButton, saveButton;
    private LinearLayout totalLayout, singleLayout;
    private RelativeLayout firstLayout, secondLayout, thirdLayout, fourthLayout;
    /**
     * Parallel arrays of four slots; index i matches multiElectrics.get(i), so the sub-electric
     * list must hold no more than four entries.
     */
    private RelativeLayout[] singleLayouts;
    private RadioGroup controlSetGroup;
    private TextView nameText;
    private CheckBox firstCheck, secondCheck, thirdCheck, fourthCheck;
    /**
     * Same indexing as singleLayouts. Submit reads these checkboxes to decide which rows produce a
     * command.
     */
    private CheckBox[] checks;

    private SeekBar totalSeekBar, firstSeekBar, secondSeekBar, thirdSeekBar, fourthSeekBar;
    private TextView totalValueText, firstValueText, secondValueText, thirdValueText, fourthValueText;
    /**
     * Same indexing again; buildSingleCommand reads seekBars[i] for row i's level.
     */
    private SeekBar[] seekBars;

    public MultiDimmerDialog(Context context, ElectricBean electricBean) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.electricBean = electricBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_electric_control_seekbar);
        bindViews();
        bindListeners();
        // Runs after bindListeners so that checking the total radio button fires the listener,
        // which shows the total panel and hides the single panel on first display.
        setDefaultState();
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);

        totalLayout = findViewById(R.id.layout_total);
        singleLayout = findViewById(R.id.layout_single);

        firstLayout = findViewById(R.id.layout_single_first);
        secondLayout = findViewById(R.id.layout_single_second);
        thirdLayout = findViewById(R.id.layout_single_third);
        fourthLayout = findViewById(R.id.layout_single_fourth);
        singleLayouts = new RelativeLayout[]{
                firstLayout, secondLayout, thirdLayout, fourthLayout
        };

        controlSetGroup = findViewById(R.id.rg_control_set);

        nameText = findViewById(R.id.tv_ele_name);

        firstCheck = findViewById(R.id.cb_first_ele);
        secondCheck = findViewById(R.id.cb_second_ele);
        thirdCheck = findViewById(R.id.cb_third_ele);
        fourthCheck = findViewById(R.id.cb_fourth_ele);
        checks = new CheckBox[]{
                firstCheck, secondCheck, thirdCheck, fourthCheck
        };

        totalSeekBar = findViewById(R.id.seek_bar_total);
        totalValueText = findViewById(R.id.tv_value_total);

        firstSeekBar = findViewById(R.id.seek_bar_single_first);
        firstValueText = findViewById(R.id.tv_value_single_first);
        secondSeekBar = findViewById(R.id.seek_bar_single_second);
        secondValueText = findViewById(R.id.tv_value_single_second);
        thirdSeekBar = findViewById(R.id.seek_bar_single_third);
        thirdValueText = findViewById(R.id.tv_value_single_third);
        fourthSeekBar = findViewById(R.id.seek_bar_single_fourth);
        fourthValueText = findViewById(R.id.tv_value_single_fourth);
        seekBars = new SeekBar[]{
                firstSeekBar, secondSeekBar, thirdSeekBar, fourthSeekBar
        };

        // Requires a non-null bean whose sub-electric list is non-null, because both are read
        // here.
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
                // Only panel visibility changes here. Values left in the hidden panel's seek bars
                // stay as they are, and submit ignores them.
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

        totalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress followed by a percent sign, so progress 40
                // shows "40%". Nothing is sent until save.
                totalValueText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        firstSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each row's bar updates only its own label, in the same way as the total bar.
                firstValueText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        secondSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                secondValueText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        thirdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                thirdValueText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        fourthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fourthValueText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setDefaultState() {
        // Checking the total mode here means submit normally has a mode to act on.
        controlSetGroup.check(R.id.rb_total_set);
    }

    private void submit() {
        // Any id other than the two modes, such as -1 when nothing is checked, makes save do
        // nothing and leaves the dialog open.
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

    /**
     * Total mode needs no validation because the bar always holds a progress value, so save always
     * builds, sends and dismisses.
     */
    private void submitTotal() {
        JSONArray array = buildTotalCommand(electricBean.getElectricType());
        if (listener != null) {
            listener.onSelected(array.toString());
        }
        dismiss();
    }

    private void submitSingle() {
        // All four boxes are tested directly; when none is ticked, a toast is shown and the dialog
        // stays open.
        if (!firstCheck.isChecked() && !secondCheck.isChecked() && !thirdCheck.isChecked() && !fourthCheck.isChecked()) {
            ToastUtil.show(context, context.getString(R.string.wifi_voice_select_cmd));
        } else {
            JSONArray array = buildSingleCommand(electricBean.getElectricType());
            if (listener != null) {
                listener.onSelected(array.toString());
            }
            dismiss();
        }
    }

    /*总控命令*/
    private JSONArray buildTotalCommand(String electricType) {
        // Emits one object with bit -1 instead of a port number and value set to the total bar's
        // progress. A multidimmer3 at 60 gives
        // [{"iface":"setBitLightness","bit":-1,"value":60,…ids}]. For other types the iface key is
        // left out.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            switch (electricType) { //不同的电器类型，有不同的命令构建
                case "multidimmer2":
                case "multidimmer3":
                case "multidimmer4":

                    object.put("iface", "setBitLightness");
                    break;

                default:
                    break;
            }
            object.put("bit", -1);
            object.put("value", totalSeekBar.getProgress());
            object.put("eid", electricBean.getElectricId());
            object.put("nid", electricBean.getNodeId());
            object.put("devId", electricBean.getDevId());
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    /*单控命令*/
    private JSONArray buildSingleCommand(String electricType) {
        // Walks the sub-electrics in list order and emits one object per ticked row. Each object's
        // bit comes from that sub-electric's zWave port and its value from the row's own seek bar,
        // while eid, nid and devId are the parent electric's. For example, rows 0 and 2 ticked
        // give a two-object array in that order.
        JSONArray array = new JSONArray();
        JSONObject obj;

        try {
            for (int i = 0; i < electricBean.getMultiElectrics().size(); i++) {
                // A fresh object for each row keeps one row's keys out of the next; objects
                // created for unticked rows are simply dropped.
                obj = new JSONObject();
                if (checks[i].isChecked()) {
                    switch (electricType) { //不同的电器类型，有不同的命令构建
                        case "multidimmer2":
                        case "multidimmer3":
                        case "multidimmer4":

                            obj.put("iface", "setBitLightness");
                            break;

                        default:
                            break;
                    }
                    obj.put("bit", electricBean.getMultiElectrics().get(i).getzWavePort());
                    obj.put("value", seekBars[i].getProgress());
                    obj.put("eid", electricBean.getElectricId());
                    obj.put("nid", electricBean.getNodeId());
                    obj.put("devId", electricBean.getDevId());
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
            // After the printed exception, the array keeps whatever rows were added before the
            // failure, and submitSingle still sends it.
            e.printStackTrace();
        }

        return array;
    }
}
