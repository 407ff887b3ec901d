package com.calletor.smarthomeforlinuxapp.unit.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * The header row of an access record section: the section's title.
 */
public class TeamTitleViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    public TeamTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
    }

    public void bind(Team team) {
        titleView.setText(team.title);
    }
}
