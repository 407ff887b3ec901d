/*
 * Sends a stop command for the Electric tagged on the clicked view. SLMWA-W001F gets switchAllSet
 * with value 255 by node id, and commonCurtain gets setCurtainStopRun by electric id. All other
 * types get setStopRun by node id, and each URL is handed to the inherited control method.
 */
package com.calletor.smarthomeforlinuxapp.control;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.calletor.smarthomeforlinuxapp.model.Electric;

/**
 * 点击
 *
 */
public class StopRunClickListener extends ElectricControlHandler implements View.OnClickListener {

    public StopRunClickListener(Context context, BaseAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public void onClick(View v) {
        //获取电器
        if (v.getTag() != null && v.getTag() instanceof Electric) {
            Electric electric = (Electric) v.getTag();
            String tag = electric.getElectricType();
            String url = "";
            // For this type, stop is sent as switchAllSet with a fixed value of 255 rather than as
            // a separate stop command.
            if (tag.equals("SLMWA-W001F")) {
                url = String.format("switchAllSet?nid=%d&value=%d&devId=%s", electric.getElectricNodeId(), 255, electric.getEleDevid());
            } else if ("commonCurtain".equals(tag)) {
                url = String.format("setCurtainStopRun?eid=%d&devId=%s", electric.getElectricId(), electric.getEleDevid());
            } else {
                url = "setStopRun?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            }
            control(electric, url);
        }
    }
}
