/*
 * Lets the user pick a percentage for one scene device with a seek bar, then packs it into a JSON
 * command handed back to the caller. onCreate sets the layout, then findView wires the views and
 * the exec-time fragment, initValue sets the range and end labels by device type, and
 * restoreProgress loads any saved value; this order matters because the later steps use views
 * found earlier. On save, buildResult writes the JSON and the link flag into sceneItem and sets it
 * as the activity result before finishing.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAssEleSeekBarActivity extends BaseAssEleActivity {

    private final String tag = "SceneAssEleSeekBarAct";
    private TextView valueText;
    private TextView eleNameText;
    private SeekBar valueSeekBar;

    private EleExecTimeFragment execTimeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityLayoutHelper.setContentLayout(this, R.layout.view_scene_ass_seekbar);

        findView();
        initValue();
        // Runs after initValue so a commonCurtain maximum of 99 is already set; a saved 100 then
        // shows as 99.
        restoreProgress();
    }

    @Override
    public void findView() {
        super.findView();
        eleNameText = (TextView) findViewById(R.id.eleNameText);
        valueSeekBar = (SeekBar)findViewById(R.id.vauleSeekBar);
        valueText = (TextView) findViewById(R.id.valueText);
        eleNameText.setText(sceneItem.getElectricName());

        // The percent label refreshes only when a drag ends, not on every progress step.
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                valueText.setText(seekBar.getProgress()+"%");
            }
        });

        // The fragment is kept in a field because buildResult reads its exec time on save.
        setupExecTime();
    }

    private void setupExecTime() {
        execTimeFragment = addExecTimeFragment();
    }


    @Override
    public void initValue() {
        super.initValue();

        TextView offText = (TextView) findViewById(R.id.text_off);
        TextView onText = (TextView) findViewById(R.id.text_on);
        String type = sceneItem.getElectricType();
        // Only commonCurtain narrows the range to 0–99; other types keep the maximum the layout
        // gives the bar.
        if(type.equals("commonCurtain")){
            valueSeekBar.setMax(99);
        }
        if(type.equals("autowindow")){
            offText.setText(R.string.ele_off);
            onText.setText(R.string.ele_on);
        }else if(type.equals("rollershutter") || type.equals("hanger") || type.equals("eleTurndoor") || type.equals("lockgate") || type.equals("cagelifter") ){
            offText.setText(R.string.ele_up);
            onText.setText(R.string.ele_down);
        }else if(type.equals("curtain") || type.equals("curtain2g") || type.equals("commonCurtain")){
            offText.setText(R.string.ele_on);
            onText.setText(R.string.ele_he);
        }else{
            offText.setText(R.string.ele_off);
            onText.setText(R.string.ele_on);
        }
    }

    public void buildResult() {
        JSONObject jsonObject = new JSONObject();
        String type = sceneItem.getElectricType();
        LogUtil.logInfo(tag, "type:"+type);
        try{
            // Each branch picks the interface name and value key; the progress is stored as a
            // string, so 40 becomes "40".
            if(type.equals("multidimmer")){//多路调节灯
                jsonObject.put("iface","setLightness");
                jsonObject.put("value",""+valueSeekBar.getProgress());
            }else if(type.equals("curtain")){//窗帘百分比控制
                jsonObject.put("iface","curtainPos");
                jsonObject.put("val",""+valueSeekBar.getProgress());
                jsonObject.put("g","1");
            }else if(type.equals("DoubleControlDimmer1")){
                jsonObject.put("iface","SetDCD");
                jsonObject.put("value",""+valueSeekBar.getProgress());
            } else if(type.equals("commonCurtain")) {
                jsonObject.put("iface", "setCurtainPos");
                jsonObject.put("value", "" + valueSeekBar.getProgress());
                jsonObject.put("eid", sceneItem.getElectricId());
            } else {
                jsonObject.put("iface","setPosition");
                jsonObject.put("value",""+valueSeekBar.getProgress());
            }
            // These fields are added whatever branch ran above.
            jsonObject.put("nid",sceneItem.getElectricNodeId());
            jsonObject.put("devId",sceneItem.getEleDevid());
            // The exec time is written only when the fragment yields a non-null string.
            if(execTimeFragment.toJsonString() != null){
                jsonObject.put("execTime",execTimeFragment.toJsonString());
            }
        }catch (JSONException e){ e.printStackTrace(); }

        // The JSON is stored even if a put failed above, so it may lack later fields.
        sceneItem.setmJSONObjectSTr(jsonObject.toString());
        sceneItem.setAssScene(switchButton.isChecked());
        Log.i(tag, "json:"+jsonObject.toString());
        Intent intent = new Intent();
        intent.putExtra("data", sceneItem);
        setResult(0, intent);
    }

    @Override
    public View.OnClickListener createSaveListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                buildResult();
                finish();
            }
        };
    }

    /**
     * Prefers "value", then "val", and defaults to 0 when there is no saved object or neither key
     * is present; org.json getInt parses numeric strings, so a saved "40" gives 40.
     */
    public void restoreProgress(){
        int progress = 0;
        try{
            if(sceneJsonObject != null){
                if(!sceneJsonObject.isNull("value")) {
                    progress = sceneJsonObject.getInt("value");
                }
                else if(!sceneJsonObject.isNull("val")) {
                    progress = sceneJsonObject.getInt("val");
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        valueSeekBar.setProgress(progress);
        // Reads back from the bar rather than using the saved number, so the label shows any
        // clamped value.
        valueText.setText(valueSeekBar.getProgress()+"%");
    }
}
