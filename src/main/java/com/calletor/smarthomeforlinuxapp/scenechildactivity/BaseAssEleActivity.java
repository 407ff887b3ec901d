package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.unit.switchbutton.SwitchButton;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAssEleActivity extends BaseActivity {
    private final String tag = "BaseAssEleActivity";
    public SwitchButton switchButton;

    /**
     * Static, so it is shared by every instance and subclass. A null or unparsable string leaves
     * what a caller set before starting the screen (EleSelectorVoicerActivity does); finish()
     * clears it, so the next screen does not start from this one's commands.
     */
    public static JSONObject sceneJsonObject;
    public boolean isAssScene;
    public SceneAssEleItem sceneItem;

    public BaseAssEleActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not return from onCreate, so subclass code after super.onCreate still runs
        // when the intent or its "data" item is missing.
        if (!parseIntent()) {
            finish();
        }
    }

    /**
     * The exec-time fragment of R.id.layout_exec_time, seeded with sceneItem's exec times, so
     * sceneItem must already be set. After a recreation (a rotation) the restored fragment is
     * reused instead of a second one being added beside it.
     */
    protected EleExecTimeFragment addExecTimeFragment() {
        EleExecTimeFragment fragment = (EleExecTimeFragment) getSupportFragmentManager().findFragmentById(R.id.layout_exec_time);
        if (fragment != null) {
            fragment.setExecTimes(sceneItem.getExecTimes());
            return fragment;
        }
        fragment = new EleExecTimeFragment();
        fragment.setExecTimes(sceneItem.getExecTimes());
        getSupportFragmentManager().beginTransaction().add(R.id.layout_exec_time, fragment).commit();
        return fragment;
    }

    protected boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        sceneItem = (SceneAssEleItem) intent.getSerializableExtra("data");
        if (sceneItem == null) {
            return false;
        }

        isAssScene = sceneItem.isAssScene();
        String jsonStr = sceneItem.getmJSONObjectStr();
        try {
            if (jsonStr != null) {
                sceneJsonObject = new JSONObject(jsonStr);
            }
            LogUtil.logInfo(tag, "jsonStr:" + jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void findView() {
        super.findView();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.scene_ele_control_cmd));
        titleBar.setSaveAction("", null);

        findViewById(R.id.scene_ass_save_btn).setOnClickListener(createSaveListener());

        switchButton = (SwitchButton) findViewById(R.id.sb_scene_ass);
        switchButton.setOnCheckedChangeListener(checkedChangeListener);
        switchButton.setCheckedState(true, false);
    }

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    /**
     * Subclasses supply the handler for the save button wired up in findView.
     */
    public abstract View.OnClickListener createSaveListener();

    @Override
    public void finish() {
        sceneJsonObject = null;
        super.finish();
    }


}
