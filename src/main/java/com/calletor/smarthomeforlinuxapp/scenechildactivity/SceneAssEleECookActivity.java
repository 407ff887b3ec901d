/*
 * Edits one electric-cooker step of a scene with an on/off radio group, a level group of seven
 * options and a cook-time spinner whose choices depend on the level. onCreate binds the views,
 * fills the spinner through initValue, attaches the two group listeners and then replays any saved
 * JSON through restoreState, so the listeners react to the restored checks. The fields level and
 * cookTime are shared by the level listener, the spinner listener and saveResult. saveResult turns
 * them into a JSON command, stores it on the inherited scene item and returns the item to the
 * caller before the activity finishes.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//电沙锅的
public class SceneAssEleECookActivity extends BaseAssEleActivity {

    /**
     * Current cooking level, 1 to 7; it starts at 1, so initValue builds the empty option list of
     * level 1.
     */
    int level = 1;
    /**
     * Minutes saved as "t"; it stays 0 for levels that offer no time choice.
     */
    int cookTime = 0;
    /**
     * Backing list of the spinner adapter; updateTimeOptions edits it in place, so the adapter is
     * notified after every change.
     */
    List<Integer> timeOptions = null;
    ArrayAdapter spinnerAdapter;
    String ifaceType = "cooker";
    private LinearLayout timeSetLayout;
    private Spinner timeSpinner;
    private RadioGroup openCloseGroup, levelGroup;
    private EleExecTimeFragment execTimeFragment;//时间

    private void initExecTime() {
        execTimeFragment = addExecTimeFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.view_scene_ass_ecooker);
        // findView must run before initValue, because initValue ends in updateTimeOptions, which
        // touches timeSetLayout.
        findView();
        initValue();
        initExecTime();

        // The listeners are attached before restoreState, so its check and setChecked calls run
        // them and update level, cookTime and the spinner options.
        openCloseGroup.setOnCheckedChangeListener(createOpenCloseListener());// 创建开关的监听器
        levelGroup.setOnCheckedChangeListener(createLevelListener());// 创建级别监听器

        restoreState();
    }

    @Override
    public void findView() {   // 找到相应的布局中的组件
        super.findView();
        openCloseGroup = (RadioGroup) findViewById(R.id.openCloseRG);
        levelGroup = (RadioGroup) findViewById(R.id.levelSetRG);
        timeSetLayout = (LinearLayout) findViewById(R.id.time_set_ll);
    }

    public void restoreState() {
        try {
            if (null == sceneJsonObject) {
                return;
            }
            String iface = "";
            if (!sceneJsonObject.isNull("iface")) {
                iface = sceneJsonObject.getString("iface");// 获取到该界面的类型
            }
            // Any iface other than "setOff", including a missing one, restores the open state.
            if (iface.equals("setOff")) {  // 恢复关闭
                openCloseGroup.check(R.id.induColseRB);
                levelGroup.setVisibility(View.INVISIBLE);
                timeSetLayout.setVisibility(View.INVISIBLE);
            } else {  // 恢复打开
                openCloseGroup.check(R.id.induOpenRB);
                levelGroup.setVisibility(View.VISIBLE);
            }

            int lv = 0;
            if (!sceneJsonObject.isNull("level")) {
                lv = sceneJsonObject.getInt("level");// 获取 烹饪等级
            }
            // Only levels 1 to 7 are restored. Checking a button fires the level listener, which
            // resets level and cookTime to that level's default. Buttons are matched on their tag
            // text, so level 4 matches tag "4".
            if (lv > 0 && lv < 8) {
                for (int i = 0; i < levelGroup.getChildCount(); i++) {// 循环判断
                    RadioButton childRB = (RadioButton) levelGroup.getChildAt(i);
                    childRB.setChecked(false);

                    if (childRB.getTag().toString().equals(lv + ""))
                    {
                        childRB.setChecked(true);   // 选择相应的等级
                        break;
                    }
                }
            }

            // The time comes from "t", else from "time", else it falls back to the level number
            // itself.
            int cooktime = 0;
            if (!sceneJsonObject.isNull("t")) {
                cooktime = sceneJsonObject.getInt("t");
            } else if (!sceneJsonObject.isNull("time")) {
                cooktime = sceneJsonObject.getInt("time");
            } else {
                cooktime = lv;
            }
            // Example: level 4 with t = 20 gives the options 10, 15, 20, 25, 30 and selects index
            // 2. A time not in the list, or an empty list, leaves index 0.
            updateTimeOptions(lv);//更新烹饪 时间
            int curOption = 0;
            for (int i = 0; i < timeOptions.size(); i++) {
                if (timeOptions.get(i) == cooktime) {
                    curOption = i;
                    break;
                }
            }
            // The spinner listener then sets cookTime from this entry for levels 3 to 6.
            timeSpinner.setSelection(curOption);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initValue() {
        super.initValue();
        // The adapter keeps this list reference, so timeOptions is only cleared and refilled,
        // never reassigned.
        timeOptions = new ArrayList<Integer>();
        spinnerAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, timeOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        timeSpinner = (Spinner) findViewById(R.id.cookerTimeSpinner);
        timeSpinner.setAdapter(spinnerAdapter);
        timeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Levels 1, 2 and 7 have no time options, so they save 0 minutes. Other levels
                // take the chosen entry in minutes, e.g. index 1 at level 3 gives 20.
                if (level == 1 || level == 2 || level == 7) {
                    cookTime = 0;
                } else {
                    cookTime = 1 * timeOptions.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the options for the initial level 1, which leaves the list empty and the time row
        // hidden.
        updateTimeOptions(level);
    }

    //创建级别监听器
    private OnCheckedChangeListener createLevelListener() {
        OnCheckedChangeListener levelListener = new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each level sets a default time until the spinner reports a choice: 15 for level
                // 3, 10 for level 4, 20 for levels 5 and 6, and 0 for levels 1, 2 and 7. Unknown
                // ids keep the previous level.
                switch (checkedId) {
                    case R.id.level1RB:
                        cookTime = 0;
                        level = 1;
                        break;
                    case R.id.level2RB:
                        cookTime = 0;
                        level = 2;
                        break;
                    case R.id.level3RB:
                        cookTime = 15;
                        level = 3;
                        break;
                    case R.id.level4RB:
                        cookTime = 10;
                        level = 4;
                        break;
                    case R.id.level5RB:
                        cookTime = 20;
                        level = 5;
                        break;
                    case R.id.level6RB:
                        cookTime = 20;
                        level = 6;
                        break;
                    case R.id.level7RB:
                        cookTime = 0;
                        level = 7;
                        break;
                    default:
                        break;
                }
                updateTimeOptions(level);
            }
        };

        return levelListener;
    }
    //创建开关监听器
    private OnCheckedChangeListener createOpenCloseListener() {
        OnCheckedChangeListener openCloseListener = new OnCheckedChangeListener() {

            @Override
            //根据是否为开启的选项进行不同的操作
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Opening shows the level group and rebuilds the time options for the current
                // level. Closing hides both the level group and the time row.
                if (checkedId == R.id.induOpenRB) { //开启状态
                    levelGroup.setVisibility(View.VISIBLE);
                    ifaceType = "cooker";
                    updateTimeOptions(level);
                } else if (checkedId == R.id.induColseRB) {  //关闭状态
                    levelGroup.setVisibility(View.INVISIBLE);
                    timeSetLayout.setVisibility(View.INVISIBLE);
                    ifaceType = "setOff";
                }
            }
        };

        return openCloseListener;
    }

    //更新烹饪的时间
    public void updateTimeOptions(int level) {
        // The parameter shadows the level field, so only the list and the time row change. The row
        // starts hidden and only levels 3 to 6 show it again. Values outside 1 to 7 keep the old
        // list.
        timeSetLayout.setVisibility(View.INVISIBLE);
        switch (level) {
            case 1:
                timeOptions.clear();
                spinnerAdapter.notifyDataSetChanged();
                break;
            case 2:
                timeOptions.clear();
                spinnerAdapter.notifyDataSetChanged();
                break;
            case 3:
                //15/20/25/30/35/40分钟
                timeSetLayout.setVisibility(View.VISIBLE);
                timeOptions.clear();
                timeOptions.add(15);
                timeOptions.add(20);
                timeOptions.add(25);
                timeOptions.add(30);
                timeOptions.add(35);
                timeOptions.add(40);
                spinnerAdapter.notifyDataSetChanged();
                break;
            case 4:
                //10/15/20/25/30分钟
                timeSetLayout.setVisibility(View.VISIBLE);
                timeOptions.clear();
                timeOptions.add(10);
                timeOptions.add(15);
                timeOptions.add(20);
                timeOptions.add(25);
                timeOptions.add(30);

                spinnerAdapter.notifyDataSetChanged();
                break;
            case 5://20/25/30/35/40分钟
                timeSetLayout.setVisibility(View.VISIBLE);
                timeOptions.clear();
                timeOptions.add(20);
                timeOptions.add(25);
                timeOptions.add(30);
                timeOptions.add(35);
                timeOptions.add(40);
                spinnerAdapter.notifyDataSetChanged();
                break;
            case 6://慢燉（20-60分钟）2分钟的间隔
                timeSetLayout.setVisibility(View.VISIBLE);
                timeOptions.clear();
                // Level 6 runs from 20 to 60 in steps of 2, which gives 21 entries.
                for (int i = 20; i <= 60; i += 2) {
                    timeOptions.add(i);
                }
                spinnerAdapter.notifyDataSetChanged();
                break;
            case 7:
                timeOptions.clear();
                spinnerAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public void saveResult() {
        JSONObject jobj = new JSONObject();
        try {
            // Only an open cooker carries level and t; a closed one sends just iface "setOff".
            if (openCloseGroup.getCheckedRadioButtonId() == R.id.induOpenRB) {
                jobj.put("iface", "cooker");
                jobj.put("level", level);
                jobj.put("t", cookTime);
            } else {
                jobj.put("iface", "setOff");
            }
            // The node id and device id are added in both cases.
            jobj.put("nid", sceneItem.getElectricNodeId());
            jobj.put("devId", sceneItem.getEleDevid());
            // The exec-time entry is included only when the fragment produces a string.
            if (execTimeFragment.toJsonString() != null) {
                jobj.put("execTime", execTimeFragment.toJsonString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stores the command text and the inherited switch state on the scene item, then hands the
        // item back as the "data" extra with result code 0.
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
                // The result is set before finish so the caller receives it.
                saveResult();
                finish();
            }
        };
        return saveListener;
    }
}
