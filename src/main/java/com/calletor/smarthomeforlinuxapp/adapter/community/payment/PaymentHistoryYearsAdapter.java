/*
 * Lists year strings as selectable chips, of which one position may be highlighted.
 * setSelectedPosition records the index, and bindYear compares each row's layout position with it.
 * The matching row is drawn in white text on a blue rounded background and all the others in grey
 * text on a grey background.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.payment;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.calletor.smarthomeforlinuxapp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PaymentHistoryYearsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    // 记录当前高亮的位置
    private int selectedPosition = -1;

    public PaymentHistoryYearsAdapter(@LayoutRes int layoutResId,
                                      @Nullable List<String> data,
                                      Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Stores the index only; a row changes its look when it is bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindYear(helper, item);
    }

    /**
     * 绑定年份
     */
    protected void bindYear(BaseViewHolder holder, String year) {
        // Both branches set text, colour and background, so a recycled row never keeps the
        // highlight of the year it showed before.
        if (holder.getLayoutPosition() == selectedPosition) {
            holder.setText(R.id.tv_years, year);
            holder.setTextColor(R.id.tv_years, ContextCompat.getColor(context, R.color.white));
            holder.setBackgroundRes(R.id.tv_years, R.drawable.bg_corners_blue);
        } else {
            holder.setText(R.id.tv_years, year);
            holder.setTextColor(R.id.tv_years, ContextCompat.getColor(context, R.color.color_666666));
            holder.setBackgroundRes(R.id.tv_years, R.drawable.bg_corners_gray);
        }
    }
}
