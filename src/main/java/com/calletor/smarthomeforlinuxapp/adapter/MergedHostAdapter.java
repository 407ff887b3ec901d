/*
 * Lists merged gateway groups, one LocalHostBean per row, showing only the group name. When an
 * ActionCallback has been set before binding, a tap on a row calls onSecondaryAction and a long
 * press calls onPrimaryAction, each with the row's position and host. The long press is consumed
 * by returning true, so it does not also count as a tap.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.model.LocalHostBean;

import java.util.ArrayList;

/**
 * 合并网关适配器
 */

public class MergedHostAdapter extends RecyclerView.Adapter<MergedHostAdapter.MergedHostViewHolder> {

    private ActionCallback itemListener;
    /**
     * The adapter keeps this exact list, so getItemCount and binding always read its current
     * contents.
     */
    private ArrayList<LocalHostBean> localHosts;

    public MergedHostAdapter(ArrayList<LocalHostBean> localHosts) {
        this.localHosts = localHosts;
    }

    public void setItemListener(ActionCallback itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public MergedHostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the RecyclerView does not apply the layout parameters
        // declared on the row's root element.
        View view = View.inflate(viewGroup.getContext(), R.layout.adapter_merged_host, null);
        return new MergedHostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MergedHostViewHolder holder, final int position) {

        final LocalHostBean host = localHosts.get(position);

        // Listeners are only attached while a callback is set, and they capture the position and
        // host of this bind.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onSecondaryAction(position, host, holder.itemView);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onPrimaryAction(position, host, holder.itemView);
                    return true;
                }
            });
        }

        holder.nameView.setText(host.getGroupName());
    }

    @Override
    public int getItemCount() {
        return localHosts.size();
    }

    class MergedHostViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public MergedHostViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.merged_host_name);
        }
    }
}
