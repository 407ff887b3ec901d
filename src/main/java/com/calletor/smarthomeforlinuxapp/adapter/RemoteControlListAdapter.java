/*
 * Binds each remote-controlled appliance row: an icon resolved from its icon file name, the type
 * name, the brand, a failed-state look, and which power controls appear. Clicks on the on, off and
 * power views are registered as child clicks, so the screen that owns the adapter handles them
 * through the adapter's child-click listener.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.support.v4.content.ContextCompat;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.RemoteControlListBean;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RemoteControlListAdapter extends BaseQuickAdapter<RemoteControlListBean.DataBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, RemoteControlListBean.DataBean item) {
        bindRemoteControl(helper, item);
    }

    protected void bindRemoteControl(BaseViewHolder helper, RemoteControlListBean.DataBean item) {
        helper.setImageResource(R.id.img_remote_control_type, IconResolver.getIconByFileName(item.getElectricIcon()));
        helper.setText(R.id.tv_img_remote_control_type, item.getElectricName());
        helper.setText(R.id.tv_img_remote_control_name, item.getBrand());
        // An isFailed value of "1" greys the type name and shows the status label. Any other
        // value, including null, uses the normal color and hides the label.
        if ("1".equals(item.getIsFailed())) {
            helper.setTextColor(R.id.tv_img_remote_control_type, ContextCompat.getColor(mContext, R.color.color_999999));
            helper.setGone(R.id.tv_ele_status, true);
        } else {
            helper.setTextColor(R.id.tv_img_remote_control_type, ContextCompat.getColor(mContext, R.color.color_333333));
            helper.setGone(R.id.tv_ele_status, false);
        }
        // setGone(id, true) shows the view. "wifiAir" devices (air conditioners, whose codes hold
        // on and off) show the on and off buttons; all others show only the power image.
        if ("wifiAir".equals(item.getElectricType())) {
            helper.setGone(R.id.tv_btn_on, true);
            helper.setGone(R.id.tv_btn_off, true);
            helper.setGone(R.id.img_control_power, false);
        } else {
            helper.setGone(R.id.tv_btn_on, false);
            helper.setGone(R.id.tv_btn_off, false);
            helper.setGone(R.id.img_control_power, true);
        }
        // All three views are registered even when hidden; since gone views take no clicks, the
        // listener only hears from the views shown for that row.
        helper.addOnClickListener(R.id.tv_btn_on);
        helper.addOnClickListener(R.id.tv_btn_off);
        helper.addOnClickListener(R.id.img_control_power);
    }

    /**
     * Every row uses the same layout.
     */
    public RemoteControlListAdapter(List<RemoteControlListBean.DataBean> data) {
        super(R.layout.adapter_remote_control_list, data);
    }
}
