/*
 * Lists the devices attached to the scene being edited, read from the static list
 * AddSceneActivity.assEleItems, under a titled bar. The authority column title is shown only when
 * SysApplication.serverVersion is at least 400. initValue runs after findView because it needs
 * dataListView.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.SceneAssEleInfoAdapter;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

public class SceneAssEleInfoActivity extends BaseActivity {
    private final String tag = "SceneAssEleInfoActivity";

    private ListView dataListView;

    private ArrayList<SceneAssEleItem> items = new ArrayList<SceneAssEleItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.scene_ass_ele_info_activity);
        findView();
        initValue();
    }

    @Override
    public void findView() {
        super.findView();
        // Sets the back label and the page title.
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(
                getString(R.string.back),
                getString(R.string.scene_assed_ele_info));

        dataListView = (ListView) findViewById(R.id.data_lv);

        TextView result = (TextView) findViewById(R.id.title_ele_authority);

        // On server versions below 400 the header is GONE, so it takes no space.
        if (SysApplication.serverVersion >= 400) {
            result.setVisibility(View.VISIBLE);
        } else {
            result.setVisibility(View.GONE);
        }

    }

    @Override
    public void initValue() {
        super.initValue();
        // A null list leaves the view without an adapter, and nothing is logged.
        if (AddSceneActivity.assEleItems != null)
        {
            SceneAssEleInfoAdapter adapter = new SceneAssEleInfoAdapter(SceneAssEleInfoActivity.this,
                    AddSceneActivity.assEleItems);
            dataListView.setAdapter(adapter);
        }

        // Each item's text is written to the error log.
        if (AddSceneActivity.assEleItems != null)
        for (SceneAssEleItem item:AddSceneActivity.assEleItems)
        {
            LogUtil.logError("jdoe",item.toString());
        }
    }
}
