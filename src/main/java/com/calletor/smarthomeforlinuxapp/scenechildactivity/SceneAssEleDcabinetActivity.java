/*
 * Scene editor for a device with up and down settings, each chosen in a radio group. onCreate adds
 * the layout, then findView finds the groups and creates the execution-time fragment. It checks
 * the buttons whose tags match the saved scene. Saving writes the checked tags, node and device
 * ids and an optional execution time into the scene item's JSON and returns the item to the
 * caller.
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

public class SceneAssEleDcabinetActivity extends BaseAssEleActivity{
	
	private RadioGroup upRadioGroup;
	private RadioGroup downRadioGroup;
	/**
	 * Created through addExecTimeFragment during findView; its JSON string goes into the result
	 * only when it is not null.
	 */
	private EleExecTimeFragment execTimeFragment;	
	private void initExecTimeFragment() {
		execTimeFragment = addExecTimeFragment();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be added before findView so the radio groups and fragment host exist.
		ActivityLayoutHelper.addContentLayout(this, R.layout.view_scene_ass_dcabinet);
		findView();		
		restoreSelection();
	}
	@Override
	public void findView() {
		super.findView();		
		upRadioGroup=(RadioGroup)findViewById(R.id.upSetRG);
		downRadioGroup=(RadioGroup)findViewById(R.id.downSetRG);
		initExecTimeFragment();
	}
	/**
	 * Does nothing unless the saved scene's iface is dcabinet. In each group, buttons are
	 * unchecked in turn until one whose tag equals the saved value is checked; buttons after that
	 * match are left as they were.
	 */
	public void restoreSelection() {
		try {
		if ((sceneJsonObject == null)) {
			return;
		}
		String ifaceStr = "";
		// isNull is also true for an absent key, so missing values keep their initial value rather
		// than throwing.
		if (!sceneJsonObject.isNull("iface")) {
			ifaceStr = sceneJsonObject.getString("iface");
		}
		if (!ifaceStr.equals("dcabinet")) {
			return;
		}
		String upBtn="",downBtn="";
		if (!sceneJsonObject.isNull("up")) {
			upBtn = sceneJsonObject.getString("up");
		}
		if (!sceneJsonObject.isNull("down")) {
			downBtn = sceneJsonObject.getString("down");
		}
		for (int i=0;i<upRadioGroup.getChildCount();i++) {
			RadioButton rb=(RadioButton)upRadioGroup.getChildAt(i);
			rb.setChecked(false);
			String value=rb.getTag().toString();
			if (value.equals(""+upBtn)) {
				rb.setChecked(true);
				break;
			}
		}
		for (int i=0;i<downRadioGroup.getChildCount();i++) {
			RadioButton rb=(RadioButton)downRadioGroup.getChildAt(i);
			rb.setChecked(false);
			String value=rb.getTag().toString();
			if (value.equals(""+downBtn)) {
				rb.setChecked(true);
				break;
			}
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
	
	public void buildResult() {
		JSONObject json=new JSONObject();
		// The stored value is the tag of the checked button, the same tag restoreSelection matches
		// against.
		int upId=upRadioGroup.getCheckedRadioButtonId();
		View rb=findViewById(upId);
		String upStr=rb.getTag().toString();
		
		int downId=downRadioGroup.getCheckedRadioButtonId();
		View rb1=findViewById(downId);
		String downStr=rb1.getTag().toString();		
		try {
			json.put("iface", "dcabinet");
			json.put("up", upStr);
			json.put("down", downStr);
			json.put("nid", sceneItem.getElectricNodeId());
			json.put("devId", sceneItem.getEleDevid());
			// execTime is omitted when the fragment returns null.
			if (execTimeFragment.toJsonString() != null) {
				json.put("execTime", execTimeFragment.toJsonString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The JSON is stored as a string on the item together with the switch state, and the item
		// goes back in the data extra with result code 0.
		sceneItem.setmJSONObjectSTr(json.toString());
		sceneItem.setAssScene(switchButton.isChecked());
		Intent intent=new Intent();
		intent.putExtra("data", sceneItem);
		 setResult(0,intent); 
	}	
	@Override
	public View.OnClickListener createSaveListener() {	
		// Save builds the result before finishing so the caller receives it.
		return new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				buildResult();
				SceneAssEleDcabinetActivity.this.finish();	
			}
		};
	}	
}
