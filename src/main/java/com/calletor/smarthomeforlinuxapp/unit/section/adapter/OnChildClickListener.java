package com.calletor.smarthomeforlinuxapp.unit.section.adapter;

import android.view.View;

/** Told when a child row is tapped: its section and its place in the section. */
public interface OnChildClickListener {
    void onChildClick(View view, int groupPosition, int childPosition);
}
