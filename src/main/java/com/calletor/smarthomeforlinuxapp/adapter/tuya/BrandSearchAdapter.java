/*
 * Shows brand search results as plain rows holding only the brand name, with no letter headers.
 * convert forwards each bound item to convertItem, which sets the name text.
 */
package com.calletor.smarthomeforlinuxapp.adapter.tuya;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.BrandBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BrandSearchAdapter extends BaseQuickAdapter<BrandBean.DataBean.ResultBean, BaseViewHolder> {

    public BrandSearchAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandBean.DataBean.ResultBean item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, BrandBean.DataBean.ResultBean item) {
        helper.setText(R.id.name, item.getBrandName());
    }
}
