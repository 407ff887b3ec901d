/*
 * Shows one health measurement record as a grid of labeled values. The record arrives in the
 * intent as a HealthRecord under "health-record-id". initData attaches the adapter to an empty
 * list, sends a HealtheqpNoteIsRead command for the record, and then parses the record's value
 * string locally. parseRecordValue turns that string into {"data":[{bit,value}...]}, addRecords
 * turns each entry into a display HealthRecord through parseRecord, and the grid is then
 * refreshed. Server replies go only to the handler, which dismisses the dialog and logs or shows a
 * toast without touching the grid.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.GridView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.HealthRecordAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.HealthRecord;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthDevice extends BaseEleActivity {
    private GridView gridView;
    private HealthRecordAdapter adapter;
    /**
     * The same list instance the adapter was built with, so additions show once
     * notifyDataSetChanged runs.
     */
    ArrayList<HealthRecord> records;
    private HealthRecord healthRecord;
    private HealthDevice self;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setLayout(this, R.layout.view_health);
        self = this;
        initData();
    }

    private void initData() {
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(backName, eleName);
        records = new ArrayList<HealthRecord>();
        adapter = new HealthRecordAdapter(self, records, 1);
        Intent intent = self.getIntent();
        // The extra must be present, because markAsRead and parseRecordValue both dereference
        // healthRecord straight away.
        healthRecord = (HealthRecord) intent.getSerializableExtra("health-record-id");
        gridView = (GridView) findViewById(R.id.lv);
        gridView.setAdapter(adapter);
        // The read command is sent before parsing, but its reply arrives later through the
        // handler, so the grid fills in without waiting for it.
        markAsRead();
        parseRecordValue(healthRecord);
    }

    protected void markAsRead() {
        Message msg = handler.obtainMessage();
        msg.what = R.string.get_result;
        // For example, id 12, timestamp 34 and devId "d1" give
        // "HealtheqpNoteIsRead?nid=12&Addtime=34&devId=d1". The %d slots need integral values.
        String command = String.format("HealtheqpNoteIsRead?nid=%d&Addtime=%d&devId=%s", healthRecord.getRecordId(),
                healthRecord.getTimestamp(), healthRecord.getDevId());
        sendDatatoServer(command, msg);
    }

    /**
     * The reply is parsed once before the switch. status defaults to -1 and msgString to the ERROR
     * text. A JSON null "msg" becomes an empty string.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int status = -1;
            JSONObject jObject = null;
            String msgString = getString(R.string.ERROR);
            if (msg.obj != null) {
                try {
                    jObject = new JSONObject(msg.obj.toString());
                    status = jObject.getInt("status");
                    msgString = jObject.isNull("msg") ? "" : jObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (msg.what) {
                case R.string.get_result:
                    dialog.dismissDialog();
                    try {
                        // If the reply parsed but has no "msg" key, getString throws and is
                        // caught, so nothing is logged.
                        Log.d(HealthDevice.class.toString(), jObject != null ? jObject.getString("msg") : msgString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.string.control_back_result:
                    dialog.dismissDialog();
                    // A toast appears only when the reply parsed and its status is not 1; an
                    // unparsable reply shows nothing.
                    if (jObject != null && status != 1) {
                        ToastUtil.show(HealthDevice.this, msgString);
                    }
                    break;
            }
        }
    };

    // Splits the stored "{...}{...}" value into bit/value pairs
    private void parseRecordValue(HealthRecord record) {
        String source = record.getValue();
        // The value is trimmed, its outer braces are cut off, and it is split on "}{". For
        // example, "{a:1,b:2,bit:P,value:72}{a:1,b:2,bit:HP,value:120}" yields
        // "a:1,b:2,bit:P,value:72" and "a:1,b:2,bit:HP,value:120". An empty string makes substring
        // throw.
        String[] arr = source.trim().substring(1, source.trim().length() - 1).split("\\}\\{");
        try {
            // The local array shadows the records field. It is put into data before it is filled,
            // and items added later still appear because data holds that same array.
            JSONArray records = new JSONArray();
            JSONObject data = new JSONObject();
            data.put("data", records);

            for (int i = 0; i < arr.length; i++) {
                // The third comma field gives bit and the fourth gives value, each taken after its
                // first colon, so "bit:P" becomes "P". A segment with fewer than four fields
                // throws ArrayIndexOutOfBoundsException, which this catch does not handle.
                String[] sarr = arr[i].split(",");
                String bitString = sarr[2];
                String valueString = sarr[3];
                JSONObject item = new JSONObject();
                bitString = bitString.split(":")[1];
                item.put("bit", bitString);

                valueString = valueString.split(":")[1];
                item.put("value", valueString);

                records.put(item);
            }

            addRecords(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void addRecords(JSONObject jObject) throws JSONException {
        JSONArray jArray = jObject.getJSONArray("data");
        // An empty array adds nothing and skips the refresh.
        if (jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jRecord = jArray.getJSONObject(i);
                HealthRecord record = parseRecord(jRecord);
                records.add(record);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The bit is upper-cased and matched against fixed names; each match picks a label string and
     * a unit suffix. For example, bit "lp" with value "80" gives "LP", the
     * health_device_param_dixueya label and "80-mmHg". QEC uses "%%", so "85" becomes "85%". An
     * unknown name keeps the raw name as label and the raw value as data.
     */
    private HealthRecord parseRecord(JSONObject jRecord) throws JSONException {
        String paramName = jRecord.getString("bit").toUpperCase();
        String paramValue = jRecord.getString("value");

        String user = paramName;
        String data = paramValue;

        if (paramName.equals("P")) {
            user = self.getString(R.string.health_device_param_maibo);
            data = String.format("%sP", paramValue);
        } else if (paramName.equals("LP")) {
            user = self.getString(R.string.health_device_param_dixueya);
            data = String.format("%s-mmHg", paramValue);
        } else if (paramName.toUpperCase().equals("HP")) {
            user = self.getString(R.string.health_device_param_gaoxueya);
            data = String.format("%s-mmHg", paramValue);
        } else if (paramName.equals("QEC")) {
            user = self.getString(R.string.health_device_param_dianliang);
            data = String.format("%s%%", paramValue);
        } else if (paramName.equals("W")) {
            user = self.getString(R.string.health_device_param_tizhong);
            data = String.format("%sW", paramValue);
        } else if (paramName.equals("JTBW")) {
            user = self.getString(R.string.health_device_param_tizhong2);
            data = String.format("%sW", paramValue);
        } else if (paramName.equals("FR")) {
            user = self.getString(R.string.health_device_param_zhifanghanliang);
            data = String.format("%sFR", paramValue);
        } else if (paramName.equals("TWBR")) {
            user = self.getString(R.string.health_device_param_shuifenhanliang);
            data = String.format("%sTWBR", paramValue);
        } else if (paramName.equals("MW")) {
            user = self.getString(R.string.health_device_param_jirouzhongliang);
            data = String.format("%sMW", paramValue);
        } else if (paramName.equals("BW")) {
            user = self.getString(R.string.health_device_param_gugezhongliang);
            data = String.format("%sBW", paramValue);
        } else if (paramName.equals("BMI")) {
            user = self.getString(R.string.health_device_param_feipangbili);
            data = String.format("%sBMI", paramValue);
        } else if (paramName.equals("KCAL")) {
            user = self.getString(R.string.health_device_param_kaluli);
            data = String.format("%sKCAL", paramValue);
        } else if (paramName.equals("BR")) {
            user = self.getString(R.string.health_device_param_tizhong3);
            data = String.format("%sBR", paramValue);
        }

        // The label goes into setUser and the formatted value into setDate. Every parsed row is
        // marked read (1) and keeps the upper-cased name.
        HealthRecord record = new HealthRecord();
        record.setUser(user);
        record.setDate(data);
        record.setIsRead(1);
        record.setParamName(paramName);

        return record;
    }
}
