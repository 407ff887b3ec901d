/*
 * Edits a multi-channel dimmer's action in a scene. It uses either one brightness for all channels
 * or a separate brightness for each child channel passed in the child extra. onCreate loads the
 * child list before initValue, which uses it. initValue fills one of the four channel rows per
 * child and installs the mode listener, and restoreState applies the stored JSON last.
 * saveSettings builds a setBitLightness JSON for the device and rewrites each child's JSON and
 * status from its slider. It returns both the scene item and the child list as the result, and the
 * save listener calls it and then finishes.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.SceneAssMulitEleItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAssEleMultiDimmerActivity extends BaseAssEleActivity {
    private final String TAG = "SceneAssEleMultiDimmerAct";
    private TextView nameText;

    private SeekBar allSeekBar;
    private TextView allValueText;

    /**
     * Four fixed channel rows taken from the first four children of singleControlLayout in
     * findView; row i belongs to childItems entry i.
     */
    private LinearLayout[] singleLayouts = new LinearLayout[4];
    private SeekBar[] singleSeekBars = new SeekBar[4];
    private TextView[] singleValueTexts = new TextView[4];
    private TextView[] singleNameTexts = new TextView[4];

    private LinearLayout allControlLayout;
    private LinearLayout singleControlLayout;
    private RadioGroup controlTypeGroup;
    /**
     * Child channels from the launching intent. The list may be null, and every use here checks
     * for that.
     */
    private ArrayList<SceneAssMulitEleItem> childItems;
    private EleExecTimeFragment execTimeFragment;

    private void setupExecTimeFragment() {
        execTimeFragment = addExecTimeFragment();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.applyLayout(this,R.layout.view_scene_ass_mulitdimmer);
        loadChildItems();
        findView();
        initValue();
        restoreState();

    }

    private void loadChildItems() {
        childItems = getIntent().getParcelableArrayListExtra("child");
    }

    /**
     * Chooses the mode from the stored port or bit. All mode restores the shared slider and its
     * text from value. Single mode restores each child's slider from the value inside that child's
     * own JSON string rather than from sceneJsonObject.
     */
    public void restoreState() {
        if (sceneJsonObject != null) {
            try {
                // port or bit of -1 means all channels are controlled together
                if ((!sceneJsonObject.isNull("port")
                        && sceneJsonObject.getInt("port") == -1
                        || !sceneJsonObject.isNull("bit")
                        && sceneJsonObject.getInt("bit") == -1)) {
                    // Because initValue installed the mode listener, this check also switches
                    // which control layout is shown when it changes the selection.
                    controlTypeGroup.check(R.id.control_type_all_rb);
                    if (!sceneJsonObject.isNull("value")) {
                        allSeekBar.setProgress(sceneJsonObject.getInt("value"));
                        allValueText.setText(sceneJsonObject.getInt("value") + "%");
                    }

                } else {

                    controlTypeGroup.check(R.id.control_type_single_rb);
                    if (childItems != null) {
                        for (int i = 0; i < childItems.size(); i++) {
                            System.out.println("childData:" + childItems.get(i).getJsonStr());
                            // Each child is parsed on its own and failures are swallowed. A child
                            // with a missing or bad JSON string keeps its progress from initValue
                            // and does not stop the rest.
                            try {
                                JSONObject json = new JSONObject(childItems.get(i).getJsonStr());
                                int status = json.getInt("value");
                                // Values above 100 are capped, so 130 becomes 100. The row's
                                // listener then updates its percent text.
                                if (status > 100) {
                                    status = 100 ;
                                }
                                singleSeekBars[i].setProgress(status);
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        Log.v(TAG, "childData ==null");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void findView() {
        super.findView();
        nameText = (TextView) findViewById(R.id.name_tv);
        allSeekBar = (SeekBar) findViewById(R.id.vauleSeekBar);
        allValueText = (TextView) findViewById(R.id.valueText);
        controlTypeGroup = (RadioGroup) findViewById(R.id.controlTypeRG);
        allControlLayout = (LinearLayout) findViewById(R.id.all_control_layout);
        singleControlLayout = (LinearLayout) findViewById(R.id.single_control_layout);
        // Each row must hold its name TextView as first child, plus a slider and a value text with
        // the same ids as the shared controls. Looking them up inside the row keeps them from
        // resolving to the shared ones.
        for (int i = 0; i < singleLayouts.length; i++) {
            singleLayouts[i] = (LinearLayout) singleControlLayout.getChildAt(i);
            singleSeekBars[i] = (SeekBar) singleLayouts[i].findViewById(R.id.vauleSeekBar);
            singleNameTexts[i] = (TextView) singleLayouts[i].getChildAt(0);
            singleValueTexts[i] = (TextView) singleLayouts[i].findViewById(R.id.valueText);
        }
        // The exec-time fragment is added during view lookup, so it exists before saveSettings
        // reads it.
        setupExecTimeFragment();
    }

    @Override
    public void initValue() {
        super.initValue();
        nameText.setText(sceneItem.getElectricName());

        // The shared value text is refreshed only when a drag ends, while the per-channel rows
        // below update on every progress change.
        allSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                allValueText.setText(seekBar.getProgress() + "%");
            }
        });
        // Starts from the device's current status; restoreState may overwrite it afterwards.
        allSeekBar.setProgress(sceneItem.getElectricStatus());
        allValueText.setText(sceneItem.getElectricStatus() + "%");
        for (int i = 0; i < singleLayouts.length; i++) {
            // All rows are hidden first, and only rows with a matching child are shown again
            // below, so unused rows stay gone.
            singleLayouts[i].setVisibility(View.GONE);
            // Captured per row so that each listener writes to its own value text.
            final TextView valueText = singleValueTexts[i];
            singleSeekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    valueText.setText(progress + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        if (childItems != null) {
            for (int i = 0; i < childItems.size(); i++) {
                singleLayouts[i].setVisibility(View.VISIBLE);
                SceneAssMulitEleItem item = childItems.get(i);
                singleNameTexts[i].setText(item.getEleName());
                singleSeekBars[i].setProgress(item.getEleStatus());
                singleValueTexts[i].setText(item.getEleStatus() + "%");
            }
        }

        controlTypeGroup.setOnCheckedChangeListener(createControlTypeListener());
    }

    private RadioGroup.OnCheckedChangeListener createControlTypeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.control_type_all_rb) {
                    allControlLayout.setVisibility(View.VISIBLE);
                    singleControlLayout.setVisibility(View.GONE);

                } else {
                    allControlLayout.setVisibility(View.GONE);
                    singleControlLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * The top-level JSON always carries the shared slider value, with bit "-1" for all mode and
     * "0" for single mode; restoreState later reads the string "-1" back through getInt as -1. In
     * both modes each child also gets a fresh JSON with its own port as bit and its row's slider
     * value. Its status is updated too, so the returned child list matches the sliders whichever
     * mode is chosen.
     */
    public void saveSettings() {
        JSONObject json = new JSONObject();

        LogUtil.logInfo(TAG, "type:" + sceneItem.getElectricType());
        try {
            json.put("iface", "setBitLightness");
            json.put("nid", sceneItem.getElectricNodeId());
            json.put("devId", sceneItem.getEleDevid());
            json.put("value", allSeekBar.getProgress());
            if (controlTypeGroup.getCheckedRadioButtonId() == R.id.control_type_all_rb) {
                json.put("bit", "-1");
            } else {
                json.put("bit","0");
            }

            for (int i = 0; childItems != null && i < childItems.size(); i++) {
                JSONObject subJson = new JSONObject();
                subJson.put("iface", "setBitLightness");
                subJson.put("nid", sceneItem.getElectricNodeId());
                subJson.put("eid", sceneItem.getElectricId());
                subJson.put("devId", sceneItem.getEleDevid());
                subJson.put("bit", childItems.get(i).getElePort());
                subJson.put("value", singleSeekBars[i].getProgress());
                childItems.get(i).setEleStatus(singleSeekBars[i].getProgress());
                childItems.get(i).setJsonStr(subJson.toString());
            }
            if (execTimeFragment.toJsonString() != null) {
                json.put("execTime", execTimeFragment.toJsonString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        LogUtil.logInfo(TAG, "json:" + json.toString());
        sceneItem.setmJSONObjectSTr(json.toString());
        sceneItem.setAssScene(switchButton.isChecked());
        Intent i = new Intent();
        i.putExtra("data", sceneItem);
        // The updated children go back with the scene item so the caller receives their new JSON
        // strings and statuses.
        i.putParcelableArrayListExtra("child", childItems);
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
