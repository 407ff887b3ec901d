/*
 * Shows the outcome of a repair run passed in as JSON. start() turns the object into a string
 * under the "data" extra, and onCreate parses it back into counts and a list of ResultItem rows.
 * It then fills the summary text views and gives the rows to ResultAdapter. parseData must run
 * before initViews, because the views read successCount, failureCount and items. The adapter reads
 * the shared items list directly and colours each row by its status string.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairEleResultActivity extends BaseActivity {


    private TextView numberView;
    private TextView successView;
    private TextView failView;

    private ListView listView;
    private ResultAdapter adapter;

    private int successCount;
    private int failureCount;
    private int time;
    private JSONObject data;
    private List<ResultItem> items;

    /**
     * Passes the JSON as a string extra because an Intent cannot carry a JSONObject; parseData
     * rebuilds it from the same "data" key.
     */
    public static void start(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, RepairEleResultActivity.class);
        intent.putExtra("data", jsonObject.toString());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_result);

        TitleBarHelper titleBar = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleBar.setTitles(getString(R.string.back),getString(R.string.electric_info));

        parseData();
        initViews();
    }


    private void initViews() {
        numberView = (TextView) findViewById(R.id.tv_number);
        successView = (TextView) findViewById(R.id.successText);
        failView = (TextView) findViewById(R.id.failText);

        // The total is the sum of both counts, e.g. 3 successes and 2 failures show 5; if parsing
        // failed before the counts were read, all three show 0.
        numberView.setText((successCount + failureCount) + "");
        successView.setText(successCount + "");
        failView.setText(failureCount + "");

        listView = (ListView) findViewById(R.id.lv_result);
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
    }

    private void parseData() {
        // Created before parsing so the adapter always gets a list; on a JSONException the rows
        // parsed before the failure are kept and the rest are dropped.
        items = new ArrayList<ResultItem>();
        String allData = getIntent().getStringExtra("data");
        try {
            data = new JSONObject(allData);
            // These keys are required: a missing or non-numeric value throws and skips everything
            // after it, including the whole row array.
            successCount = data.getInt("success");
            failureCount = data.getInt("failure");
            time = data.getInt("time");

            JSONArray array = data.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                ResultItem item = new ResultItem();
                // Row fields go through getJsonString, so a missing or null field becomes an empty
                // string instead of aborting the loop.
                item.nodeId = getJsonString(object, "nodeId");
                item.eleName = getJsonString(object, "eleName");
                item.roomName = getJsonString(object, "roomName");
                item.msg = getJsonString(object, "msg");
                item.icon = getJsonString(object, "icon");
                item.time = getJsonString(object, "time");
                item.devId = getJsonString(object, "devId");
                item.status = getJsonString(object, "status");
                items.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value as text, or an empty string when the key is absent, JSON null or
     * unreadable, so callers such as getView can compare fields without null checks.
     */
    private String getJsonString(JSONObject jsonObject, String key) {
        if (!jsonObject.isNull(key)) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    class ResultItem {
        public String nodeId,
                eleName,
                roomName,
                msg,
                icon,
                time,
                devId,
                status;
    }

    class ResultViewHolder {
        private ImageView iconView;
        private TextView eleNameView;
        private TextView roomNameView;
        private TextView statusView;
    }

    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a new row is inflated and its child views looked up once, then
            // stored as the tag; recycled rows take the holder from the tag instead of searching
            // again.
            ResultViewHolder holder = null;
            if (convertView == null) {
                holder = new ResultViewHolder();
                convertView = LayoutInflater.from(RepairEleResultActivity.this).inflate(R.layout.view_repair_result_item, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.eleNameView = (TextView) convertView.findViewById(R.id.tv_ele_name);
                holder.roomNameView = (TextView) convertView.findViewById(R.id.tv_room_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_repair_status);
                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }


            ResultItem item = items.get(position);
            int iconByFileName = IconResolver.getIconByFileName(item.icon);
            holder.iconView.setImageResource(iconByFileName);
            holder.eleNameView.setText(item.eleName);


            holder.roomNameView.setText(item.roomName);
            // Only the exact string "1" counts as success; any other value, including the empty
            // string from a missing status, is shown as failure in red. Both branches set colour
            // and text, so a recycled row never keeps the previous row's state.
            if (item.status.equals("1")) {
                holder.statusView.setTextColor(Color.parseColor("#1590e9"));
                holder.statusView.setText(getString(R.string.node_success));
            } else {
                holder.statusView.setTextColor(Color.parseColor("#FF0000"));
                holder.statusView.setText(getString(R.string.node_fail));
            }
            return convertView;
        }
    }
}
