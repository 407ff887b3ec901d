/*
 * Builds the screen for setting one combined switch panel's part in a scene, then writes the
 * user's choices back into sceneItem as JSON. onCreate reads the panel's device list from the
 * intent and adds one row per device to contentLayout. It keeps a parallel controlItems list whose
 * index matches eleItems, then puts the per-bit commands saved in sceneItem back onto those rows.
 * A radio group switches between one whole-panel on/off switch and per-device rows. When the save
 * listener fires, submitResult stores either one conjoined open/close command or one child JSON
 * per checked row in sceneItem, and sets the activity result before finish.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ActionSheetDialog;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on fields it does not declare, such as sceneItem, switchButton, context and
 * sceneJsonObject, and on addExecTimeFragment and findView, which come from BaseAssEleActivity.
 */
public class SceneAssEleSlltcActivity extends BaseAssEleActivity {
    private TextView nameText;// 电器名称
    /**
     * Devices on the panel, read from the intent extra item; their order fixes the order of rows
     * and dividers and the index of each matching entry in controlItems.
     */
    private ArrayList<SceneAssEleItem> eleItems;
    private ArrayList<SceneAssMulitEleItem> childItems;
    private LinearLayout contentLayout;// 控制布局
    private RadioGroup controlTypeGroup;
    /**
     * The radio group keeps exactly one of allControlLayout and contentLayout visible.
     * singleControlLayout is reassigned for each inflated switch row, so after buildControls it
     * points at the last such row only.
     */
    private LinearLayout allControlLayout, singleControlLayout;// 整体控制需要隐藏所有控制纽
    private SwitchButton allControlSwitch;
    /**
     * Holds one entry per eleItems entry at the same index, including blank entries for types with
     * no controls. buildControls, the restore step and submitResult all index it with the device
     * index, so this alignment must hold.
     */
    private List<ControlItem> controlItems = new ArrayList<>();// 所有控件集合
    /**
     * Set in initViews; submitResult adds its toJsonString result as execTime only when that
     * result is not null.
     */
    private EleExecTimeFragment execTimeFragment;// 执行时间Fragment
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this,R.layout.view_scene_ass_slltc);

        // readIntentExtras must run before buildControls, which loops over eleItems. initViews
        // must also run before it, because buildControls adds rows to the contentLayout found
        // there.
        readIntentExtras();
        findView();
        initViews();
        buildControls();

        checkContext();
    }
    private void readIntentExtras() {
        childItems = getIntent().getParcelableArrayListExtra("child");
        eleItems = (ArrayList<SceneAssEleItem>) getIntent().getSerializableExtra("item");
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.name_tv);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        allControlLayout = (LinearLayout) findViewById(R.id.all_control_layout);
        allControlSwitch = (SwitchButton) findViewById(R.id.sb_all_control);
        controlTypeGroup = (RadioGroup) findViewById(R.id.controlTypeRG);
        // The listener is attached before the check calls below, so those calls also run it and
        // set the same visibility that is set there by hand.
        controlTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the whole-panel button counts as per-item editing and shows
                // the device rows.
                switch (checkedId) {
                    case R.id.control_type_all_rb:  // 整体编辑
                        allControlLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        break;
                    default:// 单项编辑
                        allControlLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        String name = (getIntent().getStringExtra("slltcEleName"));
        nameText.setText(name);
        // 该电器可控类型
        if (sceneItem.getSlltcCtrType() == 2) {// 只支持单项控制
            allControlLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            controlTypeGroup.check(R.id.control_type_single_rb);
        } else {// 只支持整体设置和混合设置
            allControlLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            controlTypeGroup.check(R.id.control_type_all_rb);
            // 默认全开或者全关
            if (sceneItem.getSlltcAllCtrlType() == 1)
                allControlSwitch.setCheckedState(true, false);
            else
                allControlSwitch.setCheckedState(false, false);
        }

        setupExecTimeFragment();
    }

    private void setupExecTimeFragment() {
        // The fragment reference is kept because submitResult asks it for execTime in both modes.
        execTimeFragment = addExecTimeFragment();
    }

    // 绑定选择事件
    private void bindChooseCommand(final View view, final ControlItem controlItem) {
        // Clicking a command label opens a two-option sheet. The chosen option rewrites both the
        // label and controlItem.status, which submitResult reads later. The view must be a
        // TextView because of the cast below.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView textView = (TextView) v;
                LogUtil.logInfo("chooseCmd", "type:" + controlItem.type);
                new ActionSheetDialog(context)
                        .setTitle("选择命令")
                        .addSheetItem(getString(R.string.open), ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
                            @Override
                            public void onClick(int which) {
                                textView.setText("开");
                                // Window types curtain, rollershutterWXC and window1g use 1 for
                                // open; every other type uses 255, and submitResult sends any
                                // positive lamp status as 255 anyway.
                                if (controlItem.type.equals("curtain")
                                        || controlItem.type.equals("rollershutterWXC")
                                        || controlItem.type.equals("window1g"))// 开窗
                                    controlItem.status = 1;
                                else
                                    controlItem.status = 255;
                                LogUtil.logInfo("chooseCmd", "status:" + controlItem.status);
                            }
                        })
                        .addSheetItem(getString(R.string.close), ActionSheetDialog.ButtonColor.Black, new ActionSheetDialog.OnOptionClickListener() {
                            @Override
                            public void onClick(int which) {

                                // Close mirrors open: 3 for the three window types, 0 for
                                // everything else.
                                textView.setText("关");
                                if (controlItem.type.equals("curtain")
                                        || controlItem.type.equals("rollershutterWXC")
                                        || controlItem.type.equals("window1g"))// 关窗
                                    controlItem.status = 3;
                                else
                                    controlItem.status = 0;
                                LogUtil.logInfo("chooseCmd", "status:" + controlItem.status);
                            }
                        })
                        .builder()
                        .show();
            }
        });
    }
    // 创建控件布局
    private void buildControls() {
        // Each pass adds exactly one ControlItem, in the switch branch, the slider branch or the
        // blank branch, so controlItems.get(i) later pairs with eleItems.get(i).
        for (int i = 0; i < eleItems.size(); i++) {
            final SceneAssEleItem eleItem = eleItems.get(i);
            final String eleType = eleItem.getElectricType();
            LogUtil.logInfo("judgeData:", eleItem.getElectricName() + "eleType:" + eleType);
            // contains also accepts types that only include multilamp or DoublePanel, which get
            // one row per child below. The window types must match exactly.
            if (eleType.contains("multilamp") || eleType.contains("DoublePanel") || eleType.equals("curtain") || eleType.equals("rollershutterWXC") || eleType.equals("window1g")) {
                // 实例化布局
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                // The row is inflated without a parent and then added, so its width and height are
                // set by hand before adding.
                final View itemLayout = LayoutInflater.from(this).inflate(R.layout.layout_slltc_multilamp, null);
                itemLayout.setLayoutParams(layoutParams);
                contentLayout.addView(itemLayout);
                // 灯泡名称
                TextView panelNameTV = (TextView) itemLayout.findViewById(R.id.tv_panel_name);
                // 多位控制布局
                singleControlLayout = (LinearLayout) itemLayout.findViewById(R.id.single_control_layout);
                // The switch layout is read as four preset rows, the first four children of
                // single_control_layout. Each row's first child must be the CheckBox and each row
                // must hold a tv_single_cmd label.
                final LinearLayout[] itemLayouts = new  LinearLayout[4];
                final CheckBox[] lightChecks = new CheckBox[4];
                final TextView[] cmdTexts = new TextView[4];
                for (int j = 0; j < itemLayouts.length; j++) {
                    itemLayouts[j] = (LinearLayout) singleControlLayout.getChildAt(j);
                    lightChecks[j] = (CheckBox) itemLayouts[j].getChildAt(0);// 灯泡复选框
                    cmdTexts[j] = (TextView) itemLayouts[j].findViewById(R.id.tv_single_cmd);// 命令

                }
                // 控制条目数据
                final ControlItem controlItem = new ControlItem();
                // 如果不是多位开关
                if (eleType.equals("multilamp") || eleType.equals("DoublePanel")  || eleType.equals("curtain") || eleType.equals("rollershutterWXC") || eleType.equals("window1g")) { // 一位开关一位双控、开关窗
                    panelNameTV.setText(eleItem.getElectricName()); // 面板名称
                    itemLayouts[0].setVisibility(View.VISIBLE);
                    // 判断当前电器开关状态
                    int status = eleItem.getElectricStatus();
                    lightChecks[0].setText(eleItem.getElectricName());
                    if (status > 0) // 大于0即为"开"
                        cmdTexts[0].setText("开");
                    else cmdTexts[0].setText("关");
                    controlItem.type = eleType;
                    controlItem.zwavePort = eleItem.getElectricZwavePort();
                    controlItem.itemName = eleItem.getElectricName();
                    controlItem.checkBox = lightChecks[0];
                    // 如果低版本则勾选复选框，不可更改
                    if (SysApplication.serverVersion < 620) {
                        controlItem.checkBox.setChecked(true);
                        controlItem.checkBox.setClickable(false);
                    }
                    // 开窗或者关窗
                    if(eleType.equals("curtain") || eleType.equals("rollershutterWXC") || eleType.equals("window1g")){
                        // 更新开关状态
                        if(eleItem.getElectricStatus() == 0){
                            controlItem.status = 3;// 关
                            eleItem.setElectricStatus(3);
                        }else {
                            controlItem.status = 1;// 开
                            eleItem.setElectricStatus(1);
                        }

                        System.out.println("开关停：" + eleType + ",status:" + controlItem.status);
                    }else {
                        // Non-window rows keep the raw stored status; submitResult later turns any
                        // positive value into 255.
                        controlItem.status = eleItem.getElectricStatus();
                        LogUtil.logInfo("一位开关一位双控", "type:" + eleType + ",status:" + controlItem.status);
                    }
                    controlItem.statusText = cmdTexts[0];
                    bindChooseCommand(controlItem.statusText, controlItem);
                }else {
                    // Multi-position panels get one child ControlItem per entry in the device's
                    // SceneAssMultiChilds, using row j of the four preset rows.
                    panelNameTV.setText(eleItem.getElectricName());
                    // 子控件
                    ArrayList<SceneAssMulitEleItem> multiSceneChild = eleItem.getSceneAssMultiChilds();
                    List<ControlItem> childControlItems = new ArrayList<>();
                    // 控件数量
                    for (int j = 0; j < multiSceneChild.size(); j++) {

                        final SceneAssMulitEleItem child = multiSceneChild.get(j);
                        itemLayouts[j].setVisibility(View.VISIBLE);
                        int status = child.getEleStatus();
                        lightChecks[j].setText(child.getEleName());
                        // 更新灯泡标题，开/关
                        if (status > 0) // 大于0即为"开"
                            cmdTexts[j].setText("开");
                        else cmdTexts[j].setText("关");

                        final ControlItem childItem = new ControlItem();

                        // 因为这里数据有包含的关系，必须把父一级数据也存储进去
                        controlItem.type = eleType;
                        controlItem.zwavePort = eleItem.getElectricZwavePort();
                        controlItem.itemName = eleItem.getElectricName();
                        childItem.type = eleType;
                        // The child's port is stored so the restore step can match it against the
                        // saved bit value.
                        childItem.zwavePort = child.getElePort();
                        childItem.itemName = child.getEleName();
                        childItem.checkBox = lightChecks[j];
                        childItem.status = child.getEleStatus();
                        childItem.statusText = cmdTexts[j];
                        bindChooseCommand(childItem.statusText, childItem);
                        // 如果低版本则勾选复选框，不可更改
                        if (SysApplication.serverVersion < 620) {
                            childItem.checkBox.setChecked(true);
                            childItem.checkBox.setClickable(false);
                        }

                        // 添加子项
                        childControlItems.add(childItem);
                    }
                    // This list has the same order as SceneAssMultiChilds, which submitResult
                    // relies on when it pairs children[j] with child j.
                    controlItem.children = childControlItems;
                }
                controlItems.add(controlItem);
            } else if (eleType.contains("multidimmer") || eleType.equals("rollershutter")) {
                // 实例化布局
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                // Dimmer and rollershutter rows are wrap_content wide, unlike switch rows, which
                // fill the parent.
                final View itemLayout = LayoutInflater.from(this).inflate(R.layout.layout_slltc_multidimmer, null);
                itemLayout.setLayoutParams(layoutParams);
                contentLayout.addView(itemLayout);
                // 灯泡名称
                TextView panelNameTV = (TextView) itemLayout.findViewById(R.id.tv_panel_name);

                panelNameTV.setText(eleItem.getElectricName()); // 面板名称
                // Only the exact names multidimmer and rollershutter get a slider ControlItem here;
                // other variants get a blank ControlItem.
                if (eleType.equals("multidimmer") || eleType.equals("rollershutter")) { // 多位调光
                    // The slider starts at the stored status. The percentage label is only
                    // refreshed when a drag ends, not while dragging.
                    final SeekBar vauleSeekBar = (SeekBar) itemLayout.findViewById(R.id.vauleSeekBar);
                    final TextView valueText = (TextView) itemLayout.findViewById(R.id.valueText);
                    vauleSeekBar.setProgress(eleItem.getElectricStatus());
                    valueText.setText(vauleSeekBar.getProgress() + "%");
                    vauleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            valueText.setText(seekBar.getProgress() + "%");
                        }
                    });

                    // This entry has no statusText and no children. submitResult reads the slider
                    // progress as the value instead of status.
                    final ControlItem multiControlItem = new ControlItem();

                    multiControlItem.type = eleType;
                    multiControlItem.itemName = eleItem.getElectricName();
                    multiControlItem.zwavePort = eleItem.getElectricZwavePort();
                    multiControlItem.seekBar = vauleSeekBar;
                    multiControlItem.valueText = valueText;

                    multiControlItem.checkBox = (CheckBox) itemLayout.findViewById(R.id.chk_dimmer);
                    // 如果低版本则勾选复选框，不可更改
                    if (SysApplication.serverVersion < 620) {
                        multiControlItem.checkBox.setChecked(true);
                        multiControlItem.checkBox.setClickable(false);
                    }
                    controlItems.add(multiControlItem);
                } else {
                    // The blank entry has a null type, checkBox and seekBar, and exists only to
                    // keep the index aligned with eleItems.
                    controlItems.add(new ControlItem());
                }
            } else {
                // 其他类型放入空条目，保持与电器列表下标一致
                controlItems.add(new ControlItem());
            }
            // Dividers go between rows, not after the last: with three devices, dividers follow
            // only i = 0 and i = 1.
            if (eleItems.size() - 1 > i) {
                // 添加分割线
                addDivider(this);
            }
        }
        // 根据存储信息赋值
        ArrayList<SceneAssMulitEleItem> multiChilds = sceneItem.getSceneAssMultiChilds();
        // Reapplies each saved command to its row. A JSONException in one entry is caught inside
        // the loop, so the remaining entries are still applied.
        if (multiChilds != null) {
            for (int i = 0; i < multiChilds.size(); i++) {
                SceneAssMulitEleItem item = multiChilds.get(i);
                String jsonString = item.getJsonStr();
                // 针对每个控件设置信息
                try {
                    JSONObject jObj = new JSONObject(jsonString);
                    int bit = jObj.getInt("bit");
                    ControlItem controlItem = null;
                    // 组合开关四个控件的命令均需要保留
                    switch (bit) {
                        case 1:
                        case 2:
                        case 3:
                            controlItem = controlItems.get(0);
                            break;
                        case 4:
                        case 5:
                        case 6:
                            controlItem = controlItems.get(1);
                            break;
                        case 7:
                        case 8:
                        case 9:
                            controlItem = controlItems.get(2);
                            break;
                        case 10:
                        case 11:
                        case 12:
                            controlItem = controlItems.get(3);
                            break;
                        default:
                            break;
                    }
                    if (controlItem != null) {
                        String eleType = controlItem.type;
                        // The value stays 0 when the key is missing or holds JSON null, which
                        // restores a row as off.
                        int value = 0;
                        if (!jObj.isNull("value")) {
                            value = jObj.getInt("value");
                        }
                        // 多位控制
                        if (eleType.contains("multilamp") || eleType.contains("DoublePanel")) {
                            // Exact single-row types take the saved value as their status and show
                            // it as open when positive, closed otherwise.
                            if (eleType.equals("multilamp") || eleType.equals("DoublePanel")) {
                                controlItem.checkBox.setChecked(true);
                                controlItem.status = value;
                                if (value > 0)
                                    controlItem.statusText.setText(R.string.open);
                                else controlItem.statusText.setText(R.string.close);
                            } else {
                                // For multi-position panels the bit also picks the child. Bit 5
                                // within row 1 checks only the child whose zwavePort is 5.
                                List<ControlItem> childControls = controlItem.children;
                                for (int j = 0; j < childControls.size(); j++) {
                                    ControlItem childControl = childControls.get(j);
                                    // 根据zwavePort判断是子控件中的哪一个
                                    if (bit == childControl.zwavePort) {
                                        childControl.checkBox.setChecked(true);
                                        childControl.status = value;
                                        if (value > 0)
                                            childControl.statusText.setText(R.string.open);
                                        else childControl.statusText.setText(R.string.close);
                                    }
                                }
                            }
                        } else if (eleType.contains("multidimmer") || eleType.equals("rollershutter")) {
                            // Dimmer rows restore both the slider and its label, since the label
                            // otherwise updates only after a drag.
                            controlItem.seekBar.setProgress(value);
                            controlItem.valueText.setText(value + "%");
                            controlItem.checkBox.setChecked(true);
                        }else if(eleType.equals("curtain") || eleType.equals("rollershutterWXC") || eleType.equals("window1g")){// 开合窗
                            controlItem.checkBox.setChecked(true);
                            // Window rows only change their label and status for 1 or 3. Any other
                            // value keeps those set during the build step.
                            if(value==1){
                                controlItem.statusText.setText(R.string.open);
                                controlItem.status = 1;
                            }else if(value == 3){
                                controlItem.statusText.setText(R.string.close);
                                controlItem.status = 3;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    private void addDivider(Context context) {
        // 添加分割线
        TextView dividerTV = new TextView(context);
        dividerTV.setBackgroundColor(Color.parseColor("#f1f1f1"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 1));
        int padding = DensityUtil.dpToPx(context, 8);
        dividerParams.setMargins(padding, 0, padding, 0);
        dividerTV.setLayoutParams(dividerParams);
        contentLayout.addView(dividerTV);
    }

    public void checkContext() {
        if (sceneJsonObject == null) {
        }
    }

    /**
     * Maps a device type to the iface command name. DoublePanel is tested before multilamp, so a
     * type containing both gives SetDCP. The window types and rollershutter share setSwitch, only
     * exact multidimmer gives setBitLightness, and any other type gives an empty string.
     */
    private String commandFor(String type) {
        String command = "";
        if (type.contains("DoublePanel")) {//双位路灯
            command = "SetDCP";
        } else if (type.contains("multilamp")){
            command = "setSwitch";
        } else if (type.equals("rollershutter") || type.equals("curtain") || type.equals("window1g") || type.equals("rollershutterWXC")) {
            command = "setSwitch";
        } else if (type.equals("multidimmer")) {
            command = "setBitLightness";
        }

        return command;
    }

    /**
     * 设置结果返回
     */
    public void submitResult() {
        // When eleItems is null, nothing is written to sceneItem and no result is set before the
        // caller finishes the activity.
        if (eleItems != null) {
            JSONObject mJSONObject = new JSONObject();
            // 存储子控件
            ArrayList<SceneAssMulitEleItem> multiChilds = new ArrayList<>();
            try {
                // 进行整体设置，设置mJSONObject和sceneAssMultiChilds
                if (controlTypeGroup.getCheckedRadioButtonId() == R.id.control_type_all_rb) {
                    // 首先设置父类mJSONObj
                    mJSONObject.put("nid", sceneItem.getElectricNodeId());
                    mJSONObject.put("devId", sceneItem.getEleDevid());
                    mJSONObject.put("value", "0");
                    mJSONObject.put("bit", "0");
                    if (allControlSwitch.isChecked())
                        mJSONObject.put("iface", "conjoinedOpen");
                    else mJSONObject.put("iface", "conjoinedClose");
                    // 设置执行时间
                    if(execTimeFragment.toJsonString() != null) {
                        mJSONObject.put("execTime", execTimeFragment.toJsonString());
                    }
                    // 设置sceneItem对应的数据
                    sceneItem.setmJSONObjectSTr(mJSONObject.toString());
                    sceneItem.setSceneAssMultiChilds(multiChilds);// 子控件
                    sceneItem.setSceneAssSlltcChilds(eleItems);// 孙控件
                    sceneItem.setAssScene(switchButton.isChecked());
                    // 给调用窗口返回结果
                    Intent intent = new Intent();
                    intent.putExtra("data", sceneItem);
                    // The result code is 0 in both modes; the caller tells the modes apart only by
                    // the data.
                    setResult(0, intent);
                    return;
                }

                // 单项设置
                // 首先设置父类mJSONObj
                mJSONObject.put("nid", sceneItem.getElectricNodeId());
                mJSONObject.put("devId", sceneItem.getEleDevid());
                mJSONObject.put("value", "0");
                mJSONObject.put("bit", "0");
                //组合开关(状态无所谓)
                mJSONObject.put("iface", "setSwitch");
                // 设置执行时间
                if(execTimeFragment.toJsonString() != null) {
                    mJSONObject.put("execTime", execTimeFragment.toJsonString());
                }
                // One subJObj is built per device, and only rows whose checkbox is ticked add an
                // entry to multiChilds.
                for (int i = 0; i < eleItems.size(); i++) {
                    // 每个电器
                    SceneAssEleItem eleItem = eleItems.get(i);
                    // 每个面板
                    String elePanelType = eleItem.getElectricType();// 孙控件type
                    LogUtil.logInfo("sceneAssSlltcChild：", "type:" + elePanelType);
                    SceneAssMulitEleItem multiItem = new SceneAssMulitEleItem();
                    JSONObject subJObj = new JSONObject();
                    if (elePanelType.contains("multilamp") || elePanelType.contains("DoublePanel")) {
                        // For switch panels execTime is added before the branch, so both
                        // single-row and multi-position JSON carry it.
                        if (execTimeFragment.toJsonString() != null) {
                            subJObj.put("execTime", execTimeFragment.toJsonString());
                        }
                        // 一位开关一位双控和双位路灯
                        if (elePanelType.equals("multilamp") || elePanelType.equals("DoublePanel")) {
                            subJObj.put("iface", commandFor(elePanelType));// 接口类型判断
                            subJObj.put("eid", sceneItem.getElectricId());
                            subJObj.put("nid", sceneItem.getElectricNodeId());
                            subJObj.put("devId", sceneItem.getEleDevid());
                            subJObj.put("bit", eleItem.getElectricZwavePort());
                            // 获取状态值
                            if (controlItems.get(i).checkBox.isChecked()) {
                                // 0是关，非0是开
                                int status = controlItems.get(i).status;
                                // Any positive status is sent as the string "255", and zero or
                                // less as "0". A stored status of 1 therefore becomes 255 in both
                                // the JSON and eleItem.
                                if (status > 0) {
                                    subJObj.put("value", "255");
                                    status = 255;
                                } else {
                                    subJObj.put("value", "0");
                                    status = 0;
                                }
                                eleItem.setElectricStatus(status);
                                multiItem.setEleStatus(status);
                                LogUtil.logInfo("setReturnData", elePanelType + ":" + subJObj);
                                eleItem.setmJSONObjectSTr(subJObj.toString());
                                multiItem.setJsonStr(subJObj.toString());
                                multiItem.setType(elePanelType);
                                multiItem.setEleName(eleItem.getElectricName());
                                multiChilds.add(multiItem);
                            }
                        }
                        else {// 多位开关
                            // One subJObj is reused for all children. Each pass overwrites iface,
                            // bit and value, and takes a toString snapshot per checked child, so
                            // every child entry keeps its own JSON. eleItem's own JSON string ends
                            // up holding the last checked child's command.
                            ArrayList<SceneAssMulitEleItem> multiSceneChild = eleItem.getSceneAssMultiChilds();
                            ControlItem controlItem = controlItems.get(i);
                            // 控件数量
                            for (int j = 0; j < multiSceneChild.size(); j++) {
                                SceneAssMulitEleItem childItem = new SceneAssMulitEleItem();
                                SceneAssMulitEleItem child = multiSceneChild.get(j);
                                subJObj.put("iface", commandFor(elePanelType));// 接口类型判断
                                subJObj.put("eid", sceneItem.getElectricId());
                                subJObj.put("nid", sceneItem.getElectricNodeId());
                                subJObj.put("devId", sceneItem.getEleDevid());
                                subJObj.put("bit", child.getElePort());
                                // 获取状态值
                                if (controlItem.children.get(j).checkBox.isChecked()) {
                                    // 0是关，非0是开
                                    int status = controlItem.children.get(j).status;
                                    LogUtil.logInfo("多位电器", "name:" + child.getEleName() + ",status:" + status);
                                    if (status > 0) {
                                        subJObj.put("value", "255");
                                        status = 255;
                                    } else {
                                        subJObj.put("value", "0");
                                        status = 0;
                                    }
                                    child.setEleStatus(status);
                                    childItem.setEleStatus(status);
                                    // Child entries get the panel's type and name, not the child's
                                    // name.
                                    childItem.setType(eleItem.getElectricType());
                                    childItem.setEleName(eleItem.getElectricName());
                                    System.out.println("setReturnData" + child.getEleName() + ",value:" + status);
                                    LogUtil.logInfo("setReturnData", elePanelType + ":" + subJObj);
                                    eleItem.setmJSONObjectSTr(subJObj.toString());
                                    childItem.setJsonStr(subJObj.toString());
                                    multiChilds.add(childItem);
                                } else
                                    System.out.println("setReturnData" + child.getEleName() + "未选中");
                            }
                        }
                    } else if (elePanelType.contains("multidimmer") || elePanelType.equals("rollershutter")) {
                        subJObj.put("iface", commandFor(elePanelType));
                        subJObj.put("eid", sceneItem.getElectricId());
                        subJObj.put("nid", sceneItem.getElectricNodeId());
                        subJObj.put("devId", sceneItem.getEleDevid());
                        subJObj.put("bit", eleItem.getElectricZwavePort());
                        // The null check skips devices whose type only contains multidimmer,
                        // because their blank ControlItem has no checkBox.
                        if (controlItems.get(i).checkBox != null && controlItems.get(i).checkBox.isChecked()) {
                            // The slider progress goes out as a plain number, unlike the string
                            // values of switch rows. Only this branch also stores the port in
                            // multiItem.
                            int value = controlItems.get(i).seekBar.getProgress();
                            subJObj.put("value", value);

                            if (execTimeFragment.toJsonString() != null) {
                                subJObj.put("execTime", execTimeFragment.toJsonString());
                            }
                            eleItem.setElectricStatus(value);
                            multiItem.setElePort(eleItem.getElectricZwavePort());
                            multiItem.setEleStatus(value);
                            LogUtil.logInfo("setReturnData", elePanelType + ":" + subJObj);
                            eleItem.setmJSONObjectSTr(subJObj.toString());
                            multiItem.setJsonStr(subJObj.toString());
                            multiItem.setType(elePanelType);
                            multiItem.setEleName(eleItem.getElectricName());
                            multiChilds.add(multiItem);
                        }
                    } else if(elePanelType.equals("curtain") || elePanelType.equals("rollershutterWXC") || elePanelType.equals("window1g")){  // 开关窗
                        // Window rows send their status, 1 for open or 3 for close, as a number.
                        if(controlItems.get(i).checkBox.isChecked()){
                            subJObj.put("iface", commandFor(elePanelType));// 接口类型判断
                            subJObj.put("eid", sceneItem.getElectricId());
                            subJObj.put("nid", sceneItem.getElectricNodeId());
                            subJObj.put("devId", sceneItem.getEleDevid());
                            subJObj.put("bit", eleItem.getElectricZwavePort());
                            if (execTimeFragment.toJsonString() != null) {
                                subJObj.put("execTime", execTimeFragment.toJsonString());
                            }
                            if (controlItems.get(i).checkBox.isChecked()) {
                                // 1是开，3是关
                                int status = controlItems.get(i).status;
                                subJObj.put("value", status);
                                eleItem.setElectricStatus(status);
                                multiItem.setEleStatus(status);
                                LogUtil.logInfo("setReturnData", elePanelType + ":" + subJObj);
                                eleItem.setmJSONObjectSTr(subJObj.toString());
                                multiItem.setJsonStr(subJObj.toString());
                                multiItem.setType(elePanelType);
                                multiItem.setEleName(eleItem.getElectricName());
                                multiChilds.add(multiItem);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException ends the per-device loop early, but the entries collected so far
                // are still saved below.
                e.printStackTrace();
            }

            // The per-item result is written back in the same way as the whole-panel result above.
            sceneItem.setmJSONObjectSTr(mJSONObject.toString());
            sceneItem.setSceneAssMultiChilds(multiChilds);
            sceneItem.setSceneAssSlltcChilds(eleItems);
            sceneItem.setAssScene(switchButton.isChecked());
            // 给调用窗口返回结果
            Intent intent = new Intent();
            intent.putExtra("data", sceneItem);
            setResult(0, intent);
            // 对于返回结果显示
            ArrayList<SceneAssMulitEleItem> newMuitItems = sceneItem.getSceneAssMultiChilds();
            for (SceneAssMulitEleItem item : newMuitItems
                    ) {
                System.out.println("连体设置界面返回数据：" + item.toString());
            }
        }
    }

    @Override
    public View.OnClickListener createSaveListener() {
        // submitResult runs before finish, so the result it sets reaches the calling activity.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
                finish();
            }
        };
    }

    /**
     * UI handles and current state for one row or child. The build step creates it, the command
     * sheet and the restore step update status and checkBox, and submitResult reads them.
     */
    class ControlItem {
        // 灯泡类型
        public String type;
        // 子控件
        public List<ControlItem> children;
        // 灯泡名称
        public String itemName;
        // 端口，用于对号入座
        public int zwavePort;
        // 调光条
        public SeekBar seekBar;
        /**
         * Percentage label beside seekBar; only dimmer entries set it and seekBar, and both stay
         * null for every other entry.
         */
        public TextView valueText;
        // 是否开关
        public CheckBox checkBox;
        // 状态标题
        public TextView statusText;
        // 状态值
        public int status;
    }

}
