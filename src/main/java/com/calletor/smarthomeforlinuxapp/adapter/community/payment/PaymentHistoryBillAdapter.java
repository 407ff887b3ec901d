/*
 * Binds the rows of a bill history list, where each BILLSBean supplies a billing month, a status
 * label, the total and the late fee. The status code picks one of three string resources. Both
 * amounts are turned into text with String.valueOf and placed into their format strings.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.payment;

import android.support.annotation.Nullable;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.payment.PaymentHistoryBillBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PaymentHistoryBillAdapter extends BaseQuickAdapter<PaymentHistoryBillBean.BILLSBean, BaseViewHolder> {
    public PaymentHistoryBillAdapter(int layoutResId, @Nullable List<PaymentHistoryBillBean.BILLSBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentHistoryBillBean.BILLSBean item) {
        bindBill(helper, item);
    }

    /**
     * 绑定账单数据
     */
    protected void bindBill(BaseViewHolder holder, PaymentHistoryBillBean.BILLSBean
            bean) {
        holder.setText(R.id.bill_month, bean.getBillTime());
        // Status 2 maps to unpaid and 3 to paid. Every other code, such as 0 or 1, maps to the
        // payment_paid_null label, so each bind writes some status text.
        if (bean.getStatus() == 2) {
            holder.setText(R.id.bill_status, R.string.payment_unpaid);
        } else if (bean.getStatus() == 3) {
            holder.setText(R.id.bill_status, R.string.payment_paid);
        } else {
            holder.setText(R.id.bill_status, R.string.payment_paid_null);
        }
        // String.valueOf gives the plain Java form of the amount, for example a double total of
        // 120.5 becomes "120.5", which the resource string then wraps.
        holder.setText(R.id.bill_total_price, String.format(mContext.getResources().getString(R.string.payment_history_bill_total_amount), String
                .valueOf(bean.getTotalMoney())));
        holder.setText(R.id.tv_late_fee, String.format(mContext.getResources().getString(R.string.payment_history_bill_late_fee), String.valueOf(bean
                .getLateFeeMoney())));
    }
}
