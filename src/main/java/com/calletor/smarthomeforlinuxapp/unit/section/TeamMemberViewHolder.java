package com.calletor.smarthomeforlinuxapp.unit.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TeamMemberViewHolder extends RecyclerView.ViewHolder {

    public TeamMemberViewHolder(View itemView) {
        super(itemView);
    }
}
