/*
 * Configures a multi-port device for a scene, either as one command for all ports or as one switch
 * command per port. ButterKnife binds the views. initViews builds a per-port command list from the
 * scene item's children, plus an adapter showing a switch per port, and restoreState refills
 * either mode from the item's saved strings. The control-type radio group swaps between the
 * all-ports panel and the per-port list. saveResult writes one JSON command for all-port mode, or
 * a JSON command into each child item for per-port mode, and returns the item and children as the
 * activity result.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleCmdBean;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;
import com.calletor.smarthomeforlinuxapp.model.base.BaseSimpleAdapter;
import com.calletor.smarthomeforlinuxapp.unit.NoScrollerListView;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.json.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAssMultieleActivity extends BaseAssEleActivity {


    @BindView(R.id.controlTypeRG)
    RadioGroup controlTypeRG;
    @BindView(R.id.sb_all_control)
    SwitchButton sbAllControl;
    @BindView(R.id.lv_single)
    NoScrollerListView lvSingle;
    @BindView(R.id.all_control_layout)
    RelativeLayout allControlLayout;
    @BindView(R.id.scene_ass_save_btn)
    RelativeLayout sceneAssSaveBtn;
    @BindView(R.id.name_tv)
    TextView nameTv;

    /**
     * Adapter over cmdList; its rows read and write the beans in that list.
     */
    private BaseSimpleAdapter<SceneAssEleCmdBean> cmdAdapter;

    /**
     * One bean per port, in the same order as sceneItem's children, because saveResult pairs them
     * by index.
     */
    private List<SceneAssEleCmdBean> cmdList;

    private EleExecTimeFragment execTimeFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_ass_group_ctrl_without);
        // Fills the @BindView fields that initViews needs; restoreState runs after initViews
        // because it replaces cmdList and refreshes cmdAdapter.
        ButterKnife.bind(this);
        initViews();
        restoreState();
    }

    private void initViews() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBarHelper.setTitles(getString(R.string.back),getString(R.string.scene_ele_control_cmd));
        initExecTimeFragment();
        nameTv.setText(sceneItem.getElectricName());
        controlTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.control_type_all_rb) {
                    showAllControl();
                } else {
                    showSingleList();
                }
            }
        });
        cmdList = new ArrayList<>();
        // Each child port gets a bean with its name and port number; for the "SLMWA-W001F" type
        // the value starts at 255, which setSwitchState shows as off.
        for (SceneAssMulitEleItem item : sceneItem.getSceneAssMultiChilds()) {
            SceneAssEleCmdBean bean = new SceneAssEleCmdBean();
            bean.setPortName(item.getEleName());
            bean.setPortNum(item.getElePort());
            SceneAssEleCmdBean.ValueBean valueBean = new SceneAssEleCmdBean.ValueBean();
            if (sceneItem.getElectricType().equals("SLMWA-W001F")) {
                //默认触点电器关闭
                valueBean.setValue(255);
            }
            bean.setValue(valueBean);
            cmdList.add(bean);
        }
        cmdAdapter = new BaseSimpleAdapter<SceneAssEleCmdBean>(cmdList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call instead of reusing convertView, so a
                // recycled row never keeps another position's listener.
                convertView = SceneAssMultieleActivity.this.getLayoutInflater().inflate(R.layout.include_scene_ass_multiele_cmd, null);
                TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
                SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.sb_all_control);
                name.setText(cmdList.get(position).getPortName());
                // The switch is set before its listener is attached, so showing a saved state does
                // not call applySwitchState.
                setSwitchState(switchButton, cmdList.get(position).getValue().getValue());
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        applySwitchState(b, position);
                    }
                });
                return convertView;
            }


            // Only the "SLMWA-W001F" type is mapped: 0 shows on, 255 shows off, and any other
            // value leaves the switch as inflated.
            private void setSwitchState(SwitchButton switchButton, int i) {
                if (sceneItem.getElectricType().equals("SLMWA-W001F")) {
                    if (i == 0) {
                        switchButton.setChecked(true);
                    } else if (i == 255) {
                        switchButton.setChecked(false);
                    }
                }

            }
        };
        lvSingle.setAdapter(cmdAdapter);
        // A non-empty posts string means per-port commands were saved before, so the per-port list
        // is shown first.
        if (!TextUtils.isEmpty(sceneItem.getPostsString())) {
            showSingleList();
        } else {
            showAllControl();
        }
        //保存按钮
        sceneAssSaveBtn.setOnClickListener(createSaveListener());

    }

    private void initExecTimeFragment(){
        execTimeFragment = addExecTimeFragment();
    }


    private void showSingleList() {
        lvSingle.setVisibility(View.VISIBLE);
        allControlLayout.setVisibility(View.GONE);
    }

    private void showAllControl() {
        allControlLayout.setVisibility(View.VISIBLE);
        lvSingle.setVisibility(View.GONE);
    }

    @Override
    public View.OnClickListener createSaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveResult();
                finish();
            }
        };
    }

    /**
     * 应用开关状态
     */
    private void applySwitchState(boolean b, int position) {
        // Writes into the same bean the row shows, which saveResult later reads: for the
        // "SLMWA-W001F" type, on stores 0 and off stores 255, while other types keep their value.
        SceneAssEleCmdBean bean = cmdList.get(position);
        System.out.println("类型："+sceneItem.getElectricType());
        if (sceneItem.getElectricType().equals("SLMWA-W001F")) {
            if (b) {
                bean.getValue().setValue(0);
            } else {
                bean.getValue().setValue(255);
            }
        }
    }


    public void restoreState() {
        LogUtil.logInfo("postsStr", sceneItem.getPostsString());
        LogUtil.logInfo("mJsonObjectStr", sceneItem.getmJSONObjectStr());
        LogUtil.logInfo("size", sceneItem.getMulitList() + "," + sceneItem.getSceneAssMultiChilds());
        // An empty posts string leads to an all-port restore from the saved object string when one
        // exists; otherwise the posts string is parsed as a JSON array of beans that replaces
        // cmdList. Checking a radio button also fires the listener that swaps the visible panel.
        if (TextUtils.isEmpty(sceneItem.getPostsString())) {
            if (sceneItem.getmJSONObjectStr() != null)
                restoreAllControl(sceneItem.getmJSONObjectStr());
        } else {
            try {
                controlTypeRG.check(R.id.control_type_single_rb);
                cmdList.clear();
                Gson gson = GsonProvider.getGson();
                JsonArray array = new JsonParser().parse(sceneItem.getPostsString()).getAsJsonArray();
                for (JsonElement e : array) {
                    // Each array element becomes one bean in array order, so the saved order must
                    // match sceneItem's children for saveResult.
                    cmdList.add(gson.fromJson(e, SceneAssEleCmdBean.class));
                }
                cmdAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // On a parse failure cmdList keeps only the beans added before the exception.
                e.printStackTrace();
            }
        }
    }

    private void restoreAllControl(String str) {
        try {
            controlTypeRG.check(R.id.control_type_all_rb);
            JSONObject jsonObject = new JSONObject(str);
            // Only "setOn" turns the master switch on, and any other iface turns it off. A missing
            // key or malformed string throws and is ignored, leaving all-port mode selected and
            // the switch unchanged.
            String iface = jsonObject.getString("iface");
            if (iface.equals("setOn")) {
                sbAllControl.setChecked(true);
            } else {
                sbAllControl.setChecked(false);
            }
        } catch (Exception e) {

        }
    }

    private String buildOnCmd() {
        String type = sceneItem.getElectricType();
        // Returns "setOn", the same value restoreAllControl tests for.
        return "setOn";
    }

    private String buildOffCmd() {
        String type = sceneItem.getElectricType();
        return "setOff";

    }

    private String buildSwitchCmd() {
        String type = sceneItem.getElectricType();
        return "setSwitch";
    }

    public void saveResult() {
        Intent data = new Intent();
        try {
            JSONObject json = new JSONObject();
            if (controlTypeRG.getCheckedRadioButtonId() == R.id.control_type_all_rb) {
                // 总控
                json.put("nid", sceneItem.getElectricNodeId());
                json.put("devId", sceneItem.getEleDevid());
                // All-port mode sends bit -1, while per-port commands put the port number in bit.
                json.put("bit", -1);
                if (sbAllControl.isChecked()) {
                    json.put("iface", buildOnCmd());
                } else {
                    json.put("iface", buildOffCmd());
                }
                if (execTimeFragment.toJsonString() != null) {
                    json.put("execTime",execTimeFragment.toJsonString());
                }
            } else {
                // 分路指令
                for (int i = 0; i < sceneItem.getSceneAssMultiChilds().size(); i++) {
                    JSONObject childJson = new JSONObject();
                    childJson.put("iface", buildSwitchCmd());
                    childJson.put("nid", sceneItem.getElectricNodeId());
                    childJson.put("eid", sceneItem.getElectricId());
                    childJson.put("devId",sceneItem.getEleDevid());
                    childJson.put("bit", cmdList.get(i).getPortNum());
                    childJson.put("value", cmdList.get(i).getValue().getValue());
                    if (execTimeFragment.toJsonString() != null) {
                        childJson.put("execTime",execTimeFragment.toJsonString());
                    }
                    LogUtil.logInfo("setChildJson", childJson.toString());
                    // Each command is kept on its child item, and the whole child list is returned
                    // under "child".
                    sceneItem.getSceneAssMultiChilds().get(i).setJsonStr(childJson.toString());
                }
                data.putParcelableArrayListExtra("child", sceneItem.getSceneAssMultiChilds());
            }
            // In per-port mode nothing is put into json, so the item's object string becomes "{}".
            sceneItem.setmJSONObjectSTr(json.toString());
            // The item is marked as part of the scene in both modes.
            sceneItem.setAssScene(true);
            data.putExtra("data", sceneItem);
            setResult(0, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
