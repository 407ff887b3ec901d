/*
 * Edits a water heater's on/off state and level for a scene and returns the result as JSON on the
 * scene item. onCreate finds the two radio groups; findView then attaches the on/off listener and
 * adds the execution-time fragment, and restoreViews selects buttons from the saved
 * sceneJsonObject. The save listener builds the JSON, stores it on sceneItem, sets the item as the
 * activity result under "data" and finishes. The level group is visible only while "open" is
 * checked.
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

public class SceneAssEleWaterhearterActivity extends BaseAssEleActivity {

    private RadioGroup openCloseGroup, levelGroup;
    /**
     * Supplies the optional "execTime" value that saveResult adds.
     */
    private EleExecTimeFragment execTimeFragment;


    private void initExecTimeFragment(){
        execTimeFragment = addExecTimeFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.view_scene_ass_waterhearter);
        openCloseGroup = (RadioGroup) findViewById(R.id.openCloseRG);
        // Both groups must be found before findView, because it attaches a listener to
        // openCloseGroup.
        levelGroup = (RadioGroup) findViewById(R.id.levelSetRG);
        findView();
        restoreViews();
    }

    public void restoreViews() {
        try {
            if (sceneJsonObject != null) {
                String iface = "";
                if (!sceneJsonObject.isNull("iface")) {
                    iface = sceneJsonObject.getString("iface");
                }
                // Any iface other than "setOff", including a missing one, restores the heater as
                // on with the level row visible.
                if (iface.equals("setOff")) {
                    openCloseGroup.check(R.id.induColseRB);
                    levelGroup.setVisibility(View.INVISIBLE);
                } else {
                    openCloseGroup.check(R.id.induOpenRB);
                    levelGroup.setVisibility(View.VISIBLE);
                }
                int level=0;
                if (!sceneJsonObject.isNull("level")) {
                    level = sceneJsonObject.getInt("level");
                }
                // Only levels 1 to 7 select a button: a level of 3 checks the button tagged "3",
                // unchecking the buttons before it and stopping there. Other values keep the
                // layout's default selection.
                if (level > 0 && level < 8) {
                    for (int i = 0; i < levelGroup.getChildCount(); i++) {
                        RadioButton childRadioButton = (RadioButton) levelGroup.getChildAt(i);
                        childRadioButton.setChecked(false);
                        if (childRadioButton.getTag().toString().equals("" + level)) {
                            childRadioButton.setChecked(true);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void findView() {
        super.findView();
        openCloseGroup.setOnCheckedChangeListener(createCheckedListener());
        initExecTimeFragment();
    }


    private RadioGroup.OnCheckedChangeListener createCheckedListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Hides the level row without clearing its selection, so switching back on shows
                // the earlier level.
                if (i == R.id.induOpenRB) {
                    levelGroup.setVisibility(View.VISIBLE);
                } else if (i == R.id.induColseRB) {
                    levelGroup.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    public void saveResult() {
        JSONObject json = new JSONObject();
        View rb = findViewById(levelGroup.getCheckedRadioButtonId());
        // The level tag is read before branching, so a checked level button is consulted even when
        // the heater is set off; only the on branch writes the level, as a string.
        String level = rb.getTag().toString();
        try {
            if (openCloseGroup.getCheckedRadioButtonId() == R.id.induOpenRB) {
                json.put("iface", "waterHeater");
                json.put("level", level);
            } else {
                json.put("iface", "setOff");
            }
            json.put("nid", sceneItem.getElectricNodeId());
            json.put("devId", sceneItem.getEleDevid());
            // The execution time is added only when the fragment returns a non-null string.
            if (execTimeFragment.toJsonString() != null) {
                json.put("execTime", execTimeFragment.toJsonString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is stored even if a put threw, keeping whichever keys were added before the
        // exception.
        sceneItem.setmJSONObjectSTr(json.toString());
        sceneItem.setAssScene(switchButton.isChecked());

        Intent data = new Intent();
        data.putExtra("data", sceneItem);
        setResult(0, data);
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
}
