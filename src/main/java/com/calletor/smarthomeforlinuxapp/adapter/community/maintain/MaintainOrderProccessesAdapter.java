/*
 * Fills the progress timeline of a repair order, with one Proccesses entry per row showing its
 * creation time and description. bindProcess gives the row at adapter position 0 a distinct look:
 * its top connector line is hidden and both texts use the darker 333333 colour, marking it as the
 * head of the timeline. Colours come from mContext, the context BaseQuickAdapter holds.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.maintain;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.community.maintain.MaintainOrderDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/*
 *@Description 维修订单- 进度列表
 */
public class MaintainOrderProccessesAdapter extends BaseQuickAdapter<MaintainOrderDetailBean.Proccesses, BaseViewHolder> {

    public MaintainOrderProccessesAdapter(@LayoutRes int layoutResId, @Nullable List<MaintainOrderDetailBean.Proccesses> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaintainOrderDetailBean.Proccesses item) {
        bindProcess(helper, item);
    }

    /**
     * 绑定进度列表数据
     */
    protected void bindProcess(BaseViewHolder holder, MaintainOrderDetailBean.Proccesses bean) {
        // Only position 0 is restyled; no branch sets these views for other positions.
        if (holder.getAdapterPosition() == 0) {
            holder.setVisible(R.id.tv_top_line, false);
            holder.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.color_333333));
            holder.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.color_333333));
        }
        holder.setText(R.id.tv_time, bean.getCreateTime());
        holder.setText(R.id.tv_content, bean.getPDesc());
    }
}
