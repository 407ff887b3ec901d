/*
 * Binds one row per wind and temperature combination for an air conditioner. Each row shows the
 * wind label and the temperature, plus learn, test and delete actions whose taps go to the
 * adapter's item-child click listener.
 */
package com.calletor.smarthomeforlinuxapp.adapter.tuya;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.tuya.DiyAirConditionerOtherBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DiyWindTempListAdapter extends BaseQuickAdapter<DiyAirConditionerOtherBean, BaseViewHolder> {

    public DiyWindTempListAdapter(int layoutResId, List<DiyAirConditionerOtherBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiyAirConditionerOtherBean item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, DiyAirConditionerOtherBean item) {
        // Registering these ids sends taps on the three views to BaseQuickAdapter's item-child
        // click callback, where the handler tells them apart by view id.
        helper.addOnClickListener(R.id.tv_learn);
        helper.addOnClickListener(R.id.tv_test);
        helper.addOnClickListener(R.id.tv_delete);

        helper.setText(R.id.tv_wind, mContext.getString(R.string.tuya_wind) + "：" + item.getWindName());
        // A temperature of "0" skips setText, so the view keeps the text it already holds. Any
        // other value, for example "26", shows as 26℃.
        if (!"0".equals(item.getTempName())) {
            helper.setText(R.id.tv_temp, item.getTempName() + "℃");
        }

        // Test uses one colour when the code is null or empty and another once a code exists. The
        // delete view likewise switches both its text and its colour on isDelete.
        if (TextUtils.isEmpty(item.getCode())) {
            helper.setTextColor(R.id.tv_test, ContextCompat.getColor(mContext,R.color.color_999999));
        } else {
            helper.setTextColor(R.id.tv_test, ContextCompat.getColor(mContext,R.color.color_1590E9));
        }

        if (item.isDelete()) {
            helper.setText(R.id.tv_delete, mContext.getString(R.string.tuya_deleted));
            helper.setTextColor(R.id.tv_delete, ContextCompat.getColor(mContext,R.color.color_999999));
        } else {
            helper.setText(R.id.tv_delete, mContext.getString(R.string.tuya_delete));
            helper.setTextColor(R.id.tv_delete, ContextCompat.getColor(mContext,R.color.color_1590E9));
        }
    }
}
