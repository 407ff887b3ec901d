/*
 * Lists the charge items of one bill, showing each fee's name, money, unit price and dosage. Zero
 * money or a zero amount is shown as a dash placeholder instead of 0, while the unit price is
 * printed as it is, zero included.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.payment;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.payment.PaymentBillDetailsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PaymentBillDetailsAdapter extends BaseQuickAdapter<PaymentBillDetailsBean.FEESBean, BaseViewHolder> {

    public PaymentBillDetailsAdapter(@LayoutRes int layoutResId, @Nullable List<PaymentBillDetailsBean.FEESBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentBillDetailsBean.FEESBean item) {
        bindBillDetail(helper, item);
    }

    /**
     * 绑定账单详情数据
     */
    protected void bindBillDetail(BaseViewHolder holder, PaymentBillDetailsBean.FEESBean bean) {
        holder.setText(R.id.tv_charge_item, bean.getFeeName());
        // Only a fee of exactly 0 gets the dash. Any other value, negative included, is printed in
        // its default Java number form.
        if (bean.getFeeMoney() == 0) {
            holder.setText(R.id.tv_money, "——");
        } else {
            holder.setText(R.id.tv_money, bean.getFeeMoney() + "");
        }
        holder.setText(R.id.tv_unit_price, bean.getUnitPrice() + "");

        // The same rule applies to the usage amount: 0 shows the dash.
        if (bean.getAmount() == 0) {
            holder.setText(R.id.tv_dosage, "——");
        } else {
            holder.setText(R.id.tv_dosage, bean.getAmount() + "");
        }
    }
}
