package com.calletor.smarthomeforlinuxapp.unit.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TeamTitleViewHolder extends RecyclerView.ViewHolder {

    public TeamTitleViewHolder(View itemView) {
        super(itemView);
    }
}
