/*
 * Edits a scene action for a device with up to four channels, set either to one shared value or to
 * a value per channel. Child channel items come from the "child" intent extra. findView binds four
 * rows, initValue fills them and the main slider from the scene item, and applyStateToView
 * overrides them from the saved JSON. On save, submitResult builds a switchAllSet command plus one
 * setSwitch command per child, stores each child's command and value in its item, and returns the
 * scene item as "data" and the children as "child".
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAssEleSLWMZNActivity extends BaseAssEleActivity {
    private TextView nameText;
    private SeekBar valueSeekBar;
    private TextView valueText;
    private RadioGroup controlTypeGroup;
    private LinearLayout allControlLayout;
    private LinearLayout singleControlLayout;
    /**
     * Rows line up with childItems by index, so row i shows and edits child i and there can be at
     * most four children.
     */
    private LinearLayout[] itemLayouts = new LinearLayout[4];
    private SeekBar[] itemSeekBars = new SeekBar[4];
    private TextView[] itemNameViews = new TextView[4];
    /**
     * Null when the intent has no "child" extra; every use below checks for null first.
     */
    private ArrayList<SceneAssMulitEleItem> childItems;
    private EleExecTimeFragment execTimeFragment;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_scene_ass_ele_slwmzn);
        // Read before findView and initValue because initValue uses it to show and fill the child
        // rows.
        childItems = getIntent().getParcelableArrayListExtra("child");
        findView();
        // initValue attaches the control-type listener before applyStateToView checks a button, so
        // that check can also switch between the all and single layouts.
        initValue();
        applyStateToView();
    }

    public void applyStateToView(){
        if (sceneJsonObject != null) {
            try {
                // && binds tighter than ||, so this reads as (port present and -1) or (bit present
                // and -1). getInt also parses the string "-1" that submitResult writes for bit.
                // Every other case is treated as per-channel control.
                if(!sceneJsonObject.isNull("port") && (sceneJsonObject.getInt("port")==-1) || !sceneJsonObject.isNull("bit") && (sceneJsonObject.getInt("bit")==-1)){
                    controlTypeGroup.check(R.id.control_type_all_rb);
                    if(!sceneJsonObject.isNull("value")) {
                        // The value is the all-channel percentage and is shown on both the slider
                        // and the text.
                        valueSeekBar.setProgress(sceneJsonObject.getInt("value"));
                        valueText.setText(sceneJsonObject.getInt("value") + "%");
                    }
                }else{
                    controlTypeGroup.check(R.id.control_type_single_rb);
                    if (childItems != null) {
                        // Each child's saved command is parsed for value, capped at 100 and set on
                        // row i. A child with missing or bad JSON keeps the status set in
                        // initValue, because the exception is swallowed.
                        for (int i =0;i<childItems.size();i++){
                            System.out.println("childData:"+childItems.get(i).getJsonStr());
                            try{
                                JSONObject jsonObject = new JSONObject(childItems.get(i).getJsonStr());
                                int value = jsonObject.getInt("value");
                                if(value>100){
                                    value = 100;
                                }
                                itemSeekBars[i].setProgress(value);
                            }catch(Exception e){
                            }
                        }
                    }else{
                        LogUtil.logInfo("SceneAssEleSLWMZNActivity","childData ==null");
                    }
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void initExecTimeFragment() {
        execTimeFragment = addExecTimeFragment();
    }

    @Override
    public void findView() {
        super.findView();

        nameText = (TextView)findViewById(R.id.name_tv);
        valueSeekBar = (SeekBar)findViewById(R.id.vauleSeekBar);
        valueText = (TextView)findViewById(R.id.valueText);
        TextView offText = (TextView) findViewById(R.id.text_off);
        TextView onText = (TextView) findViewById(R.id.text_on);
        // The main slider's end labels use the ele_down and ele_up strings.
        offText.setText(getString(R.string.ele_down));
        onText.setText(getString(R.string.ele_up));
        allControlLayout = (LinearLayout)findViewById(R.id.all_control_layout);
        singleControlLayout = (LinearLayout)findViewById(R.id.single_control_layout);
        controlTypeGroup = (RadioGroup) findViewById(R.id.controlTypeRG);

        // Takes the first four children of singleControlLayout as the rows, and each of them must
        // contain a seekbar and a name view.
        for (int i = 0; i < itemLayouts.length; i++)
        {
            itemLayouts[i]=(LinearLayout)singleControlLayout.getChildAt(i);
            itemSeekBars[i] = (SeekBar)itemLayouts[i].findViewById(R.id.seekbar);
            itemNameViews[i] = (TextView)itemLayouts[i].findViewById(R.id.name);
        }
        // The exec-time fragment is created here, so findView must run before submitResult reads
        // it.
        initExecTimeFragment();
    }

    @Override
    public void initValue() {
        super.initValue();
        nameText.setText(sceneItem.getElectricName());
        // The percentage text is refreshed only when the user releases the slider, not during the
        // drag.
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                valueText.setText(seekBar.getProgress()+"%");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }
        });

        // Start values come from the scene item's status, and applyStateToView may replace them
        // afterwards.
        valueSeekBar.setProgress(sceneItem.getElectricStatus());
        valueText.setText(sceneItem.getElectricStatus()+"%");

        // All rows are hidden first and then one row is shown per child, so unused rows stay
        // hidden.
        for (int i = 0; i < itemLayouts.length; i++)
        {
            itemLayouts[i].setVisibility(View.GONE);
        }

        if (childItems != null) {
            for (int i = 0; i < childItems.size(); i++) {
                itemLayouts[i].setVisibility(View.VISIBLE);
                SceneAssMulitEleItem item = childItems.get(i);
                itemNameViews[i].setText(item.getEleName());
                itemSeekBars[i].setProgress(item.getEleStatus());
            }
        }
        // Attached after the start values are set, so the listener is in place when
        // applyStateToView checks a control type.
        controlTypeGroup.setOnCheckedChangeListener(createControlTypeChangeListener());
    }

    private RadioGroup.OnCheckedChangeListener createControlTypeChangeListener(){
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.control_type_all_rb){
                    allControlLayout.setVisibility(View.VISIBLE);
                    singleControlLayout.setVisibility(View.GONE);
                }else {
                    allControlLayout.setVisibility(View.GONE);
                    singleControlLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public View.OnClickListener createSaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
                finish();
            }
        };
    }

    public void submitResult() {
        JSONObject jsonObject = new JSONObject();
        LogUtil.logInfo("SceneAssSLWMZN","type:"+sceneItem.getElectricType());
        try {
            // The scene-level command always carries the main slider value. Bit "-1" marks
            // all-channel control and "0" per-channel control, which applyStateToView reads back
            // from bit.
            jsonObject.put("iface", "switchAllSet");
            jsonObject.put("nid", sceneItem.getElectricNodeId());
            jsonObject.put("devId", sceneItem.getEleDevid());
            jsonObject.put("value", valueSeekBar.getProgress());
            if (execTimeFragment.toJsonString() != null) {
                jsonObject.put("execTime", execTimeFragment.toJsonString());
            }
            if(controlTypeGroup.getCheckedRadioButtonId()==R.id.control_type_all_rb){
                jsonObject.put("bit","-1");
            }else{
                jsonObject.put("bit","0");
            }
            if (childItems != null) {
                // Each child gets its own setSwitch command, with bit set to its port and value
                // taken from row i. The command and value are written into the child item, which
                // goes back in the "child" extra.
                for(int i =0;i<childItems.size();i++){
                    JSONObject temp = new JSONObject();
                    temp.put("iface","setSwitch");
                    temp.put("nid", sceneItem.getElectricNodeId());
                    temp.put("eid", sceneItem.getElectricId());
                    temp.put("devId", sceneItem.getEleDevid());
                    temp.put("bit", childItems.get(i).getElePort());
                    temp.put("value", itemSeekBars[i].getProgress());
                    if (execTimeFragment.toJsonString() != null) {
                        temp.put("execTime", execTimeFragment.toJsonString());
                    }
                    childItems.get(i).setEleStatus(itemSeekBars[i].getProgress());
                    childItems.get(i).setJsonStr(temp.toString());
                    LogUtil.logInfo("setReturn",temp.toString());
                }
            }
            if (execTimeFragment.toJsonString() != null) {
                jsonObject.put("execTime", execTimeFragment.toJsonString());
            }
        } catch (JSONException e) {
            // On a JSONException the keys put so far are still stored below.
            e.printStackTrace();
        }
        LogUtil.logInfo("SceneAssSLWMZN","json:"+jsonObject.toString());
        sceneItem.setmJSONObjectSTr(jsonObject.toString());
        sceneItem.setAssScene(switchButton.isChecked());

        Intent intent = new Intent();
        intent.putExtra("data", sceneItem);
        // The updated children go back under the same "child" key they were read from.
        intent.putParcelableArrayListExtra("child",childItems);
        setResult(0, intent);
    }
}
