/*
 * Edits one microwave-oven action of a scene. It rebuilds the on/off choice, power level and time
 * from the stored scene JSON, lets the user change them, and hands the result back to the caller.
 * onCreate wires the views and fills the time spinner through initValue. It then attaches the
 * on/off listener and calls restoreState last, so the spinner already holds its 96 entries when a
 * stored time is selected. saveSettings writes the widget state as a JSON string on the scene item
 * and sets it as the activity result; the save listener runs it and then closes the screen.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微波炉
 */
public class SceneAssEleMicrowaveovenActivity extends BaseAssEleActivity {
    private final String TAG = "SceneAssEleMicrowaveovenActivity";
    private LinearLayout timeSetLayout;
    private Spinner timeSpinner;

    private RadioGroup openCloseGroup;
    private RadioGroup fireGroup;

    private EleExecTimeFragment execTimeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.applyLayout(this, R.layout.view_scene_ass_microwaveoven);
        findView();

        openCloseGroup = (RadioGroup) findViewById(R.id.openCloseRG);
        fireGroup = (RadioGroup) findViewById(R.id.fireSetRG);
        timeSetLayout = (LinearLayout) findViewById(R.id.time_set_ll);
        setupExecTimeFragment();
        initValue();

        // Attached before restoreState, so when restoreState changes the checked button this
        // listener also runs and sets the visibility of the fire group and the time row.
        openCloseGroup.setOnCheckedChangeListener(createOpenCloseListener());
        restoreState();
    }

    private void setupExecTimeFragment() {
        execTimeFragment = addExecTimeFragment();
    }


    /**
     * Reads iface, fire and time from sceneJsonObject, treating an absent or null key as an empty
     * string or 0. Nothing happens when there is no stored object. A JSONException from a wrongly
     * typed value skips every field after it.
     */
    public void restoreState() {
        int time;
        String iface;
        try {
            if (sceneJsonObject != null) {
                if (!sceneJsonObject.isNull("iface"))
                    iface = sceneJsonObject.getString("iface");
                else
                    iface = "";
                // Only the exact value setOff counts as off; any other iface, including an empty
                // one, shows the on state.
                if (iface.equals("setOff")) {
                    openCloseGroup.check(R.id.induColseRB);
                    fireGroup.setVisibility(View.INVISIBLE);
                    timeSetLayout.setVisibility(View.INVISIBLE);
                } else {
                    openCloseGroup.check(R.id.induOpenRB);
                    fireGroup.setVisibility(View.VISIBLE);

                }

                int fire;
                if (!sceneJsonObject.isNull("fire"))
                    fire = sceneJsonObject.getInt("fire");
                else
                    fire = 0;
                // Levels 1 to 7 are matched against each radio button's tag text, so fire 3 checks
                // the button tagged "3". Buttons passed before the match are unchecked, and the
                // loop stops at the match. A value of 0 or out of range leaves the group as the
                // layout set it.
                if (fire > 0 && fire < 8) {
                    for (int i = 0; i < fireGroup.getChildCount(); i++) {
                        RadioButton button = (RadioButton) fireGroup.getChildAt(i);
                        button.setChecked(false);
                        if (button.getTag().toString().equals(fire + "")) {
                            button.setChecked(true);
                            break;
                        }
                    }
                }

                if (!sceneJsonObject.isNull("time"))
                    time = sceneJsonObject.getInt("time");
                else
                    time = 0;
                // The spinner position equals the stored value because initValue fills entry i
                // with i, so time 12 selects position 12. Values outside 0 to 95 are ignored.
                if (time < 96 && time >= 0) {
                    timeSpinner.setSelection(time);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initValue() {
        super.initValue();
        timeSpinner = (Spinner) findViewById(R.id.time10minSpi);
        // Entries 0 to 95, each equal to its own position, so a position and a time value are
        // interchangeable here and in restoreState.
        final Integer[] timeValues = new Integer[96];
        for (int i = 0; i < timeValues.length; i++) {
            timeValues[i] = i;
        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, timeValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(adapter);
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the chosen value for saveSettings.
                selectedTime = timeValues[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Time written by saveSettings; it stays 0 until the spinner reports a selection.
     */
    int selectedTime = 0;

    private RadioGroup.OnCheckedChangeListener createOpenCloseListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.induOpenRB) {
                    fireGroup.setVisibility(View.VISIBLE);
                    timeSetLayout.setVisibility(View.VISIBLE);
                } else if (i == R.id.induColseRB) {
                    fireGroup.setVisibility(View.INVISIBLE);
                    timeSetLayout.setVisibility(View.INVISIBLE);
                }

            }
        };
    }

    /**
     * When on, the JSON carries iface microWaveOven, the checked fire button's tag as a string,
     * and selectedTime. When off, it carries only iface setOff. Both cases add the node id, the
     * device id and, if the fragment yields one, execTime. The JSON string and the switch state go
     * onto sceneItem, which is returned under the data extra.
     */
    public void saveSettings() {
        JSONObject json = new JSONObject();
        // The fire tag is read before the on/off branch, so a fire button has to be checked even
        // when saving the off state.
        String fire = findViewById(fireGroup.getCheckedRadioButtonId()).getTag().toString();
        try {
            if (openCloseGroup.getCheckedRadioButtonId() == R.id.induOpenRB) {
                json.put("iface", "microWaveOven");
                json.put("fire", fire);
                json.put("time", selectedTime);
            } else {
                json.put("iface", "setOff");
            }

            json.put("nid", sceneItem.getElectricNodeId());
            json.put("devId", sceneItem.getEleDevid());
            if (execTimeFragment.toJsonString() != null) {
                json.put("execTime", execTimeFragment.toJsonString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sceneItem.setmJSONObjectSTr(json.toString());
        sceneItem.setAssScene(switchButton.isChecked());
        Intent i = new Intent();
        i.putExtra("data", sceneItem);
        setResult(0, i);
    }

    /**
     * Saves first so that the result is set before finish closes the activity.
     */
    @Override
    public View.OnClickListener createSaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
                finish();
            }
        };
    }

}
