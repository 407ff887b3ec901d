/*
 * Lists the IDs of the local devices that CameraManager reports. Tapping one opens
 * AddContactActivity with that ID prefilled and closes this list.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landalia.data.Contact;
import com.landalia.global.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网内搜索到、尚未添加的摄像头，点击后添加
 */
public class LocalDeviceListActivity extends BaseActivity {

    /**
     * Kept in the same order as the adapter's ID list, so a row's position indexes its Contact.
     */
    private final List<Contact> devices = new ArrayList<>();

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        // The list is read once at creation; devices found later are not shown until the screen is
        // opened again.
        devices.addAll(CameraManager.getInstance().getLocalDevices());
        List<String> ids = new ArrayList<>();
        for (Contact device : devices) {
            ids.add(device.contactId);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ids));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LocalDeviceListActivity.this, AddContactActivity.class);
                // Only the ID is passed on; the name and password are entered on the add screen.
                intent.putExtra("contactId", devices.get(position).contactId);
                startActivity(intent);
                // Finishing here means Back from the add screen skips this list.
                finish();
            }
        });
    }
}
