/*
 * Flattens a list of sections into adapter positions: each section takes one header position, then
 * one per child as counted by the subclass's getChildCount. locate turns a position back into a
 * section and a child place, and getItemViewType, onBindViewHolder and DividerDecoration rely on
 * it, so child counts should change only together with setData or a notify call. Binding also sets
 * the row's click handler.
 */
package com.calletor.smarthomeforlinuxapp.unit.section.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sections, each a header row followed by its child rows. The subclass says how many
 * children a section has and makes and fills the two kinds of rows.
 */
public abstract class SectionedAdapter<G, H extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_CHILD = 1;

    private List<G> sections;
    private OnItemClickListener onItemClickListener;
    private OnChildClickListener onChildClickListener;

    public SectionedAdapter(List<G> sections) {
        // A null list becomes an empty one, so the counting loops never meet null.
        this.sections = sections == null ? new ArrayList<G>() : sections;
    }

    protected abstract int getChildCount(G section);

    protected abstract H onCreateHeaderViewHolder(ViewGroup parent);

    protected abstract C onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindHeaderViewHolder(H holder, int section);

    protected abstract void onBindChildViewHolder(C holder, int section, int position);

    public void setData(List<G> sections) {
        this.sections = sections == null ? new ArrayList<G>() : sections;
        // Every position may shift when the sections change, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void setGroups(List<G> groups) {
        setData(groups);
    }

    public G getSection(int section) {
        return sections.get(section);
    }

    public G getGroup(int group) {
        return getSection(group);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }

    /** The section and the child place (-1 for the header) of an adapter position. */
    int[] locate(int position) {
        int start = 0;
        for (int s = 0; s < sections.size(); s++) {
            int size = 1 + getChildCount(sections.get(s));
            // With child counts 2 and 0, the sections take 3 and 1 positions; for position 3, the
            // test 3 < 3 fails, start becomes 3, then 3 < 4 returns {1, -1}, the second header.
            if (position < start + size) {
                return new int[]{s, position - start - 1};
            }
            start += size;
        }
        // A position past the last row yields {-1, -1}, which getItemViewType reads as a header.
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (G section : sections) {
            count += 1 + getChildCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // place is final and captured by the handlers below, so a tap reports the section and
        // child this holder was last bound to.
        final int[] place = locate(position);
        if (place[1] < 0) {
            onBindHeaderViewHolder((H) holder, place[0]);
            // A new handler replaces the one from the holder's previous binding; it reads the
            // listener field at tap time, so a listener set after binding still hears taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, place[0]);
                    }
                }
            });
        } else {
            onBindChildViewHolder((C) holder, place[0], place[1]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onChildClick(v, place[0], place[1]);
                    }
                }
            });
        }
    }
}
