/*
 * Edits a range hood's scene action. An open/close group chooses between a rangehood command and
 * setOff, and a mode group, shown only while Open is checked, picks the speed and status sent with
 * it. applyStateToView restores both groups from the inherited saved JSON. submitResult encodes
 * them back into sceneItem, with an optional execTime from the fragment, and returns the item as
 * the "data" extra. onCreate must look up both groups before findView, because the overridden
 * findView attaches the visibility listener to openCloseGroup and creates the exec-time fragment.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.calletor.smarthomeforlinuxapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAssEleRangehoodActivity extends BaseAssEleActivity {
    /**
     * Holds induOpenRB or induColseRB, and its change listener shows or hides modeGroup.
     */
    private RadioGroup openCloseGroup;
    /**
     * Offers four modes, two fan speeds and lamp on/off, all encoded through the speed and status
     * keys.
     */
    private RadioGroup modeGroup;
    private EleExecTimeFragment execTimeFragment;

    private void initExecTimeFragment() {
        execTimeFragment = addExecTimeFragment();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.view_scene_ass_rangehood);
        openCloseGroup = (RadioGroup) findViewById(R.id.openCloseRG);
        modeGroup = (RadioGroup) findViewById(R.id.modeSetRG);
        findView();
        applyStateToView();
    }

    public void applyStateToView(){
        try{
        	// Both default to 0 when their key is missing, which with no matching speed selects
        	// lamp off.
        	int speed=0,status=0;
            if (sceneJsonObject != null) {
            	String iface="";
                if(!sceneJsonObject.isNull("iface")){
                    iface = sceneJsonObject.getString("iface");
                }
                // Only setOff means Closed; any other iface, even an empty one, shows Open and the
                // mode group. Visibility is also set directly, which covers the case where check
                // picks the button already checked and no change event fires.
                if(iface.equals("setOff")){
                	openCloseGroup.check(R.id.induColseRB);
                    modeGroup.setVisibility(View.INVISIBLE);
                }else{
                	openCloseGroup.check(R.id.induOpenRB);
                    modeGroup.setVisibility(View.VISIBLE);
                }
                if(!sceneJsonObject.isNull("speed")){
                	speed = sceneJsonObject.getInt("speed");
                }
                if(!sceneJsonObject.isNull("status")){
                    status = sceneJsonObject.getInt("status");
                }
                // Speed wins over status: 1 and 2 are the fan modes. submitResult writes speed 3
                // for both lamp modes, so speed "3" with status "0" falls through to lamp off, and
                // with status "100" to lamp on. getInt also accepts these numeric strings.
                if(speed==1){
                    modeGroup.check(R.id.hoodBlowRB);
                }else if(speed==2){
                    modeGroup.check(R.id.hoodHeightRB);
                }else if(status==0){
                    modeGroup.check(R.id.hoodLampOffRB);
                }else{
                    modeGroup.check(R.id.hoodLampOnRB);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void findView() {
        super.findView();
        openCloseGroup.setOnCheckedChangeListener(createCheckedChangeListener());
        initExecTimeFragment();
    }

    /**
     * Hides modeGroup with INVISIBLE rather than GONE, so the layout keeps its space while the
     * hood is set to close.
     */
    private RadioGroup.OnCheckedChangeListener createCheckedChangeListener(){
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.induOpenRB){
                    modeGroup.setVisibility(View.VISIBLE);
                }else if(checkedId==R.id.induColseRB){
                    modeGroup.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    public void submitResult() {
        JSONObject jsonObject = new JSONObject();

        try {
        	if(openCloseGroup.getCheckedRadioButtonId()==R.id.induOpenRB){

        		// If no mode is checked, no case matches and the object carries only nid, devId
        		// and any execTime.
        		switch(modeGroup.getCheckedRadioButtonId()){
        		case R.id.hoodBlowRB:
        			jsonObject.put("iface", "rangehood");
        			jsonObject.put("speed", "1");
        			jsonObject.put("status", "100");
        			break;
        		case R.id.hoodHeightRB:
        			jsonObject.put("iface", "rangehood");
        			jsonObject.put("speed", "2");
        			jsonObject.put("status", "100");
        			break;
        		case R.id.hoodLampOnRB:
        			jsonObject.put("iface", "rangehood");
        			jsonObject.put("speed", "3");
        			jsonObject.put("status", "100");
        			break;
        		case R.id.hoodLampOffRB:
        			jsonObject.put("iface", "rangehood");
        			jsonObject.put("speed", "3");
        			jsonObject.put("status", "0");
        			break;
        		}
        		
        	}else{
        		// Closing sends setOff with no speed or status, whatever mode was last selected.
        		jsonObject.put("iface", "setOff");
        	}
            jsonObject.put("nid", sceneItem.getElectricNodeId());
            jsonObject.put("devId", sceneItem.getEleDevid());
            if (execTimeFragment.toJsonString() != null) {
                jsonObject.put("execTime", execTimeFragment.toJsonString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so a partly filled object can be stored.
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
