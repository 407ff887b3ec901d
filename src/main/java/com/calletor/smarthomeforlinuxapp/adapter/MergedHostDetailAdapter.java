/*
 * Lists the member gateways of a merged group, one MergedHostDetailBean per row, showing its name,
 * version and IP. The Context passed in supplies the localized version label. An optional
 * ActionCallback receives onSecondaryAction on a tap and onPrimaryAction on a long press, each
 * with the row's position and detail.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.model.MergedHostDetailBean;

import java.util.List;

/**
 * 合并网关成员适配器
 */

public class MergedHostDetailAdapter extends RecyclerView.Adapter<MergedHostDetailAdapter.MergedHostDetailViewHolder> {

    private ActionCallback<MergedHostDetailBean> itemListener;
    private List<MergedHostDetailBean> hostDetails;
    /**
     * Used only to look up the version label string while binding.
     */
    private Context context;

    public MergedHostDetailAdapter(Context context,List<MergedHostDetailBean> hostDetails) {
        this.hostDetails = hostDetails;
        this.context = context;
    }

    public void setItemListener(ActionCallback<MergedHostDetailBean> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public MergedHostDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.adapter_merged_detail, null);
        return new MergedHostDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MergedHostDetailViewHolder holder, final int position) {

        final MergedHostDetailBean detail = hostDetails.get(position);

        holder.nameView.setText(detail.getName());
        // Both detail lines are built as label, colon, two \r characters, then the value; for
        // example, version 2.1 renders as <version label>:\r\r2.1.
        holder.versionView.setText(String.format("%s:\r\r%s", context.getString(R.string.version), detail.getVersion()));
        // The IP label is a fixed literal rather than a resource, so it is the same in every
        // language.
        holder.ipView.setText(String.format("%s:\r\r%s", "IP", detail.getIp()));

        // Listeners are attached after the text is set, and only if a callback exists at bind
        // time; the long-press handler returns true, so no tap follows it.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onSecondaryAction(position, detail, holder.itemView);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onPrimaryAction(position, detail, holder.itemView);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return hostDetails.size();
    }

    class MergedHostDetailViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView versionView;
        TextView ipView;

        public MergedHostDetailViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            versionView = (TextView) itemView.findViewById(R.id.tv_version);
            ipView = (TextView) itemView.findViewById(R.id.tv_ip);
        }
    }
}
