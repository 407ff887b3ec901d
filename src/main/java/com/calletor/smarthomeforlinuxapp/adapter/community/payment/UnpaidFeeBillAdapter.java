/*
 * Fills one card per unpaid bill of a house with the month title, total, bill number, receivable
 * amount and late fee. Each money value is placed into the payment_money_unit format string. The
 * late fee also decides the status line: no late fee means plain unpaid in blue, and any late fee
 * marks the bill as past due in red.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.payment;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.payment.UnpaidFeeBillsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UnpaidFeeBillAdapter extends BaseQuickAdapter<UnpaidFeeBillsBean.HOUSESBean.BILLSBean, BaseViewHolder> {

    public UnpaidFeeBillAdapter(@LayoutRes int layoutResId, @Nullable List<UnpaidFeeBillsBean.HOUSESBean.BILLSBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnpaidFeeBillsBean.HOUSESBean.BILLSBean item) {
        bindUnpaidBill(helper, item);
    }

    /**
     * 绑定未缴费账单数据
     */
    protected void bindUnpaidBill(BaseViewHolder holder, UnpaidFeeBillsBean.HOUSESBean.BILLSBean bean) {
        // The bill time is inserted into the payment_month_bill pattern to form the card title.
        holder.setText(R.id.tv_month_bill, String.format(mContext.getResources().getString(R.string.payment_month_bill), bean.getBillTime()));
        // Each money value is concatenated with an empty string to get its default Java text
        // before it is formatted.
        holder.setText(R.id.tv_bill_money, String.format(mContext.getResources().getString(R.string.payment_money_unit), bean.getTotalMoney() + ""));
        holder.setText(R.id.tv_bill_number, bean.getBillNo());
        holder.setText(R.id.tv_bill_amount_value, String.format(mContext.getResources().getString(R.string.payment_money_unit), bean.getReceivableMoney() + ""));
        holder.setText(R.id.tv_late_fee_value, String.format(mContext.getResources().getString(R.string.payment_money_unit), bean.getLateFeeMoney() + ""));

        // Only an exact 0 counts as no late fee, so a fee such as 5 already switches the status to
        // past due. Colour and text are set in both branches, so a recycled card always matches
        // its bill.
        if (bean.getLateFeeMoney() == 0) {
            holder.setTextColor(R.id.tv_bill_status_value, ContextCompat.getColor(mContext, R.color.color_1875D1));
            holder.setText(R.id.tv_bill_status_value, mContext.getResources().getString(R.string.payment_unpaid));
        } else {
            holder.setTextColor(R.id.tv_bill_status_value, ContextCompat.getColor(mContext, R.color.color_FF6C60));
            holder.setText(R.id.tv_bill_status_value, mContext.getResources().getString(R.string.payment_past_due));
        }
    }
}
