/*
 * Shows a list of custom infrared codes, one row per entry, each row displaying only its key name.
 * BaseQuickAdapter calls convert for each bound row, and convert forwards to convertItem.
 */
package com.calletor.smarthomeforlinuxapp.adapter.tuya;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyInfraredCodeListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DiyInfraredCodeListAdapter extends BaseQuickAdapter<DiyInfraredCodeListBean, BaseViewHolder> {

    public DiyInfraredCodeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiyInfraredCodeListBean item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, DiyInfraredCodeListBean item) {
        helper.setText(R.id.tv_key_name, item.getKeyName());
    }
}
