/*
 * Builds linkage commands for one conjoined electric panel, either for the whole panel (open or
 * close) or separately for each sub-panel, and passes them to SelectListener as one JSON array
 * string. onCreate inflates one row view per sub-panel into panelViews and wires the buttons. It
 * then selects whole-panel mode. On save, submit picks a builder from the mode radio group. The
 * builders read the checkboxes, radio groups and seek bars back out of the stored rows. The
 * listener is called only when there is something to send, and the dialog then dismisses;
 * otherwise a toast asks the user to choose.
 */
package com.calletor.smarthomeforlinuxapp.dialog.electric;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConjoinedDialog extends BaseBottomSheetDialog {


    private LinearLayout panelContainer;
    private TextView cancelView;
    private TextView saveView;
    private TextView titleView;
    private RadioGroup modeGroup;
    private RadioGroup totalGroup;
    private LinearLayout totalLayout;
    private NestedScrollView singleLayout;

    private ElectricBean electricBean;
    /**
     * Row views in the order they were added; buildSingleCommands looks each one up by the same
     * sub-panel index it uses on getConjoinedPanelsBeans().
     */
    private List<View> panelViews;

    /**
     * Kept for inflating the rows and for the toast and string lookups in the submit methods.
     */
    private Context context;

    /**
     * The bean is only read when onCreate runs, so it must describe the panel before the dialog is
     * first shown.
     */
    public ConjoinedDialog(Context context, ElectricBean electricBean){
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.electricBean = electricBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_electric_conjoined);
        // The list must exist before initViews, which appends to it.
        panelViews = new ArrayList<>();
        initViews();
        bindListeners();
        // Runs after bindListeners so that check() fires the mode listener, which shows the
        // whole-panel area and hides the per-sub-panel area.
        selectDefaultMode();
    }


    private void initViews(){
        panelContainer = findViewById(R.id.layout_conjoined);
        cancelView = findViewById(R.id.tv_cancel);
        saveView = findViewById(R.id.tv_save);
        titleView = findViewById(R.id.tv_ele_name);
        modeGroup = findViewById(R.id.rg_control_set);
        totalLayout = findViewById(R.id.layout_total);
        singleLayout = findViewById(R.id.layout_single);
        totalGroup = findViewById(R.id.rg_total);

        titleView.setText(electricBean.getElectricName());

        // One row per sub-panel, added to panelContainer in list order.
        for (int i = 0; i < electricBean.getConjoinedPanelsBeans().size(); i++) {
            ElectricBean.ConjoinedPanelsBean subPanelInfo = electricBean.getConjoinedPanelsBeans().get(i);
            String electricType = subPanelInfo.getElectricType();
            // contains() means numbered variants such as "multilamp3" or "DoublePanel2" also get
            // the four-slot switch row, while curtain, rollershutterWXC and window1g must match
            // exactly.
            if (electricType.contains("multilamp") || electricType.contains("DoublePanel") || electricType.equals("curtain")
                    || electricType.equals("rollershutterWXC") || electricType.equals("window1g")) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Inflated without a parent, so the XML root's layout params are not applied; the
                // match-width params are set on the next line instead.
                View subPanelView = LayoutInflater.from(context)
                        .inflate(R.layout.view_conjoined_multilamp, null);
                subPanelView.setLayoutParams(layoutParams);
                panelContainer.addView(subPanelView);
                panelViews.add(subPanelView);

                TextView subPanelName = subPanelView.findViewById(R.id.tv_panel_name);

                LinearLayout layout = subPanelView.findViewById(R.id.layout_single_control);
                // The switch row holds four control slots, the first four children of
                // layout_single_control, each a ConstraintLayout whose first child is the
                // checkbox.
                ConstraintLayout[] itemLayouts = new ConstraintLayout[4];
                CheckBox[] checkBoxes = new CheckBox[4];

                //四个控制项的布局与单选框
                for (int item = 0; item < 4; item++) {
                    itemLayouts[item] = (ConstraintLayout) layout.getChildAt(item);
                    checkBoxes[item] = (CheckBox) itemLayouts[item].getChildAt(0);
                }

                // Single-channel types use only slot 0, labelled with the sub-panel name and
                // pre-checked. The numbered variants fall to the else branch.
                if (electricType.equals("multilamp") || electricType.equals("DoublePanel") || electricType.equals("curtain")
                        || electricType.equals("rollershutterWXC") || electricType.equals("window1g")) {
                    subPanelName.setText(subPanelInfo.getElectricName());
                    itemLayouts[0].setVisibility(View.VISIBLE);
                    checkBoxes[0].setText(subPanelInfo.getElectricName());
                    checkBoxes[0].setChecked(true);
                } else {
                    subPanelName.setText(subPanelInfo.getElectricName());
                    // One slot per channel, in list order: for example, two channels make slots 0
                    // and 1 visible, labelled with the channel names and pre-checked.
                    List<ElectricBean.ConjoinedPanelsBean.MultiElectricsBean> multiElectricsBeans =
                            subPanelInfo.getMultiElectricsBeans();
                    //给控制项进行显示
                    for (int iMultiElectrics = 0; iMultiElectrics < multiElectricsBeans.size(); iMultiElectrics++) {
                        ElectricBean.ConjoinedPanelsBean.MultiElectricsBean electricsBean = multiElectricsBeans.get(iMultiElectrics);
                        itemLayouts[iMultiElectrics].setVisibility(View.VISIBLE);
                        checkBoxes[iMultiElectrics].setText(electricsBean.getElectricName());
                        checkBoxes[iMultiElectrics].setChecked(true);
                    }


                }

            } else if(electricType.contains("multidimmer") || electricType.equals("rollershutter")){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                View subPanelView = LayoutInflater.from(context)
                        .inflate(R.layout.view_conjoined_multidimmer,null);
                subPanelView.setLayoutParams(layoutParams);
                panelContainer.addView(subPanelView);
                panelViews.add(subPanelView);

                SeekBar singleSeekBar = subPanelView.findViewById(R.id.seek_bar_single_first);
                TextView singleValueText = subPanelView.findViewById(R.id.tv_value_single_first);
                // This local is the row's own layout and shadows the singleLayout field.
                LinearLayout singleLayout = subPanelView.findViewById(R.id.layout_single);
                TextView panelNameText = subPanelView.findViewById(R.id.tv_panel_name);
                // Mirrors the seek bar as a percentage label; for example, progress 40 shows
                // "40%". buildSingleCommands sends the raw progress.
                singleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        singleValueText.setText(i + "%");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // The row's checkbox is the first child of its layout and starts checked, so the
                // sub-panel is included by default.
                CheckBox checkBox = (CheckBox) singleLayout.getChildAt(0);
                checkBox.setChecked(true);

                panelNameText.setText(subPanelInfo.getElectricName());

            }
        }
    }

    private void bindListeners(){
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                * 对数据进行封装,提供给外界使用,分为总体设置与单独设置
                * 总体设置:
                * 状态: iface 可以取值为 conjoinedOpen OR conjoinedClose
                * 单独设置
                * 值： value
                * 状态: iface 可以取值为 SetDCP(双面板) OR setSwitch OR setBitLightness(调光开关)
                * 联动对象id:
                * bit
                * */
                submit();
            }
        });

        // Only one of the two areas is visible at a time, matching the mode that submit reads
        // back.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rb_total_set:
                        totalLayout.setVisibility(View.VISIBLE);
                        singleLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_single_set:
                        totalLayout.setVisibility(View.GONE);
                        singleLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private void selectDefaultMode(){
        modeGroup.check(R.id.rb_total_set);
    }

    private void submit(){
        // If neither mode button is checked, saving does nothing.
        switch (modeGroup.getCheckedRadioButtonId()){
            case R.id.rb_total_set:
                submitTotal();
                break;
            case R.id.rb_single_set:
                submitSingle();
                break;
        }
    }

    private void submitTotal(){
        // -1 is RadioGroup's value for no button checked; the dialog stays open with a prompt.
        if(totalGroup.getCheckedRadioButtonId() == -1){
            ToastUtil.show(context,context.getString(R.string.wifi_voice_select_cmd));
        }else {
            JSONArray referArray = buildTotalCommand(electricBean.getElectricType());
            if(listener != null){
                listener.onSelected(referArray.toString());
            }
            dismiss();
        }
    }

    private void submitSingle(){
        JSONArray referArray = buildSingleCommands();
        // An empty array means no control was checked in any row; the dialog stays open with a
        // prompt.
        if(referArray.length() == 0){
            ToastUtil.show(context,context.getString(R.string.wifi_voice_select_cmd));
        }else {
            if(listener != null){
                listener.onSelected(referArray.toString());
            }
            dismiss();
        }
    }

    /**
     * 创建单独使能后的参照数据
     */
    private JSONArray buildSingleCommands(){
        // Each checked control becomes one JSON object carrying iface, value, eid, nid and devId
        // from the parent panel, and bit, the port of the sub-panel or channel.
        JSONArray referArray = new JSONArray();
        try {
            for (int i=0;i<electricBean.getConjoinedPanelsBeans().size();i++){

                ElectricBean.ConjoinedPanelsBean subPanelInfo = electricBean.getConjoinedPanelsBeans()
                        .get(i);
                List<ElectricBean.ConjoinedPanelsBean.MultiElectricsBean> multiElectricsBeans =
                        subPanelInfo.getMultiElectricsBeans();
                String electricType = subPanelInfo.getElectricType();
                CheckBox checkBox;
                RadioGroup settingGroup;
                // Single-channel rows only read the first slot's checkbox and radio group.
                if (electricType.equals("multilamp") || electricType.equals("DoublePanel") || electricType.equals("curtain")
                        || electricType.equals("rollershutterWXC") || electricType.equals("window1g")) {

                    View subPanelView = panelViews.get(i);
                    checkBox = subPanelView.findViewById(R.id.cb_first);
                    settingGroup = subPanelView.findViewById(R.id.rg_first);

                    if (checkBox.isChecked()) {
                        JSONObject referObject = new JSONObject();

                        if(electricType.equals("DoublePanel")) {
                            referObject.put("iface", "SetDCP");
                        }else {
                            referObject.put("iface","setSwitch");
                        }

                        // Open sends 255 for multilamp and DoublePanel and 1 for the other types;
                        // close sends 0 or 3. If neither button is checked, the object has no
                        // "value" key.
                        if (settingGroup.getCheckedRadioButtonId() == R.id.rb_first_open) {
                            if(electricType.equals("multilamp") || electricType.equals("DoublePanel")) {
                                referObject.put("value", 255);
                            }else {
                                referObject.put("value",1);
                            }
                        } else if (settingGroup.getCheckedRadioButtonId() == R.id.rb_first_close) {
                            if(electricType.equals("multilamp") || electricType.equals("DoublePanel")) {
                                referObject.put("value", 0);
                            }else {
                                referObject.put("value",3);
                            }
                        }

                        referObject.put("eid",electricBean.getElectricId());
                        referObject.put("nid",electricBean.getNodeId());
                        // For single-channel types, bit is the sub-panel's own port.
                        referObject.put("bit",subPanelInfo.getzWavePort());
                        referObject.put("devId",electricBean.getDevId());

                        referArray.put(referObject);
                    }

                }else if (electricType.equals("multilamp2") || electricType.equals("multilamp3") ||
                        electricType.equals("DoublePanel2") || electricType.equals("DoublePanel3")) {
                    View subPanelView = panelViews.get(i);


                    for (int item = 0; item < multiElectricsBeans.size(); item++) {

                        checkBox = null;
                        settingGroup = null;
                        int openId = 0;
                        int closeId = 0;
                        if (item == 0) {
                            checkBox = subPanelView.findViewById(R.id.cb_first);
                            settingGroup = subPanelView.findViewById(R.id.rg_first);
                            openId = R.id.rb_first_open;
                            closeId = R.id.rb_first_close;
                        } else if (item == 1) {
                            checkBox = subPanelView.findViewById(R.id.cb_second);
                            settingGroup = subPanelView.findViewById(R.id.rg_second);
                            openId = R.id.rb_second_open;
                            closeId = R.id.rb_second_close;
                        } else if (item == 2) {
                            checkBox = subPanelView.findViewById(R.id.cb_third);
                            settingGroup = subPanelView.findViewById(R.id.rg_third);
                            openId = R.id.rb_third_open;
                            closeId = R.id.rb_third_close;
                        } else if (item == 3) {
                            checkBox = subPanelView.findViewById(R.id.cb_fourth);
                            settingGroup = subPanelView.findViewById(R.id.rg_fourth);
                            openId = R.id.rb_fourth_open;
                            closeId = R.id.rb_fourth_close;
                        }

                        if (checkBox.isChecked()) {
                            JSONObject referObject = new JSONObject();

                            if(electricType.equals("multilamp2") || electricType.equals("multilamp3")) {
                                referObject.put("iface", "setSwitch");
                            }else if(electricType.equals("DoublePanel2") || electricType.equals("DoublePanel3")) {
                                referObject.put("iface", "SetDCP");
                            }
                            // Unlike the single-channel case, open and close here are always 255
                            // and 0 for both lamp and panel types.
                            if (settingGroup.getCheckedRadioButtonId() == openId) {
                                referObject.put("value", 255);
                            } else if (settingGroup.getCheckedRadioButtonId() == closeId) {
                                referObject.put("value", 0);
                            }

                            referObject.put("eid",electricBean.getElectricId());
                            referObject.put("nid",electricBean.getNodeId());
                            referObject.put("devId",electricBean.getDevId());
                            referObject.put("bit",multiElectricsBeans.get(item).getzWavePort());
                            referArray.put(referObject);
                        }
                    }
                }else if(electricType.contains("multidimmer") || electricType.equals("rollershutter")) {
                    View subPanelView = panelViews.get(i);
                    checkBox = subPanelView.findViewById(R.id.cb_seek_bar);
                    SeekBar mSeekBar = subPanelView.findViewById(R.id.seek_bar_single_first);

                    if (checkBox.isChecked()) {
                        JSONObject referObject = new JSONObject();

                        if (electricType.contains("multidimmer")) {
                            referObject.put("iface", "setBitLightness");
                        } else if (electricType.contains("rollershutter")){
                            referObject.put("iface","setSwitch");
                        }

                        referObject.put("eid",electricBean.getElectricId());
                        referObject.put("nid",electricBean.getNodeId());
                        referObject.put("devId",electricBean.getDevId());
                        referObject.put("bit",subPanelInfo.getzWavePort());
                        referObject.put("value", mSeekBar.getProgress());

                        referArray.put(referObject);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return referArray;
    }

    /**
     * 创建总体使能后的参照数据,将APP的参照数据返回
     * @param electricType   总面板的类型
     */
    private JSONArray buildTotalCommand(String electricType){
        // Always exactly one object, addressed to the whole panel by eid, nid and devId, with no
        // bit or value.
        JSONArray referArray = new JSONArray();
        JSONObject referObject = new JSONObject();
        try {
            //如果是总打开
            if(totalGroup.getCheckedRadioButtonId() == R.id.rg_total_open){
                referObject.put("iface","conjoinedOpen");
            }else if(totalGroup.getCheckedRadioButtonId() == R.id.rg_total_close){
                referObject.put("iface","conjoinedClose");
            }
            referObject.put("eid",electricBean.getElectricId());
            referObject.put("nid",electricBean.getNodeId());
            referObject.put("devId",electricBean.getDevId());
            referArray.put(referObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return referArray;

    }

}
