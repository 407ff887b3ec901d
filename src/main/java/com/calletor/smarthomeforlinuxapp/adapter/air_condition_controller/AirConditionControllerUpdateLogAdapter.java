/*
 * Fills update-log rows. convert delegates to convertUpdateLog, which writes each entry's creation
 * time into the date view and its upResult text into the content view of the row layout passed to
 * the constructor.
 */
package com.calletor.smarthomeforlinuxapp.adapter.air_condition_controller;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.air_condition_controller.AirConditionControllerUpdateLogBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 空调遥控器更新日志
 */
public class AirConditionControllerUpdateLogAdapter extends BaseQuickAdapter<AirConditionControllerUpdateLogBean, BaseViewHolder> {

    public AirConditionControllerUpdateLogAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AirConditionControllerUpdateLogBean item) {
        convertUpdateLog(helper, item);
    }

    protected void convertUpdateLog(BaseViewHolder helper, AirConditionControllerUpdateLogBean item) {
        // Both values are set exactly as the bean holds them, with no date formatting here.
        helper.setText(R.id.tv_date, item.getCreateTime());
        helper.setText(R.id.tv_content, item.getUpResult());
    }
}
