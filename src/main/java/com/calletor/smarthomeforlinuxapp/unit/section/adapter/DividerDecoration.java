package com.calletor.smarthomeforlinuxapp.unit.section.adapter;

import android.support.v7.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {
}
