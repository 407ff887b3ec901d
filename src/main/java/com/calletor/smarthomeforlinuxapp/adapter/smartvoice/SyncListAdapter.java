/*
 * Binds each sync-list entry into a BaseQuickAdapter row, showing its name and a status label
 * whose text and colour depend on the entry's sync state.
 */
package com.calletor.smarthomeforlinuxapp.adapter.smartvoice;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.smartvoice.SyncListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SyncListAdapter extends BaseQuickAdapter<SyncListBean.DataBean, BaseViewHolder> {

    public SyncListAdapter(int layoutResId, List<SyncListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SyncListBean.DataBean item) {
        convertItem(helper, item);
    }

    /**
     * Sets the name, then maps syncState: "1" gives the synchronized text in one colour and "0"
     * the not-synchronized text in another. Any other value, including null, skips both branches,
     * so the status view keeps whatever it held before this bind.
     */
    protected void convertItem(BaseViewHolder helper, SyncListBean.DataBean item) {
        helper.setText(R.id.tv_scene_name, item.getName());
        if ("1".equals(item.getSyncState())) {
            helper.setText(R.id.tv_sync_status, mContext.getResources().getString(R.string.smart_device_synchronized));
            helper.setTextColor(R.id.tv_sync_status, mContext.getResources().getColor(R.color.color_1590E9));
        } else if ("0".equals(item.getSyncState())) {
            helper.setText(R.id.tv_sync_status, mContext.getResources().getString(R.string.smart_device_not_synchronized));
            helper.setTextColor(R.id.tv_sync_status, mContext.getResources().getColor(R.color.color_FF6C70));
        }
    }
}
