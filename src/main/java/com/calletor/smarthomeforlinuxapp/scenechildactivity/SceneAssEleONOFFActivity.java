/*
 * Edits the on/off action that one device adds to a scene. It restores the radio choice from the
 * scene's saved JSON, lets the user change it, and on save writes a new command JSON into the
 * inherited sceneItem, which it returns as the "data" result extra. The device's electric type
 * decides both how applyStateToView reads the saved JSON and which iface, bit, value or Onoff keys
 * submitResult writes, so the two type chains must stay in step. onCreate runs findView, the group
 * lookup and the exec-time fragment setup before applyStateToView, and the save listener calls
 * submitResult before finish.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAssEleONOFFActivity extends BaseAssEleActivity {
    /**
     * Holds onoffControlOn or onoffControlOff. Its checked id is the only user choice submitResult
     * reads besides the exec time and the inherited switch.
     */
    private RadioGroup onOffGroup;
    /**
     * Created by addExecTimeFragment in onCreate. submitResult adds its JSON string as execTime
     * only when that string is non-null.
     */
    private EleExecTimeFragment execTimeFragment;

    private void initExecTimeFragment() {
        execTimeFragment = addExecTimeFragment();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        ActivityLayoutHelper.setContentView(this, R.layout.view_scene_ass_onoff);
        // The overridden findView hides the Off button for door locks, so it needs the layout set
        // just above.
        findView();
        onOffGroup = (RadioGroup) findViewById(R.id.onoffRG);
        RadioButton onRB = (RadioButton) findViewById(R.id.onoffControlOn);
        RadioButton offRB = (RadioButton) findViewById(R.id.onoffControlOff);
        initExecTimeFragment();
        // Runs last because it checks buttons in onOffGroup, which must already have been found.
        applyStateToView();
    }

    @Override
    public void findView() {
        super.findView();
        // Door locks only get an On action, so the Off button is removed from view. submitResult
        // writes setOn for them whatever is checked.
        if(sceneItem.getElectricType().equals("doorlock")){
            findViewById(R.id.onoffControlOff).setVisibility(View.GONE);
        }
    }

    public void applyStateToView() {
        try {
            // With no saved JSON nothing is checked here and the layout's default stays. A missing
            // iface or value falls back to the empty string, which matches no Off keyword and so
            // selects On.
            if (sceneJsonObject != null) {
                String iface = "";
                String value = "";
                if (!sceneJsonObject.isNull("iface")) {
                    iface = sceneJsonObject.getString("iface");
                }
                if (!sceneJsonObject.isNull("value")) {
                    value = sceneJsonObject.getString("value");
                }
                String eleType = sceneItem.getElectricType();
                // Each type is matched against the exact keyword its own branch in submitResult
                // writes for Off. Any other iface, including none, shows On.
                if (eleType.equals("alarm") || eleType.equals("JTB100806")) {
                    if (iface.equals("alarmClose")) {
                        onOffGroup.check(R.id.onoffControlOff);
                    } else {
                        onOffGroup.check(R.id.onoffControlOn);
                    }
                } else if (eleType.equals("standardswitchpanel")) {
                    if (iface.equals("basicOff")) {
                        onOffGroup.check(R.id.onoffControlOff);
                    } else {
                        onOffGroup.check(R.id.onoffControlOn);
                    }
                } else if (eleType.equals("watervalve")) {
                    if (iface.equals("switchOff")) {
                        onOffGroup.check(R.id.onoffControlOff);
                    } else {
                        onOffGroup.check(R.id.onoffControlOn);
                    }
                } else if (eleType.equals("DoublePanel")) {
                    // DoublePanel and 86TypeSocket keep the state as a number in value. The 0
                    // written by submitResult reads back as "0" and means Off, while 255 or
                    // anything else means On.
                    if (value.equals("0")) {
                        onOffGroup.check(R.id.onoffControlOff);
                    } else {
                        onOffGroup.check(R.id.onoffControlOn);
                    }
                } else if (eleType.equals("86TypeSocket")) {
                    if (value.equals("0")) {
                        onOffGroup.check(R.id.onoffControlOff);
                    } else {
                        onOffGroup.check(R.id.onoffControlOn);
                    }
                } else if (eleType.equals("VRVAircond")) {
                    // Air conditioners keep the state in an Onoff key rather than in iface, and a
                    // missing key shows On.
                    if (!sceneJsonObject.isNull("Onoff") && sceneJsonObject.getString("Onoff").equals("0")) {
                        onOffGroup.check(R.id.onoffControlOff);
                    } else {
                        onOffGroup.check(R.id.onoffControlOn);
                    }
                } else if(eleType.equals("doorlock")){
                    onOffGroup.check(R.id.onoffControlOn);
                } else if(eleType.equals("commonCurtain")){
                    // Curtains map openCurtain to On and closeCurtain to Off. Any other iface
                    // checks nothing.
                    if (iface.equals("openCurtain")) {
                        onOffGroup.check(R.id.onoffControlOn);
                    }else if(iface.equals("closeCurtain")){
                        onOffGroup.check(R.id.onoffControlOff);
                    }
                }else {
                    // Types not listed above use the generic setOn/setOff pair.
                    if (iface.equals("setOff")) {
                        onOffGroup.check(R.id.onoffControlOff);
                    } else {
                        onOffGroup.check(R.id.onoffControlOn);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void submitResult() {
        JSONObject jsonObject = new JSONObject();

        String eleType = sceneItem.getElectricType();

        try {
            // Returns -1 when no button is checked, and every branch below then takes its Off
            // case.
            int checkedId = onOffGroup.getCheckedRadioButtonId();
            if (eleType.equals("alarm") || eleType.equals("JTB100806")) {
                if (checkedId == R.id.onoffControlOn) {
                    jsonObject.put("iface", "alarmOpen");
                } else {
                    jsonObject.put("iface", "alarmClose");
                }
            } else if (eleType.equals("standardswitchpanel")) {
                if (checkedId == R.id.onoffControlOn) {
                    jsonObject.put("iface", "basicOn");
                } else {
                    jsonObject.put("iface", "basicOff");
                }
            } else if (eleType.equals("watervalve")) {
                if (checkedId == R.id.onoffControlOn) {
                    jsonObject.put("iface", "switchOn");
                } else {
                    jsonObject.put("iface", "switchOff");
                }
            } else if (eleType.equals("DoublePanel")) {
                // Bit "-1" is sent with value 255 for On or 0 for Off. applyStateToView reads back
                // only the value.
                jsonObject.put("iface", "SetDCP");
                jsonObject.put("bit", "-1");
                if (checkedId == R.id.onoffControlOn) {
                    jsonObject.put("value", 255);
                } else {
                    jsonObject.put("value", 0);
                }
            } else if(eleType.equals("VRVAircond")){
                // Air conditioners also carry the device eid, and Onoff is written as the number 1
                // or 0 rather than as a string.
                jsonObject.put("iface","VRVairPower");
                jsonObject.put("eid",sceneItem.getElectricId());
                if(checkedId == R.id.onoffControlOn){
                    jsonObject.put("Onoff",1);
                }else{
                    jsonObject.put("Onoff",0);
                }
            } else if(eleType.equals("commonCurtain")){
                jsonObject.put("eid",sceneItem.getElectricId());
                if(checkedId == R.id.onoffControlOn){
                    jsonObject.put("iface","openCurtain");
                }else{
                    jsonObject.put("iface","closeCurtain");
                }
            } else if(eleType.equals("86TypeSocket")){
                jsonObject.put("iface","setSwitch");
                jsonObject.put("bit", "-1");
                if (checkedId == R.id.onoffControlOn) {
                    jsonObject.put("value", 255);
                }else{
                    jsonObject.put("value", 0);
                }

            } else if(eleType.equals("doorlock")){

                    jsonObject.put("iface", "setOn");

            }else {
                if (checkedId == R.id.onoffControlOn) {
                    jsonObject.put("iface", "setOn");
                } else {
                    jsonObject.put("iface", "setOff");
                }

            }
            // Every type gets the node and device ids of the scene item, whichever branch ran.
            jsonObject.put("nid", sceneItem.getElectricNodeId());
            jsonObject.put("devId", sceneItem.getEleDevid());
            if (execTimeFragment.toJsonString() != null) {
                jsonObject.put("execTime", execTimeFragment.toJsonString());
            }
        } catch (JSONException e) {
            // On a JSONException the keys put so far are still saved below, so a partial command
            // can be stored.
            e.printStackTrace();
        }
        // The command travels as a string inside sceneItem along with the inherited switch state,
        // and the whole item is returned as the "data" extra.
        sceneItem.setmJSONObjectSTr(jsonObject.toString());
        sceneItem.setAssScene(switchButton.isChecked());

        Intent intent = new Intent();
        intent.putExtra("data", sceneItem);
        setResult(0, intent);
    }

    @Override
    public View.OnClickListener createSaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitResult sets the result before finish closes the screen.
                submitResult();
                finish();
            }
        };
    }

}
