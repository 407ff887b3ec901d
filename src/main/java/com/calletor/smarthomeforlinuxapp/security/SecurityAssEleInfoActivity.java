/*
 * Shows, under a back-and-title bar, the list of scene items passed in through the eleList intent
 * extra.
 */
package com.calletor.smarthomeforlinuxapp.security;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.SceneAssEleInfoAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.SceneAssEleItem;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.ArrayList;

public class SecurityAssEleInfoActivity extends BaseActivity {
    private final String tag ="SceneAssEleInfoActivity";
    private ArrayList<SceneAssEleItem> eleList;
    private ListView eleListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_ass_ele_info_activity);
        // Order matters: eleList is read before initValue builds the adapter from it, and findView
        // sets eleListView before initValue uses it.
        loadEleList();
        findView();
        initValue();
    }

    /**
     * 获取view
     */
    @Override
    public void findView() {
        super.findView();
        TitleBarHelper helper = new TitleBarHelper(this, R.id.tv_room_name,R.id.tv_ele_name);
        helper.setTexts(getString(R.string.back),getString(R.string.scene_assed_ele_info));
        eleListView=(ListView)findViewById(R.id.data_lv);
    }

    private void loadEleList()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
            // Unchecked cast of the serializable extra; if the extra is absent, eleList stays
            // null.
            eleList = (ArrayList<SceneAssEleItem>)intent.getSerializableExtra("eleList");
        }
    }

    /**
     * 初始化数据和值
     */
    @Override
    public void initValue() {
        super.initValue();
        // The adapter is attached only when the static AddSecurityActivity.sceneEleItems is
        // non-null, but it is built from the intent's eleList, not from that field. Otherwise the
        // list stays empty.
        if(AddSecurityActivity.sceneEleItems == null)
        {
        }
        else
        {
            SceneAssEleInfoAdapter sceneAssEleInfoAdapter = new SceneAssEleInfoAdapter(this, eleList);
            eleListView.setAdapter(sceneAssEleInfoAdapter);
        }
    }
}
