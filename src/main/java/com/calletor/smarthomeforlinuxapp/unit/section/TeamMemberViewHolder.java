/*
 * Looks up the row's three text views once, when the holder is made, and fills them from an
 * AccessRecord each time the row is bound.
 */
package com.calletor.smarthomeforlinuxapp.unit.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.access.AccessRecord;

/**
 * A row of an access record section: who passed, through which device, and when.
 */
public class TeamMemberViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final TextView nameView;
    private final TextView deviceView;
    private final TextView timeView;

    public TeamMemberViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // A row layout without one of these ids leaves its field null; bind then skips that text.
        nameView = itemView.findViewById(R.id.tv_member_name);
        deviceView = itemView.findViewById(R.id.tv_member_device);
        timeView = itemView.findViewById(R.id.tv_member_time);
    }

    /**
     * Runs again for each record the row is reused for, so each view that is present is
     * overwritten and no text from an earlier record stays.
     */
    public void bind(AccessRecord record) {
        if (nameView != null) {
            nameView.setText(record.getPersonnelName());
        }
        if (deviceView != null) {
            deviceView.setText(record.getDeviceName());
        }
        if (timeView != null) {
            timeView.setText(record.getAccessTime());
        }
    }
}
