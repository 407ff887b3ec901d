/*
 * Shows a list of LocalHostBean entries in a RecyclerView, one row per host with its name, version
 * and IP. onCreateViewHolder hands off to inflateHolder, which builds a HostHolder from the
 * adapter_merged_detail layout. onBindViewHolder hands off to bindHolder, which fills the three
 * text views and attaches touch handlers. The host list is kept by reference, and the callback
 * from setListener is read at bind time, so it must be set before rows are bound for them to react
 * to touches.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.model.LocalHostBean;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

import java.util.List;

public class LocalHostAdapter extends RecyclerView.Adapter {
    private List<LocalHostBean> hosts;
    private ActionCallback<LocalHostBean> listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder is the only place this adapter creates holders.
        bindHolder((HostHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    class HostHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView versionText;
        TextView ipText;

        public HostHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            versionText = (TextView) view.findViewById(R.id.tv_version);
            ipText = (TextView) view.findViewById(R.id.tv_ip);
        }
    }

    public void setListener(ActionCallback<LocalHostBean> listener) {
        this.listener = listener;
    }

    public LocalHostAdapter(List<LocalHostBean> hosts) {
        this.hosts = hosts;
    }

    public HostHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.adapter_merged_detail, null);
        return new HostHolder(view);
    }

    public void bindHolder(final HostHolder holder, final int position) {
        final LocalHostBean host = hosts.get(position);
        holder.nameText.setText(host.getName());
        // The label is the version string resource, then a colon and two carriage-return
        // characters, then the host's version value.
        holder.versionText.setText(String.format("%s:\r\r%s",
                SysApplication.getInstance().getResources().getString(R.string.version), host.getVersion()));
        holder.ipText.setText(String.format("%s:\r\r%s", "IP", host.getIp()));
        // With no listener set, the row gets no click or long-click handler at all.
        if(null != listener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSecondaryAction(position, host, holder.itemView);
                }
            });
            // Returning true consumes the long press, so a long press fires only onPrimaryAction
            // and a plain tap fires only onSecondaryAction.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onPrimaryAction(position, host, holder.itemView);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows whatever list was passed to the constructor, so changes to that list
        // show up here.
        return hosts.size();
    }
}
