/*
 * Shows one node's health records as a paged list that grows as the user scrolls. Page 1 is
 * requested when the screen is built. Each reply reaches responseHandler, which appends the page
 * to the list the adapter shares. The flags atListEnd, loaded and loadFailed decide whether
 * reaching the end of the list may request the next page. updateView clears the list and reloads
 * from page 1 when a pushed update matches this device type. onActivityResult copies an edited
 * user name back onto the record that has the same timestamp.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.HealthRecordAdapter;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.dialog.HealthRecordOpDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.HealthRecord;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecordActivity extends BaseEleActivity implements View.OnClickListener {
    /**
     * Created by the long-press handler and read again in onActivityResult so it can be closed
     * there.
     */
    private HealthRecordOpDialog optionsDialog;

    /**
     * Points at this activity, so the anonymous listeners and the handler can reach it.
     */
    private HealthRecordActivity hostActivity;

    /**
     * The same list instance the adapter renders, so every change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<HealthRecord> records;

    private ListView recordList;

    private HealthRecordAdapter recordAdapter;

    private SimpleDateFormat dateFormat;

    /**
     * Copied from nodeID in initView; sent as nid and stamped on every parsed record as its record
     * id.
     */
    private int recordNodeId;

    private String recordType;

    /**
     * 1-based page number; incremented before each scroll-triggered request and reset to 1 by
     * updateView.
     */
    private int page;

    private ImageView iconView;

    private TextView nameView;

    /**
     * Set by onScroll when the last row is visible, and cleared when the next page is requested.
     */
    private boolean atListEnd;

    /**
     * True once a get_result reply has arrived, whatever its outcome; false while a request is in
     * flight, which blocks a second request.
     */
    private boolean loaded;

    /**
     * Set when the server answers with a status other than 1; it stops paging until updateView
     * resets it.
     */
    private boolean loadFailed;

    public HealthRecordActivity() {
        // Month-day and hour-minute with no year, in the default time zone.
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        page = 1;
        atListEnd = false;
        loaded = false;
        loadFailed = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.view_healthrecord);
        hostActivity = this;
        initView();
    }

    private void initView() {
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(backName, eleName);

        records = new ArrayList<HealthRecord>();
        recordList = (ListView) findViewById(R.id.lvHealthRecord);
        recordAdapter = new HealthRecordAdapter(hostActivity, records, 2);
        recordList.setAdapter(recordAdapter);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                HealthRecord item = records.get(position);
                if (item != null) {
                    // Only the local copy is marked read; no request is sent from here.
                    item.setIsRead(1);
                    recordAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(hostActivity, HealthDevice.class);
                    // Passes this screen's own device JSON on, so HealthDevice opens with the same
                    // device context as the chosen record.
                    intent.putExtra("ElectricData", hostActivity.jSONObject.toString());
                    intent.putExtra("backName", "");
                    intent.putExtra("health-record-id", item);
                    hostActivity.startActivity(intent);
                }
            }
        });

        recordList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops at the end of the list
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListEnd) {
                    // Example: page 1 has arrived (loaded is true) and the user stops at the end,
                    // so page becomes 2 and one request goes out; later idle events are ignored
                    // until that reply sets loaded again.
                    if (loaded && !loadFailed) {
                        // Both flags are cleared before the request, so another idle event cannot
                        // send a duplicate request for the same page.
                        loaded = false;
                        atListEnd = false;
                        requestRecords(recordNodeId, ++page, devId);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Also true when every row fits on screen, e.g. 0 + 3 == 3, or when the list is
                // empty, 0 + 0 == 0.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    atListEnd = true;
                }
            }
        });

        recordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final HealthRecord item = records.get(position);
                optionsDialog = HealthRecordOpDialog.create(hostActivity, item);
                optionsDialog.show();
                return true;
            }
        });

        // nodeID, eleType, eleName, devId and jSONObject are inherited from BaseEleActivity.
        recordNodeId = nodeID;
        recordType = eleType;
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.tvName);
        nameView.setText(eleName);
        try {
            // If ElectricIcon is missing, the exception is only logged and the icon the layout
            // defines stays.
            int iconId = IconResolver.getIconByFileName(jSONObject.getString("ElectricIcon"));
            iconView.setImageResource(iconId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the first page is requested here; later pages are requested by the scroll listener.
        requestRecords(recordNodeId, page, devId);
    }

    @Override
    public void onClick(View v) {

    }

    private void requestRecords(int eid, int page, String devId) {
        Message msg = responseHandler.obtainMessage();
        // This what value sends the reply to the get_result branch of responseHandler.
        msg.what = R.string.get_result;
        // Example: eid 12, page 2 and devId abc give getHealtheqpNote?nid=12&page=2&devId=abc.
        sendDatatoServer(String.format("getHealtheqpNote?nid=%d&page=%d&devId=%s", eid, page, devId), msg);
    }

    /**
     * Appends and never clears. An empty data array leaves the list and adapter untouched. A
     * record whose user name cannot be decoded is skipped. A JSONException on any element goes to
     * the caller.
     */
    protected void appendRecords(JSONObject jobject) throws JSONException {
        JSONArray jsonData = jobject.getJSONArray("data");
        if (jsonData.length() > 0) {
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject jsonRecord = jsonData.getJSONObject(i);
                HealthRecord newRecord = null;
                try {
                    newRecord = parseRecord(jsonRecord);
                    records.add(newRecord);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every field except devId is required, so a missing key throws JSONException.
     */
    private HealthRecord parseRecord(JSONObject jsonRecord) throws JSONException, UnsupportedEncodingException {
        String user = jsonRecord.getString("UserName");
        String value = jsonRecord.getString("Value");
        int isRead = jsonRecord.getInt("Status");
        int timestamp = jsonRecord.getInt("Addtime");
        HealthRecord record = new HealthRecord();
        record.setRecordId(recordNodeId);
        record.setValue(value);
        if (!jsonRecord.isNull("devId")) {
            String devId = jsonRecord.getString("devId");
            record.setDevId(devId);
        }

        // URL-decodes the name as UTF-8, so a+b becomes a b.
        record.setUser(URLDecoder.decode(user, "utf-8"));
        // Addtime is in seconds. The 1000L widens to long before multiplying, because a value such
        // as 1,000,000,000 times 1000 is beyond int range.
        record.setDate(dateFormat.format(new Date(timestamp * 1000L)));
        record.setIsRead(isRead);
        record.setType(recordType);
        record.setTimestamp(timestamp);
        return record;
    }

    @Override
    protected void updateView(JSONObject ele) throws JSONException {
        String type = ele.getString("type");
        // The type comparison ignores case. Only a match resets paging and reloads from page 1.
        if (type.toUpperCase().equals(eleType.toUpperCase())) {
            page = 1;
            loadFailed = false;
            loaded = false;
            atListEnd = false;
            // The list is cleared before the request so the new page 1 is not appended after the
            // old rows.
            records.clear();
            recordAdapter.notifyDataSetChanged();
            requestRecords(recordNodeId, page, devId);
        }
    }

    public void removeRecord(HealthRecord record) {
        // Removes the first element equal to the argument according to HealthRecord.equals.
        records.remove(record);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode：" + requestCode);
        System.out.println("resultCode：" + resultCode);
        // Only request code 1 is handled; when data is null nothing changes.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    if (optionsDialog.isShowing()) {
                        optionsDialog.dismiss();
                    }

                    HealthRecord recordData = (HealthRecord) data.getSerializableExtra("data");
                    // Records are matched by timestamp, and only the first one with that timestamp
                    // gets the new user name.
                    for (HealthRecord itRecord : records) {
                        boolean sameTs = itRecord.getTimestamp() == recordData.getTimestamp() ? true : false;
                        if (sameTs) {
                            itRecord.setUser(recordData.getUser());
                            break;
                        }
                    }

                    recordAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Parses msg.obj as JSON, with status -1 and the ERROR text as defaults; if the reply has no
     * msg, the message becomes empty.
     */
    private Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject jobject = null;
            int status = -1;
            String message = hostActivity.getString(R.string.ERROR); //message 可能为空
            if (msg.obj != null) {
                try {
                    jobject = new JSONObject(msg.obj.toString());
                    status = jobject.getInt("status");
                    message = !jobject.isNull("msg") ? jobject.getString("msg") : "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (msg.what) {
                case R.string.control_back_result:
                    dialog.dismissDialog();
                    if (jobject != null) {
                        if (status != 1) {
                            ToastUtil.show(hostActivity, message);
                        }
                    }
                    break;
                case R.string.get_result:
                    dialog.dismissDialog();
                    // Set for every reply, so paging can go on unless loadFailed is also set.
                    loaded = true;
                    if (msg.obj != null) {
                        try {
                            // If msg.obj is not valid JSON, status stays -1, so the ERROR text is
                            // shown and paging stops.
                            if (status == 1) {
                                appendRecords(jobject);
                            } else {
                                ToastUtil.show(hostActivity, message);
                                loadFailed = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
