/*
 * Binds repair order rows in a BaseQuickAdapter list, where each RepairesBean fills the order
 * number, remark, type label and status label of one row. convert hands every row to bindOrder,
 * which also registers the cancel and pay buttons as child-click targets so that the host's
 * item-child-click listener receives their taps. The status code decides which of the two buttons
 * stay visible, and the Context passed in is kept only to read string resources.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.maintain;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.maintain.MaintainOrderListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MaintainOrderAdapter extends BaseQuickAdapter<MaintainOrderListBean.RepairesBean, BaseViewHolder> {
    /**
     * Held from the constructor and used only for getResources() lookups in bindOrder.
     */
    private Context context;

    public MaintainOrderAdapter(@LayoutRes int layoutResId, @Nullable List<MaintainOrderListBean.RepairesBean> data, Context c) {
        super(layoutResId, data);
        context = c;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaintainOrderListBean.RepairesBean item) {
        bindOrder(helper, item);
    }

    /**
     * 绑定订单数据
     */
    protected void bindOrder(BaseViewHolder holder, MaintainOrderListBean.RepairesBean bean) {
        // Both ids are registered on every bind, so clicks reach the adapter's child-click
        // listener whichever button ends up visible.
        holder.addOnClickListener(R.id.btn_cancel_order);
        holder.addOnClickListener(R.id.btn_payment);

        holder.setText(R.id.tv_order_number, bean.getOrderNum());
        holder.setText(R.id.tv_order_describe, bean.getRemark());
        // Category 1 shows the personal type label and 2 shows the public one; other values set no
        // type text.
        if (bean.getCategory() == 1) {
            holder.setText(R.id.tv_order_type, context.getResources().getString(R.string.maintain_type_personal));
        } else if (bean.getCategory() == 2) {
            holder.setText(R.id.tv_order_type, context.getResources().getString(R.string.maintain_type_public));
        }

        // setGone(id, true) shows a view and false hides it with GONE. Status 1 shows only the
        // cancel button, status 3 shows only the pay button, and -1, 2 and 4 hide both. Any other
        // code matches no case and changes neither the status text nor the buttons.
        switch (bean.getStatus()) {
            case -1:
                holder.setText(R.id.tv_order_status, context.getResources().getString(R.string.maintain_order_status_5));
                holder.setGone(R.id.btn_cancel_order, false);
                holder.setGone(R.id.btn_payment, false);
                break;
            case 1:
                holder.setText(R.id.tv_order_status, context.getResources().getString(R.string.maintain_order_status_1));
                holder.setGone(R.id.btn_cancel_order, true);
                holder.setGone(R.id.btn_payment, false);
                break;
            case 2:
                holder.setText(R.id.tv_order_status, context.getResources().getString(R.string.maintain_order_status_2));
                holder.setGone(R.id.btn_cancel_order, false);
                holder.setGone(R.id.btn_payment, false);
                break;
            case 3:
                holder.setText(R.id.tv_order_status, context.getResources().getString(R.string.maintain_order_status_3));
                holder.setGone(R.id.btn_cancel_order, false);
                holder.setGone(R.id.btn_payment, true);
                break;
            case 4:
                holder.setText(R.id.tv_order_status, context.getResources().getString(R.string.maintain_order_status_4));
                holder.setGone(R.id.btn_cancel_order, false);
                holder.setGone(R.id.btn_payment, false);
                break;
        }
    }
}
