/*
 * Fills one record row with the user name, the event followed by a success or failure word, and
 * the time of day.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.lock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.LockRecord;

public class LockRecordViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView statusView;
    private TextView typeView;
    private TextView timeView;

    public LockRecordViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        typeView = itemView.findViewById(R.id.opentype);
        statusView = itemView.findViewById(R.id.openstatus);
        timeView = itemView.findViewById(R.id.opentime);
    }

    /**
     * The time string is split on whitespace and only its second part is shown, e.g. "yyyy-MM-dd
     * 08:15:00" displays "08:15:00", since the date already appears on the group header.
     */
    public void bind(LockRecord item) {
        typeView.setText(new StringBuilder(context.getString(R.string.host_rec_user)).append(":")
                .append(item.getUserName()));
        statusView.setText(new StringBuilder().append(item.getEvent())
                .append(getResultText(item.getResultState())));
        String[] time = item.getTime().split("\\s+");
        timeView.setText(time[1]);
    }

    /**
     * Only a state of 1 counts as success; any other value shows the failure text.
     */
    private String getResultText(int resultState) {
        return resultState == 1 ? context.getString(R.string.node_success)
                : context.getString(R.string.node_fail);
    }


}
