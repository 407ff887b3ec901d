/*
 * Shows a group's date as its header text, replacing it with "今天" when it equals today's date in
 * yyyy-MM-dd form.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.lock;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private SimpleDateFormat dateFormat;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public void bind(LockRecordGroup item) {
        titleView.setText(item.date);
        // Today's date is formatted the same way as the group keys, which are the date part of
        // each record's time, so the two strings match only on that day.
        if (dateFormat.format(new Date()).equals(item.date))
            titleView.setText("今天");
    }


}
