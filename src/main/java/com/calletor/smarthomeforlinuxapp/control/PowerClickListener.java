/*
 * Sends a power command when a power button is clicked. IR devices get sendIR2PowerCmd on their
 * channel, and four Wi-Fi types get their URL from DeviceRouter.buildPowerOnUrlAlt. All other
 * types get sendPowerCmd by electric id and channel. Every URL is passed to the inherited control
 * method.
 */
package com.calletor.smarthomeforlinuxapp.control;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;

/**
 * 点击
 *
 */
public class PowerClickListener extends ElectricControlHandler implements View.OnClickListener {

    public PowerClickListener(Context context, BaseAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public void onClick(View v) {
        //获取电器
        if (v.getTag() != null && v.getTag() instanceof Electric) {
            Electric electric = (Electric) v.getTag();
            String tag = electric.getElectricType();
            String url = "";
            // The IR flag is checked first, so an IR device never reaches the Wi-Fi type test.
            if (electric.isIRDevice()) {
                url = "sendIR2PowerCmd?eid=" + electric.getElectricId() + "&channel=" + electric.getElectricZwavePort() + "&devId=" + electric.getEleDevid();
            } else if (tag.equals("wifiDVD") || tag.equals("wifiFan") || tag.equals("wifiDVB") || tag.equals("wifiTV")) {
                url = DeviceRouter.buildPowerOnUrlAlt(tag, electric.getElectricId(), electric.getEleDevid());
            } else {
                url = "sendPowerCmd?eid=" + electric.getElectricId() + "&channel=" + electric.getElectricZwavePort() + "&devId=" + electric.getEleDevid();
            }
            control(electric, url);
        }
    }

}
