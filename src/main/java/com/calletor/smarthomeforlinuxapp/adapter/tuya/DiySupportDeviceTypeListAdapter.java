/*
 * Lists device categories, each row showing an icon looked up by category id through
 * DeviceTypeUtil and the category name.
 */
package com.calletor.smarthomeforlinuxapp.adapter.tuya;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.SupportDeviceTypeBean;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DiySupportDeviceTypeListAdapter extends BaseQuickAdapter<SupportDeviceTypeBean.DataBean.ResultBean, BaseViewHolder> {

    public DiySupportDeviceTypeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SupportDeviceTypeBean.DataBean.ResultBean item) {
        convertItem(helper, item);
    }

    /**
     * The icon comes from getTypeIconByCode keyed on the category id, unlike the remote list,
     * which maps the electric type through getTypeIcon. Both views are set on every bind.
     */
    protected void convertItem(BaseViewHolder helper, SupportDeviceTypeBean.DataBean.ResultBean item) {
        helper.setImageResource(R.id.img_support_device, DeviceTypeUtil.getTypeIconByCode(item.getCategoryId()));
        helper.setText(R.id.tv_support_device_name, item.getCategoryName());
    }
}
