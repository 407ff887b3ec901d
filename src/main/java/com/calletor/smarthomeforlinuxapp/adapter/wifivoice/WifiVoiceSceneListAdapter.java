/*
 * Shows scene rows with the scene name and a check mark drawn from each bean's selected flag, and
 * offers single-choice selection through setSelectedPosition. That method moves the selected flag
 * from the remembered index to the new one, redrawing just those two rows with notifyItemChanged
 * rather than the whole list.
 */
package com.calletor.smarthomeforlinuxapp.adapter.wifivoice;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.SceneBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WifiVoiceSceneListAdapter extends BaseQuickAdapter<SceneBean, BaseViewHolder> {

    /**
     * Index whose bean was last marked selected; 0 until the first call.
     */
    private int selectedPosition;

    public WifiVoiceSceneListAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder holder, SceneBean bean) {
        SceneBean scene = bean;
        showSceneItem(holder,scene);
    }

    protected void showSceneItem(BaseViewHolder holder, SceneBean bean){
        holder.setText(R.id.tv_scene_name,bean.getName());
        if (bean.isSelected()) {
            holder.setImageResource(R.id.image_check,R.drawable.ic_check);
        }else {
            holder.setImageResource(R.id.image_check,R.drawable.ic_check_nor);
        }
    }

    /**
     * An empty list returns at once; otherwise position must be a valid index, as it is not
     * range-checked.
     */
    public void setSelectedPosition(int position) {
        List<SceneBean> sceneBeanList = getData();
        //(1)列表为空则不处理
        if (sceneBeanList.size() == 0) {
            return;
        }
        //(2)更新原选中数据状态
        if (selectedPosition < 0||selectedPosition>=sceneBeanList.size()) {
            //什么都不做
        }else {
            // Skipped when the old index no longer fits the data, such as 6 in a 2-item list.
            sceneBeanList.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }
        //(3)更新被选中数据状态
        selectedPosition = position;
        // Selecting the already selected index clears and then sets the same flag, leaving it
        // selected.
        sceneBeanList.get(selectedPosition).setSelected(true);
        notifyItemChanged(selectedPosition);
    }
}
