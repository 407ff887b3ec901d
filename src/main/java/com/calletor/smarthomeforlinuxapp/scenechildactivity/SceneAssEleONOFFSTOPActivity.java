/*
 * Edits a scene's on/off action for device types that use the onoffstop layout. applyStateToView
 * restores the choice from the inherited saved JSON. submitResult is called from the save listener
 * before finish; it writes iface, nid and devId into sceneItem and returns the item as the "data"
 * extra. Alarms use alarmOpen/alarmClose and every other type uses setOn/setOff. No execTime key
 * is written.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.calletor.smarthomeforlinuxapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAssEleONOFFSTOPActivity extends BaseAssEleActivity {
    private RadioGroup onOffGroup;


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.view_scene_ass_onoffstop);
        findView();
        onOffGroup = (RadioGroup) findViewById(R.id.onoffRG);
        // Runs after the group lookup because it checks buttons in onOffGroup.
        applyStateToView();
    }

    public void applyStateToView(){
        try {
            if (sceneJsonObject != null) {
                String iface="";
                if(!sceneJsonObject.isNull("iface")){
                    iface = sceneJsonObject.getString("iface");
                }
                if(sceneItem.getElectricType().equals("alarm")){
                    if (iface.equals("alarmClose")) {
                        onOffGroup.check(R.id.onoffControlOff);
                    }else{
                        onOffGroup.check(R.id.onoffControlOn);
                    }
                }else {
                    // For non-alarm types only setOff and setOn select a button. Any other iface,
                    // including a missing one, leaves the layout's default in place.
                    if (iface.equals("setOff")) {
                        onOffGroup.check(R.id.onoffControlOff);
                    } else if (iface.equals("setOn")) {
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
            int checkedId = onOffGroup.getCheckedRadioButtonId();
            if (eleType.equals("alarm")) {
                if (checkedId == R.id.onoffControlOn) {
                    jsonObject.put("iface", "alarmOpen");
                } else {
                    jsonObject.put("iface", "alarmClose");
                }
            } else if(checkedId == R.id.onoffControlOn){
                jsonObject.put("iface", "setOn");
            } else if(checkedId == R.id.onoffControlOff){
                jsonObject.put("iface", "setOff");
            }
            jsonObject.put("nid", sceneItem.getElectricNodeId());
            jsonObject.put("devId", sceneItem.getEleDevid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so whatever keys were put are still stored.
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
                submitResult();
                finish();
            }
        };
    }

}
