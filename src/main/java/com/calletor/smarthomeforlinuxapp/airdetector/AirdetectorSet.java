/*
 * Lets the user link each of three air-detector readings (temperature, humidity, PM) to a scene
 * that fires when the reading meets a threshold, and keeps those links in sync with a server. On
 * start it requests the existing associations; the reply fills per-row maps and the row views.
 * Picker activities return a scene or a comparison and value, which update the same maps and mark
 * the row modified. Save sends one add or modify request per complete row, and delete sends a
 * remove request. All replies come back through the handler, keyed by the message's what value.
 */
package com.calletor.smarthomeforlinuxapp.airdetector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirdetectorSet extends BaseActivity implements BaseView {
    private static final String logTag = "AirdetectorSet";
    /**
     * Read from the "nodeID" intent extra, -1 if absent; every server query carries it as nid, and
     * the handler treats replies differently unless it equals 1.
     */
    private int nodeId;
    private String devId;
    /**
     * Rows in fixed order: 0 temperature, 1 humidity, 2 PM. The same index keys every map below
     * and, plus one, becomes the server's type.
     */
    private LinearLayout[] itemLayouts = new LinearLayout[3];
    /**
     * Row whose scene picker is open, so onActivityResult knows where the returned scene belongs.
     */
    private int sceneIndex = -1;
    /**
     * Row whose condition picker is open, used the same way as sceneIndex.
     */
    private int conditionIndex = -1;
    /**
     * Current scene choice per row, set both by the picker and by loaded data.
     */
    private HashMap<Integer, Scene> scenes = new HashMap<>();
    /**
     * Scenes as last loaded from the server; delete uses these ids, not the possibly edited ones
     * in scenes.
     */
    private HashMap<Integer, Scene> savedScenes = new HashMap<>();
    /**
     * True for rows that already exist on the server, which decides between modify and add on
     * save.
     */
    private HashMap<Integer, Boolean> enabledFlags = new HashMap<>();
    private HashMap<Integer, String> compares = new HashMap<>();
    private HashMap<Integer, Float> values = new HashMap<>();
    private HashMap<Integer, Boolean> modifiedFlags = new HashMap<>();
    /**
     * Add or modify requests still awaiting a reply; save finishes the activity once it counts
     * down to zero.
     */
    private int pendingCount = 0;
    /**
     * Row whose remove request is in flight, cleared when the DELETE reply arrives.
     */
    private int deleteIndex = -1;
    private Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONArray dataArray;
            switch (msg.what) {
                // Sent by the other cases themselves, so each server reply closes the progress
                // dialog before it is handled.
                case 110:
                    // dismiss the progress dialog
                    if (AirdetectorSet.this.dialog != null) {
                        AirdetectorSet.this.dialog.dismissDialog();
                    }
                    break;
                case R.string.ADD:
                    handler.sendEmptyMessage(110);
                    // Unless nodeId is 1, an add or modify reply only reloads the associations and
                    // shows a device tip; the countdown to finish is skipped.
                    if (nodeId != 1) {
                        loadAssociations();
                        ToastUtil.showDeviceTip(AirdetectorSet.this, devId);
                        break;
                    }
                    // Add and modify replies share this case, so one counter covers both kinds
                    // sent by save.
                    pendingCount--;
                    LogUtil.logVerbose(logTag, "addConditionCount:" + pendingCount);
                    if (pendingCount == 0) {
                        finish();
                        break;
                    }
                    break;
                case R.string.DELETE:
                    handler.sendEmptyMessage(110);
                    if (nodeId != 1) {
                        ToastUtil.showDeviceTip(AirdetectorSet.this, devId);
                        break;
                    }
                    clearRelation(deleteIndex);
                    break;
                case R.string.get_result:
                    handler.sendEmptyMessage(110);
                    if (nodeId != 1) {
                        ToastUtil.showDeviceTip(AirdetectorSet.this, devId);
                        break;
                    }
                    try {
                        dataArray = new JSONObject(msg.obj.toString()).getJSONArray("data");
                        // Each element describes one saved association; its "type" is 1-based, so
                        // type 3 fills row 2 (PM), and its compare code such as "ge" is shown as
                        // ">=".
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            String devIdForSight = "";
                            // A null devIdForSight is stored as an empty string rather than
                            // skipped.
                            if (!data.isNull("devIdForSight")) {
                                devIdForSight = data.getString("devIdForSight");
                            }
                            applyRelation(data.getInt("type") - 1, data.getString("sightName"),
                                    data.getInt("sid"), toCompareSymbol(data.getString("compare")), data.getString("value"),
                                    data.getInt("authorized"), devIdForSight);
                        }
                        break;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        break;
                    }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airdetector_set);
        readIntentExtras();
        findView();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.airdetector_set));
        // Called with an empty label and no listener; the save button used here is save_tv, wired
        // in findView.
        titleBar.setSaveAction("", null);
        // Fills the rows from the server; the reply arrives later in the handler's get_result
        // case.
        loadAssociations();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only nodeId is guarded by the null check; devId is read from the intent
            // unconditionally.
            nodeId = intent.getIntExtra("nodeID", -1);
        }
        devId = intent.getStringExtra("devId");
    }

    @Override
    public void findView() {
        super.findView();
        itemLayouts[0] = findViewById(R.id.item_layout1);
        itemLayouts[1] = findViewById(R.id.item_layout2);
        itemLayouts[2] = findViewById(R.id.item_layout3);
        TextView temp_txt = itemLayouts[0].findViewById(R.id.title);
        TextView hum_txt = itemLayouts[1].findViewById(R.id.title);
        TextView pm_txt = itemLayouts[2].findViewById(R.id.title);
        temp_txt.setText(R.string.airdetector_temperature);
        hum_txt.setText(R.string.airdetector_humidity);
        pm_txt.setText(R.string.airdetector_pm);
        // Each row's three clickable views carry the row index as a tag, so shared listeners can
        // tell which row was tapped.
        for (int i = 0; i < itemLayouts.length; i++) {
            View conditionView = itemLayouts[i].findViewById(R.id.item2_rtlayout);
            conditionView.setTag(i);
            // item2 shows the scene, so tapping it opens the scene picker.
            conditionView.setOnClickListener(createSceneClickListener());
            View settingView = itemLayouts[i].findViewById(R.id.item1_rtlayout);
            settingView.setTag(i);
            // item1 shows the condition, so tapping it opens the threshold picker.
            settingView.setOnClickListener(createConditionClickListener());
            View clearView = itemLayouts[i].findViewById(R.id.delete_txt);
            clearView.setTag(i);
            clearView.setOnClickListener(createDeleteClickListener());
        }
        findViewById(R.id.save_tv).setOnClickListener(createSaveClickListener());

        ToggleButton showDataToggle = findViewById(R.id.show_notification_toggle);
        // The notification toggle only reads and writes a local preference and sends nothing to
        // the server.
        showDataToggle.setChecked(AppPrefs.isAirDetectorShowing(this));
        showDataToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.saveAirDetectorShowing(AirdetectorSet.this, isChecked);
            }
        });

        LogUtil.logVerbose(logTag, "save_tv saveOnClickListener");
    }

    private View.OnClickListener createSceneClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sceneIndex = Integer.parseInt(v.getTag().toString());
                Intent intent = new Intent(AirdetectorSet.this, AirdetectorRelationSceneActivity.class);
                // Request code 2 routes the result to the scene branch of onActivityResult.
                startActivityForResult(intent, 2);
            }
        };
    }

    private View.OnClickListener createConditionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conditionIndex = Integer.parseInt(v.getTag().toString());
                Intent intent = new Intent(AirdetectorSet.this, AirdetectorRelationConditionActivity.class);
                // Passes the row index so the picker knows which reading it is editing.
                intent.putExtra("conditionType", conditionIndex);
                // Request code 1 routes the result to the condition branch of onActivityResult.
                startActivityForResult(intent, 1);
            }
        };
    }

    private View.OnClickListener createSaveClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logInfo(logTag, "saveOnClickListener");
                // Reset before counting, so the number reflects only the requests sent by this
                // press.
                pendingCount = 0;
                for (int i = 0; i < 3; i++) {
                    // A row is sent only when scene, comparison and value are all set; partial
                    // rows are skipped silently.
                    if (scenes.containsKey(i) && compares.containsKey(i) && values.containsKey(i)) {
                        if (enabledFlags.containsKey(i) && enabledFlags.get(i)) {
                            // Rows already on the server are re-sent only if a picker changed them
                            // since loading.
                            if (modifiedFlags.containsKey(i) && modifiedFlags.get(i)) {
                                pendingCount++;
                                sendModifyRelation(scenes.get(i).getID(), i + 1, values.get(i),
                                        toCompareCode(compares.get(i)), scenes.get(i).getDevId());
                                try {
                                    // Pauses the calling thread for 200 ms between requests.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            pendingCount++;
                            sendAddRelation(scenes.get(i).getID(), scenes.get(i).getDevId(),
                                    i + 1, values.get(i), toCompareCode(compares.get(i)));
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Nothing was sent, for example all rows unchanged, so close at once; otherwise
                // the handler closes the activity after the last reply when nodeId is 1.
                if (pendingCount == 0) {
                    finish();
                }
            }
        };
    }

    private View.OnClickListener createDeleteClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                deleteIndex = index;
                // Only rows loaded from the server can be removed; a row chosen in this session
                // but never saved sends nothing.
                if (enabledFlags.containsKey(index) && enabledFlags.get(index) && savedScenes.containsKey(index)) {
                    sendRemoveRelation(savedScenes.get(index).getID(), savedScenes.get(index).getDevId());
                }
            }
        };
    }

    /**
     * Maps the displayed symbol to the server code, for example "<=" to "le"; any other input
     * returns an empty string.
     */
    private String toCompareCode(String comparor) {
        String compCode = "";
        if (comparor.equals("<")) {
            compCode = "lt";
        } else if (comparor.equals(">")) {
            compCode = "gt";
        } else if (comparor.equals("=")) {
            compCode = "eq";
        } else if (comparor.equals("<=")) {
            compCode = "le";
        } else if (comparor.equals(">=")) {
            compCode = "ge";
        }
        return compCode;
    }

    /**
     * Inverse of toCompareCode, for example "gt" to ">"; unknown codes give an empty string.
     */
    private String toCompareSymbol(String compCode) {
        String comparor = "";
        if (compCode.equals("lt")) {
            comparor = "<";
        } else if (compCode.equals("gt")) {
            comparor = ">";
        } else if (compCode.equals("eq")) {
            comparor = "=";
        } else if (compCode.equals("le")) {
            comparor = "<=";
        } else if (compCode.equals("ge")) {
            comparor = ">=";
        }
        return comparor;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data intent leaves all state unchanged.
        if (data != null) {
            if (requestCode == 2) {
                Scene scene = (Scene) data.getSerializableExtra("scene");
                // A scene with the same id as the current one is not marked modified, so
                // re-picking it causes no request on save.
                if (!scenes.containsKey(sceneIndex) || scenes.get(sceneIndex).getID() != scene.getID()) {
                    scenes.put(sceneIndex, scene);
                    setSceneText(sceneIndex, scene);
                    modifiedFlags.put(sceneIndex, true);
                }
            } else if (requestCode == 1) {
                String comparor = data.getStringExtra("type");
                // 0 is used if the picker returns no value.
                float value = data.getFloatExtra("value", 0);
                // Any missing entry or a change in either the value or the comparison counts as a
                // change.
                if (!compares.containsKey(conditionIndex) || !values.containsKey(conditionIndex)
                        || values.get(conditionIndex) != value || !compares.get(conditionIndex).equals(comparor)) {
                    compares.put(conditionIndex, comparor);
                    values.put(conditionIndex, value);
                    // Shows the symbol joined to the value, for example ">" and 30.0 give ">30.0";
                    // authority 1 leaves the text colour as it is.
                    setConditionText(conditionIndex, comparor + value, 1);
                    modifiedFlags.put(conditionIndex, true);
                }
            }
        }
    }

    private void setConditionText(int index, String text, int authority) {
        TextView conditionTxt = itemLayouts[index].findViewById(R.id.item1_data_txt);
        // Greys the text for authority 0; any other authority keeps the current colour rather than
        // resetting it.
        if (authority == 0) {
            conditionTxt.setTextColor(getResources().getColor(R.color.gray_light));
        }
        conditionTxt.setText(text);
    }

    private void setSceneText(int index, Scene scene) {
        // Also records the scene in scenes, so callers that only display still update the save
        // state.
        scenes.put(index, scene);
        TextView sceneTxt = itemLayouts[index].findViewById(R.id.item2_data_txt);
        if (scene.getAuthority() == 0) {
            sceneTxt.setTextColor(getResources().getColor(R.color.gray_light));
        }
        sceneTxt.setText(scene.getName());
    }

    /**
     * Rebuilds a row from one server record and marks it saved and unmodified, so save will skip
     * it until it is edited.
     */
    private void applyRelation(int index, String sceneName, int sceneId, String comparor,
                                                             String value, int authority, String devIdForSight) {
        Scene scene = new Scene();
        scene.setID(sceneId);
        scene.setName(sceneName);
        scene.setDevId(devIdForSight);
        scene.setAuthority(authority);
        setSceneText(index, scene);
        setConditionText(index, comparor + value, scene.getAuthority());
        // The same Scene object goes into both scenes and savedScenes until the user picks another
        // scene.
        savedScenes.put(index, scene);
        values.put(index, Float.parseFloat(value));
        compares.put(index, comparor);
        modifiedFlags.put(index, false);
        enabledFlags.put(index, true);
        TextView deleteTxt = itemLayouts[index].findViewById(R.id.delete_txt);
        // The delete link appears only for rows that exist on the server.
        deleteTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after a successful remove; enabledFlags is set to false and then removed, so the row
     * ends up absent, which save treats as not on the server.
     */
    private void clearRelation(int index) {
        TextView deleteTxt = itemLayouts[index].findViewById(R.id.delete_txt);
        deleteTxt.setVisibility(View.GONE);
        enabledFlags.put(index, false);
        TextView sceneTxt = itemLayouts[index].findViewById(R.id.item2_data_txt);
        sceneTxt.setText(R.string.airdetector_unset);
        TextView conditionTxt = itemLayouts[index].findViewById(R.id.item1_data_txt);
        conditionTxt.setText(R.string.airdetector_unset);
        // The scenes entry is kept, but with values and compares removed, save sends nothing for
        // this row until a new condition is picked.
        savedScenes.remove(index);
        values.remove(index);
        compares.remove(index);
        modifiedFlags.remove(index);
        enabledFlags.remove(index);
    }

    private void loadAssociations() {
        // The reply is a JSON object whose "data" array is parsed in the handler's get_result
        // case.
        String str = "pm25GetAssList?nid=" + nodeId + "&devId=" + devId;
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        sendDatatoServer(str, msg);
    }

    private void sendAddRelation(int sceneId, String devidForSight, int indexInGroup,
                                                               float value, String compCode) {
        // type is the 1-based row number; devId is the detector and devIdForSight the scene's
        // device.
        String str = "pm25Relation?nid=" + nodeId + "&sid=" + sceneId + "&type=" + indexInGroup
                + "&value=" + value + "&comp=" + compCode + "&devId=" + devId
                + "&devIdForSight=" + devidForSight;
        Message msg = handler.obtainMessage();
        msg.what = R.string.ADD;
        sendDatatoServer(str, msg);
    }

    /**
     * The devId parameter is the scene's device and is sent as devIdForSight; this.devId is the
     * detector.
     */
    private void sendModifyRelation(int sceneId, int indexInGroup, float value, String compCode, String devId) {
        String str = "pm25ModRelation?nid=" + nodeId + "&sid=" + sceneId + "&type="
                + indexInGroup + "&value=" + value + "&comp=" + compCode + "&devId="
                + this.devId + "&devIdForSight=" + devId;
        Message msg = handler.obtainMessage();
        // Uses the ADD message code, so modify replies go through the same countdown as adds.
        msg.what = R.string.ADD;
        sendDatatoServer(str, msg);
    }

    private void sendRemoveRelation(int sceneId, String devId) {
        String str = "pm25UnRelation?nid=" + nodeId + "&sid=" + sceneId + "&devId="
                + this.devId + "&devIdForSight=" + devId;
        Message msg = handler.obtainMessage();
        // The DELETE reply clears the row stored in deleteIndex.
        msg.what = R.string.DELETE;
        sendDatatoServer(str, msg);
    }
}
