/*
 * Shows a titled list of the data kinds that can be synced. The list holds one row, scene sync,
 * and tapping it opens SceneSyncActivity.
 */
package com.calletor.smarthomeforlinuxapp.set.sync;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

/**
 * Lists the kinds of data that can be synced with the host's indoor units; each opens its sync screen.
 */
public class DataTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_type);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.data_sync));
        ListView listView = findViewById(R.id.lvw_data_type);
        // The adapter holds a single string, so the list shows exactly one row.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.scene_sync)}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is not checked, so any row opens the scene sync screen; adding kinds to
                // the array requires choosing the screen by position here.
                startActivity(new Intent(DataTypeActivity.this, SceneSyncActivity.class));
            }
        });
    }
}
