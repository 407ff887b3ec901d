/*
 * Shows electric device rows, each with a name, an icon looked up from the bean's icon file name
 * and a check mark taken from the bean's selected flag. setSelectedPosition keeps that flag
 * single-choice: it clears the flag at the previously remembered index, sets it at the new one and
 * refreshes only those two rows. The selection lives in the beans themselves; selectedPosition
 * only records which index to clear on the next call.
 */
package com.calletor.smarthomeforlinuxapp.adapter.wifivoice;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.ElectricBean;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WifiVoiceEleListAdapter extends BaseQuickAdapter<ElectricBean, BaseViewHolder> {

    /**
     * Starts at 0, so on the first call item 0 is cleared (and redrawn) before the new item is
     * marked.
     */
    private int selectedPosition;

    public WifiVoiceEleListAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder holder, ElectricBean bean) {
        ElectricBean electricBean = bean;
        showEleItem(holder,electricBean);
    }

    protected void showEleItem(BaseViewHolder holder, ElectricBean bean){
        holder.setText(R.id.tv_ele_name,bean.getElectricName());
        holder.setImageResource(R.id.image_ele, IconResolver.getIconByFileName(bean.getElectricIcon()));
        if (bean.isSelected()) {
            holder.setImageResource(R.id.image_check,R.drawable.ic_check);
        }else {
            holder.setImageResource(R.id.image_check,R.drawable.ic_check_nor);
        }
    }

    /**
     * position is used unchecked, so it must lie in 0..size-1 of the current data, or get throws.
     */
    public void setSelectedPosition(int position) {
        List<ElectricBean> electricBeanList = getData();
        //(1)列表为空则不处理
        if (electricBeanList.size() == 0) {
            return;
        }
        //(2)更新原选中数据状态
        if (selectedPosition < 0||selectedPosition>=electricBeanList.size()) {
            //什么都不做
        }else {
            // An old index outside the list, for example 4 after the data shrank to 3 items, is
            // skipped so no stale row is touched.
            electricBeanList.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }
        //(3)更新被选中数据状态
        selectedPosition = position;
        // The new index is stored before use, so a later call clears this row.
        electricBeanList.get(selectedPosition).setSelected(true);
        notifyItemChanged(selectedPosition);
    }
}
