/*
 * Lists saved remotes, each row showing a device-type icon, the remote's name and its brand.
 */
package com.calletor.smarthomeforlinuxapp.adapter.tuya;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.RemoteListBean;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RemoteListAdapter extends BaseQuickAdapter<RemoteListBean.DataBean, BaseViewHolder> {

    public RemoteListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemoteListBean.DataBean item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, RemoteListBean.DataBean item) {
        // The icon is chosen from the electric type through DeviceTypeUtil.getTypeIcon, while the
        // two text views take the electric name and the brand string as they are.
        helper.setImageResource(R.id.image_brand, DeviceTypeUtil.getTypeIcon(item.getElectricType()));
        helper.setText(R.id.tv_host_remote_name, item.getElectricName());
        helper.setText(R.id.tv_remote_name, item.getBrand());
    }
}
