/*
 * Fills each row of a list of WifiVoiceBean items with the voice command's mode name, plus a bind
 * label and an action label that depend on the bean's bit value. convert passes every bound item
 * to showBindItem, which a subclass can override to change how rows look.
 */
package com.calletor.smarthomeforlinuxapp.adapter.wifivoice;

import android.text.TextUtils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.wifivoice.WifiVoiceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WifiVoiceBindListAdapter extends BaseQuickAdapter<WifiVoiceBean, BaseViewHolder> {
    public WifiVoiceBindListAdapter(int layoutResId, List<WifiVoiceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WifiVoiceBean bean) {
        WifiVoiceBean wifiVoiceBean = bean;
        showBindItem(holder, wifiVoiceBean);
    }

    protected void showBindItem(BaseViewHolder holder, WifiVoiceBean bean) {
        holder.setText(R.id.tv_wifi_voice_command,bean.getModeName());
        // A bit of 0 shows the no-bind text in grey 999999 with the bind action; any other value,
        // even a negative one, shows the bound name in darker 666666 with the modify action.
        if (bean.getBit() == 0) {
            holder.setText(R.id.tv_bind_name,mContext.getString(R.string.wifi_voice_no_bind));
            holder.setTextColor(R.id.tv_bind_name,mContext.getResources().getColor(R.color.color_999999));
            holder.setText(R.id.tv_bind_status,mContext.getString(R.string.wifi_voice_bind));
        }else {
            // eName wins when it is non-empty; a null or empty eName falls back to the sight name.
            holder.setText(R.id.tv_bind_name,TextUtils.isEmpty(bean.geteName()) ? bean.getSightName() : bean.geteName());
            holder.setTextColor(R.id.tv_bind_name,mContext.getResources().getColor(R.color.color_666666));
            holder.setText(R.id.tv_bind_status,mContext.getString(R.string.wifi_voice_modify));
        }
    }
}
