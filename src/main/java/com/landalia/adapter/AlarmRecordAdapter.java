/*
 * Adapts a caller-owned list of alarm records into rows showing the device ID, the formatted alarm
 * time and the area name. The adapter reads that list directly, so callers change it and then call
 * updateData to redraw.
 */
package com.landalia.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landalia.data.AlarmRecord;
import com.zben.ieye.R;

import java.util.List;

/**
 * 告警记录列表
 */
public class AlarmRecordAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference and not copied, so changes the caller makes show after updateData.
     */
    private final List<AlarmRecord> records;

    public AlarmRecordAdapter(Context context, List<AlarmRecord> records) {
        this.context = context;
        this.records = records;
    }

    /** 记录列表已重新读取 */
    public void updateData() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs come from each record's id, not its position.
        return records.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, so every field below is set on each call to overwrite old
            // values.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_alarm_record_item, parent, false);
        }
        AlarmRecord record = records.get(position);
        TextView deviceText = (TextView) convertView.findViewById(R.id.tv_alarm_device);
        TextView timeText = (TextView) convertView.findViewById(R.id.tv_alarm_time);
        TextView areaText = (TextView) convertView.findViewById(R.id.tv_alarm_area);
        deviceText.setText(record.deviceId);
        // Year-first pattern with a 24-hour clock; alarmTime is passed straight to
        // DateFormat.format.
        timeText.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", record.alarmTime));
        // A null area name shows as blank, so a recycled row keeps no stale area text.
        areaText.setText(record.areaName == null ? "" : record.areaName);
        return convertView;
    }
}
