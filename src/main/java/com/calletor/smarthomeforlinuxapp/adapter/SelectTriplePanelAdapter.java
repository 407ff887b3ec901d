/*
 * Shows an expandable two-level list. Type 0 rows are TripleElectricBean parents that expand and
 * collapse on tap. Type 1 rows are their TripleMultiBean children, which show either a bound label
 * or a check mark. Tapping an unbound child records its index as selectedIndex, looks up its
 * parent, passes both to the BindListener, and then redraws so the check mark moves. Without a
 * listener, child taps do nothing.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.view.View;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.TripleElectricBean;
import com.calletor.smarthomeforlinuxapp.model.TripleMultiBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SelectTriplePanelAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Compared with equals against each child's index when drawing the check marks; children whose
     * index equals it show checked. It must not be null, because convertEntity calls equals on it.
     */
    private String selectedIndex = "";
    /**
     * While this is null, child taps are ignored, and the selection is not recorded either.
     */
    private BindListener bindListener;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        convertEntity(helper, item);
    }

    public interface BindListener {
        void onItemBind(TripleElectricBean bean, TripleMultiBean multiBean);
    }

    public SelectTriplePanelAdapter(List<MultiItemEntity> data) {
        super(data);
//        布局
        addItemType(0, R.layout.item_triple_panel_parent_layout);
        addItemType(1, R.layout.item_triple_panel_child_layout);
    }

    //     设置选中
    public void setSelectedIndex(String index) {
        // Only stores the index; the caller has to refresh the adapter for the marks to change.
        this.selectedIndex = index;
    }

    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    protected void convertEntity(final BaseViewHolder helper, MultiItemEntity item) {
        final TripleMultiBean multiBean;
        final TripleElectricBean bean;
        switch (helper.getItemViewType()) {
            case 0:
                bean = (TripleElectricBean) item;
                helper.setText(R.id.tv_triple_panel_name, bean.getElectricName());
                // The arrow shows the expanded state at the time the row is bound.
                helper.setImageResource(R.id.item_parent_arrow, bean.isExpanded() ? R.drawable.sefl_check_up : R.drawable.sefl_check_down);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, because
                        // expanding or collapsing other groups shifts positions.
                        int pos = helper.getAdapterPosition();
                        if (bean.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 1:
                multiBean = (TripleMultiBean) item;
                helper.setText(R.id.tv_linkage_item_name, multiBean.getElectricName());
                // Bound children (isBind "1") show the bound label and hide the check image;
                // unbound children show the reverse.
                helper.setGone(R.id.tv_had_bind, "1".equals(multiBean.getIsBind()));
                helper.setGone(R.id.image_linkage_item, !"1".equals(multiBean.getIsBind()));
                if (selectedIndex.equals(multiBean.getIndex())) {
                    helper.setImageDrawable(R.id.image_linkage_item, mContext.getResources().getDrawable(R.drawable.ic_check));
                } else {
                    helper.setImageDrawable(R.id.image_linkage_item, mContext.getResources().getDrawable(R.drawable.ic_check_nor));
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bound children cannot be selected again.
                        if (!"1".equals(multiBean.getIsBind())) {
                            if (bindListener != null) {
                                selectedIndex = multiBean.getIndex();
//                                获取点击的项
                                int pos = helper.getAdapterPosition();
//                                获取被点击项根部参数
                                int parentPos = getParentPositionInAll(pos);
                                TripleElectricBean data = (TripleElectricBean) getData().get(parentPos);
                                bindListener.onItemBind(data, multiBean);
                                // Redraws every row, so the previous check mark clears and the new
                                // one shows.
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
                break;
        }
    }
}
