/*
 * Binds air-conditioner controller log entries to list rows. The base adapter inflates the layout
 * id given to the constructor for each row and calls convert with that row's bean, which puts the
 * entry's time and content into the row's two text views.
 */
package com.calletor.smarthomeforlinuxapp.adapter.air_condition_controller;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.air_condition_controller.AirConditionControllerLogBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 空调控制器操作日志
 */
public class AirConditionControllerLogAdapter extends BaseQuickAdapter<AirConditionControllerLogBean, BaseViewHolder> {

    public AirConditionControllerLogAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AirConditionControllerLogBean item) {
        helper.setText(R.id.tv_date, item.getTime());
        helper.setText(R.id.tv_content, item.getContent());
    }
}
