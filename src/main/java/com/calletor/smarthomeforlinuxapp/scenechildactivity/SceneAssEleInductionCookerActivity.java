/*
 * Edits one induction-cooker step of a scene with an on/off group and a fire group of power
 * options whose tags carry the level. onCreate inflates the layout and binds both groups before
 * findView, because findView labels the fire buttons and attaches the on/off listener.
 * restoreState then replays any saved JSON. saveResult builds the command from the checked buttons
 * and returns the updated scene item to the caller.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.calletor.smarthomeforlinuxapp.R;

import org.json.JSONException;
import org.json.JSONObject;

//电磁炉的场景修改界面
public class SceneAssEleInductionCookerActivity extends BaseAssEleActivity  {

    private RadioGroup openCloseGroup, fireGroup;
    private EleExecTimeFragment execTimeFragment;//执行时间

    private void initExecTime() {
        execTimeFragment = addExecTimeFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_scene_ass_inductioncooker);
        // These groups must be bound before findView, which reads fireGroup and attaches a
        // listener to openCloseGroup.
        openCloseGroup = (RadioGroup) findViewById(R.id.openCloseRG);
        fireGroup = (RadioGroup) findViewById(R.id.fireSetRG);
        findView();
        // Runs after the listener is attached, so checking the on/off button also updates the fire
        // group's visibility.
        restoreState();//调取设备 该有的状态
    }

    public void restoreState() {
        try {
            if (null == sceneJsonObject) {
                return;
            }
            String iface = "";
            if (!sceneJsonObject.isNull("iface")) {
                iface = sceneJsonObject.getString("iface");
            }
            // Any iface other than "setOff", including a missing one, restores the open state with
            // the fire group shown.
            if (iface.equals("setOff")) {
                openCloseGroup.check(R.id.induColseRB);
                fireGroup.setVisibility(View.INVISIBLE);
            } else {
                openCloseGroup.check(R.id.induOpenRB);
                fireGroup.setVisibility(View.VISIBLE);
            }

            int lv = 0;
            if (!sceneJsonObject.isNull("level")) {
                lv = sceneJsonObject.getInt("level");
            }

            // Level 0 is accepted here, and a missing level defaults to 0. Buttons are cleared one
            // by one until the one whose tag text equals the level is checked.
            if (lv >= 0 && lv < 8) {
                for (int i = 0; i < fireGroup.getChildCount(); i++) {
                    RadioButton childRB = (RadioButton) fireGroup.getChildAt(i);
                    childRB.setChecked(false);
                    if (childRB.getTag().toString().equals(lv + "")) {
                        childRB.setChecked(true);
                        break;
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
        RadioButton fireWeakRB = (RadioButton) fireGroup.findViewById(R.id.fire1000W);
        RadioButton fireMiddleRB = (RadioButton) fireGroup.findViewById(R.id.fire1400W);
        RadioButton fireBigRB = (RadioButton) fireGroup.findViewById(R.id.fire1800W);

        // Each label pairs the wattage with a localised fire name, in the form "1000W(" + name +
        // ")".
        fireWeakRB.setText("1000W(" + getString(R.string.induction_fire_type1) + ")");
        fireMiddleRB.setText("1400W(" + getString(R.string.induction_fire_type2) + ")");
        fireBigRB.setText("1800W(" + getString(R.string.induction_fire_type3) + ")");

        openCloseGroup.setOnCheckedChangeListener(createOpenCloseListener());// 开关状态
        initExecTime();
    }

    private OnCheckedChangeListener createOpenCloseListener() {
        OnCheckedChangeListener openCloseListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.induOpenRB) {
                    fireGroup.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.induColseRB) {
                    fireGroup.setVisibility(View.INVISIBLE);
                }
            }
        };
        return openCloseListener;
    }
    //保存结果
    public void saveResult() {
        JSONObject jobj = new JSONObject();
        // The level is read as text from the checked fire button's tag, so one fire option is
        // expected to be checked, even when saving the closed state.
        View fireRG = findViewById(fireGroup.getCheckedRadioButtonId());
        String level = fireRG.getTag().toString();
        try {
            if (openCloseGroup.getCheckedRadioButtonId() == R.id.induOpenRB) {
                jobj.put("iface", "inductionCooker");
                // The level is stored as a string here, not as a number.
                jobj.put("level", level);
            } else {
                jobj.put("iface", "setOff");
            }
            // nid, devId and execTime are added whether the cooker is open or closed.
            jobj.put("nid", sceneItem.getElectricNodeId());
            jobj.put("devId", sceneItem.getEleDevid());
            if (execTimeFragment.toJsonString() != null) {
                jobj.put("execTime", execTimeFragment.toJsonString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stores the command and the switch state on the scene item and returns the item as the
        // "data" extra with result code 0.
        sceneItem.setmJSONObjectSTr(jobj.toString());
        sceneItem.setAssScene(switchButton.isChecked());

        Intent data = new Intent();
        data.putExtra("data", sceneItem);
        setResult(0, data);
    }



    @Override
    public OnClickListener createSaveListener() {
        OnClickListener saveListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResult();
                finish();
            }
        };
        return saveListener;
    }
}
