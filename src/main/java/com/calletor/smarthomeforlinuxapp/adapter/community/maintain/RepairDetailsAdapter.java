/*
 * Lists the fee lines of a repair order. Each RepairDetails row shows the fee name, a quantity
 * prefixed with x, and the money placed into the payment_money_unit string.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.maintain;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.maintain.MaintainOrderDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RepairDetailsAdapter extends BaseQuickAdapter<MaintainOrderDetailBean.RepairDetails, BaseViewHolder> {
    public RepairDetailsAdapter(@LayoutRes int layoutResId, @Nullable List<MaintainOrderDetailBean.RepairDetails> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaintainOrderDetailBean.RepairDetails item) {
        bindDetail(helper, item);
    }

    /**
     * 绑定维修明细数据
     */
    protected void bindDetail(BaseViewHolder holder, MaintainOrderDetailBean.RepairDetails bean) {
        holder.setText(R.id.tv_feeName, bean.getFeeName());
        // If getAmount returns a floating value, the cast drops the fraction, so 2.0 shows as x2
        // rather than x2.0.
        holder.setText(R.id.tv_amount, "x" + (int) bean.getAmount());
        // Concatenating with an empty string turns the money into its default Java text before it
        // goes into the unit format string.
        holder.setText(R.id.tv_money, String.format(mContext.getResources().getString(R.string.payment_money_unit), bean.getMoney() + ""));
    }
}
