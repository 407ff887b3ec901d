/*
 * Binds air-conditioner remote-control items into rows that show a name and a selected or
 * unselected check icon. Full binds go from convert to convertRemoteControl. Partial refreshes go
 * from convertPayloads to convertRemoteControlPayloads, which falls back to a full bind when the
 * payload list is empty and otherwise only redraws the check icon. The layout_choice view is
 * registered as a child click, so the hosting screen decides what a tap on it does.
 */
package com.calletor.smarthomeforlinuxapp.adapter.air_condition_controller;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.air_condition_controller.AirConditionRemoteControlBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 空调遥控器列表适配器
 */
public class AirConditionControllerListAdapter extends BaseQuickAdapter<AirConditionRemoteControlBean, BaseViewHolder> {

    public AirConditionControllerListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AirConditionRemoteControlBean item) {
        convertRemoteControl(helper, item);
    }

    /**
     * 有效负载转换
     */
    @Override
    protected void convertPayloads(BaseViewHolder helper, AirConditionRemoteControlBean item, List<Object> payloads) {
        convertRemoteControlPayloads(helper, item, payloads);
    }

    /**
     * 转换遥控器
     */
    protected void convertRemoteControl(BaseViewHolder helper, AirConditionRemoteControlBean item) {
        helper.addOnClickListener(R.id.layout_choice);
        helper.setText(R.id.tv_electric_name, item.getElectricName());
        if (item.isSelected()) {
            helper.setImageResource(R.id.image_choice, R.drawable.icon_check_circle);
        } else {
            helper.setImageResource(R.id.image_choice, R.drawable.icon_no_check_circle);
        }
    }

    /**
     * 转换遥控器有效载荷
     */
    protected void convertRemoteControlPayloads(BaseViewHolder helper, AirConditionRemoteControlBean item, List<Object> payloads) {
        // The base class's payload handling runs first, before this adapter applies its own
        // updates.
        super.convertPayloads(helper, item, payloads);
        if (payloads.isEmpty()) {
            convertRemoteControl(helper, item);
        } else {
            // Each payload is cast to String, so callers must pass String payloads. Only
            // "image_choice" has an effect: notifyItemChanged(pos, "image_choice") swaps the icon
            // to match isSelected and leaves the name text as it was last bound.
            for (int i = 0; i < payloads.size(); i++) {
                if ("image_choice".equals((String) payloads.get(i))) {
                    if (item.isSelected()) {
                        helper.setImageResource(R.id.image_choice, R.drawable.icon_check_circle);
                    } else {
                        helper.setImageResource(R.id.image_choice, R.drawable.icon_no_check_circle);
                    }
                }
            }
        }
    }

}
