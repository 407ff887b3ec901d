/*
 * Shows one operation-record card per HostRecordBean in a RecyclerView, with time, user, object
 * and event lines plus a success or failure result. Labels come from the hosting
 * HostRecordActivity's resources, and the object type is turned into a display name by calling
 * back into that activity. Taps and long presses are forwarded to an optional ActionCallback with
 * the bound position and record.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.control.ActionCallback;
import com.calletor.smarthomeforlinuxapp.model.HostRecordBean;
import com.calletor.smarthomeforlinuxapp.set.HostRecordActivity;

import java.util.List;

/**
 * Hub操作记录适配器
 */

public class HostRecordAdapter extends RecyclerView.Adapter<HostRecordAdapter.HostRecordViewHolder> {

    private List<HostRecordBean> hostRecords;
    /**
     * Optional and only consulted during binding, so setting it after rows are bound leaves those
     * rows without listeners until they are bound again.
     */
    private ActionCallback<HostRecordBean> itemListener;

    /**
     * Needs the HostRecordActivity type, not just a Context, because binding calls its
     * getObjectName.
     */
    private HostRecordActivity activity;

    public HostRecordAdapter(HostRecordActivity activity,List<HostRecordBean> hostRecords) {
        this.hostRecords = hostRecords;
        this.activity = activity;
    }

    public void setItemListener(ActionCallback itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public HostRecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_adapter_host_record, null);
        return new HostRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HostRecordViewHolder holder, final int position) {

        final HostRecordBean record = hostRecords.get(position);

        if (itemListener != null) {
            // A tap maps to onSecondaryAction and a long press to onPrimaryAction; both capture
            // the position and record from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onSecondaryAction(position, record, holder.itemView);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onPrimaryAction(position, record, holder.itemView);
                    // Returning true consumes the long press, so the tap handler does not also
                    // fire for it.
                    return true;
                }
            });
        }

        holder.timeView.setText(record.getTime());

        StringBuilder userBuider = new StringBuilder(activity.getResources().getString(R.string.host_rec_user));
        // Each line is a label, a colon and two \r characters, then the value; the object and
        // event lines use the same separator.
        userBuider.append(":\r\r").append(record.getUserName());
        holder.userView.setText(userBuider.toString());

        //处理（操作对象的名称）
        StringBuilder objBuilder = new StringBuilder(activity.getResources().getString(R.string.host_rec_obj));
        objBuilder.append(":\r\r").append(activity.getObjectName(record.getObjectType()));
        //判断对象名称是否为空，若不为空则加上
        if (!TextUtils.isEmpty(record.getObjectName())) {
            // With a named object the line reads like <object label>:\r\r<type name>(Lamp); an
            // empty or null name leaves out the parenthesised part.
            objBuilder.append("(").append(record.getObjectName()).append(")");
        }

        holder.objView.setText(objBuilder.toString());


        StringBuilder eventBuider = new StringBuilder(activity.getResources().getString(R.string.host_rec_event));
        eventBuider.append(":\r\r").append(record.getEvent());
        holder.eventView.setText(eventBuider.toString());


        //设置操作结果（成功/失败）
        if (record.getResult() == 1) {
            holder.resultView.setText(R.string.node_success);
            holder.resultView.setTextColor(Color.parseColor("#232323"));
        } else if (record.getResult() == 0) {
            holder.resultView.setText(R.string.node_fail);
            holder.resultView.setTextColor(Color.parseColor("#e90a0a"));
        }
    }

    @Override
    public int getItemCount() {
        return hostRecords.size();
    }

    class HostRecordViewHolder extends RecyclerView.ViewHolder {

        /**
         * 时间
         */
        TextView timeView;
        /**
         * 用户
         */
        TextView userView;
        /**
         * 操作对象
         */
        TextView objView;
        /**
         * 操作事件
         */
        TextView eventView;
        /**
         * 操作结果
         */
        TextView resultView;

        public HostRecordViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.recd_time);
            userView = (TextView) itemView.findViewById(R.id.tv_user);
            objView = (TextView) itemView.findViewById(R.id.recd_obj);
            eventView = (TextView) itemView.findViewById(R.id.recd_event);
            resultView = (TextView) itemView.findViewById(R.id.recd_result);
        }
    }
}
