package com.calletor.smarthomeforlinuxapp.unit.section.adapter;

import android.view.View;

/** Told when the header row of a section is tapped. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
