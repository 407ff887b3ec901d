package com.calletor.smarthomeforlinuxapp.unit.section.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class SectionedAdapter<G, H extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
