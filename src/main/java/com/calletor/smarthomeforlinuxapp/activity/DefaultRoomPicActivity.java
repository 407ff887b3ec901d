/*
 * Shows a grid of built-in room pictures and returns the one the user taps to the caller. initData
 * fills two parallel lists, drawable ids and localized names, in the same order as roomTypes. The
 * adapter reads both lists by position. A tap sends back the drawable id and the matching room
 * type string, then closes the screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.util.ArrayList;

public class DefaultRoomPicActivity extends BaseActivity {
    private ArrayList<Integer> roomPicIds;// 系统的图片id
    private ArrayList<String> roomPicNames;// 图片的名字
    /**
     * Must stay the same length and order as roomPicIds and roomPicNames, because a tap indexes
     * all three by one position; tapping position 4 returns rt_car together with "garage".
     */
    private String[] roomTypes = {"bedroom", "livingroom", "kitchen", "bathroom", "garage"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.activity_default_roompic);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(getString(R.string.select_default_roompic));
        titleBar.setSaveAction("", null);

        GridView gridView = (GridView) findViewById(R.id.defaultGridView);

        // Has to run before setAdapter, since getCount and getView read the lists it fills.
        initData();
        gridView.setAdapter(new RoomPicAdapter());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("drawable", roomPicIds.get(position));
                intent.putExtra("roomType", roomTypes[position]);
                // The caller receives result code 2 together with the "drawable" and "roomType"
                // extras.
                setResult(2, intent);
                finish();
            }
        });
    }

    private void initData() {
        roomPicIds = new ArrayList<Integer>();
        roomPicNames = new ArrayList<String>();
        roomPicIds.add(R.drawable.rt_bedroom);
        roomPicIds.add(R.drawable.rt_livingroom);
        roomPicIds.add(R.drawable.rt_kitchen);
        roomPicIds.add(R.drawable.rt_bathroom);
        roomPicIds.add(R.drawable.rt_car);
        roomPicNames.add(getString(R.string.bedroom));
        roomPicNames.add(getString(R.string.room_livingroom));
        roomPicNames.add(getString(R.string.kitchen));
        roomPicNames.add(getString(R.string.room_bathroom));
        roomPicNames.add(getString(R.string.room_car));
    }

    /**
     * Backs each grid cell with one entry of roomPicIds, and its item id is simply the position.
     */
    class RoomPicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return roomPicIds.size();
        }

        @Override
        public Object getItem(int position) {
            return roomPicIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup convertViews) {
            // Inflates a new cell on every call instead of reusing convertView, then fills it with
            // the picture and name at the same position.
            convertView = View.inflate(DefaultRoomPicActivity.this, R.layout.item_defaultroom_pic, null);
            ImageView picImg = (ImageView) convertView.findViewById(R.id.defaultPic);
            TextView typeTxt = (TextView) convertView.findViewById(R.id.defaultType);
            picImg.setImageResource(roomPicIds.get(position));
            typeTxt.setText(roomPicNames.get(position));
            return convertView;
        }
    }
}
