/*
 * Shows alarm log records in a RecyclerView, one row per AlarmLog with a status word, a structure
 * name and a time. onCreateViewHolder hands off to createHolder, which inflates the row layout and
 * caches its three TextViews in an AlarmLogHolder. onBindViewHolder casts the holder back and
 * hands off to bindHolder, which fills it from the list entry at that position. The adapter keeps
 * a reference to the constructor's list, so the row count always follows that list's current size.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.AlarmLog;

import java.util.List;

/**
 * 报警记录适配器
 */

public class AlarmLogAdapter extends RecyclerView.Adapter {
    private List<AlarmLog> logs;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createHolder.
        AlarmLogHolder histHolder = (AlarmLogHolder) holder;
        bindHolder(histHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public AlarmLogAdapter(Context context, List<AlarmLog> logs) {
        this.logs = logs;
        this.context = context;
    }

    public AlarmLogHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row its layout params
        // from the RecyclerView without adding it, since the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_lv_alarmlog, parent, false);
        AlarmLogHolder holder = new AlarmLogHolder(view);
        return holder;
    }

    public void bindHolder(AlarmLogHolder holder, int position) {
        AlarmLog current = logs.get(position);
        // Only a response code of exactly 200 counts as success; any other code, such as 404 or
        // 500, shows the failure text.
        String text = (current.getResponseCode() == 200) ? "报警成功" : "报警失败";
        holder.statusText.setText(text);
        holder.structureNameText.setText(current.getStructure_name());
        holder.timeText.setText(current.getAddTime());
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    /**
     * Looks up the three text views once per inflated row, so rebinding a recycled row does no
     * further findViewById searches.
     */
    class AlarmLogHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        TextView structureNameText;
        TextView timeText;

        public AlarmLogHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.tv_alarm_status);
            structureNameText = (TextView) itemView.findViewById(R.id.tv_alarm_structure_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_alarm_time);
        }
    }
}
