/*
 * Turns a device off when its row's off control is clicked. The view tag must be an Electric. A
 * chain of type checks picks the matching off command path and query string, and the result goes
 * through the inherited control methods, which handle the reconnect prompt and the reply.
 */
package com.calletor.smarthomeforlinuxapp.control;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;

public class ElectricClickListener extends ElectricControlHandler implements View.OnClickListener{

	public ElectricClickListener(Context context, BaseAdapter adapter) {
        super(context, adapter);
    }

	@Override
	public void onClick(View view) {
		if (view.getTag() != null && view.getTag() instanceof Electric) {
			Electric firstE = (Electric) view.getTag();
            String electricType = firstE.getElectricType();
            int electricId = firstE.getElectricId();
            String url = "";

            // IR devices are tested before any type string, so an IR device of any type gets the
            // IR command with button index 1.
            if (firstE.isIRDevice()) {
                url = "sendIR2cmd?eid=" + firstE.getElectricId() + "&btnIndex=1&channel=" + firstE.getElectricZwavePort() +
                        "&devId=" + firstE.getEleDevid();
            } else if ("aircond2g".equals(electricType)) {
                url = "airBoxClose?nid=" + firstE.getElectricNodeId() + "&eid=" + firstE.getElectricId();
            } else if ("zxt110".equals(electricType) || "ZXT110".equals(electricType)) {
                url = "zxt110Close?nid=" + firstE.getElectricNodeId() + "&devId=" + firstE.getEleDevid();
            } else if ("alarm".equals(electricType) || "JTB100806".equals(electricType)) {
                url = "alarmClose?nid=" + firstE.getElectricNodeId() + "&devId=" + firstE.getEleDevid();
            } else if ("standardswitchpanel".equals(electricType)) {
                url = "basicOff?nid=" + firstE.getElectricNodeId() + "&devId=" + firstE.getEleDevid();
            } else if ("watervalve".equals(electricType)) {
                url = "switchOff?nid=" + firstE.getElectricNodeId() + "&devId=" + firstE.getEleDevid();
            } else if ("aircond".equals(electricType)) {
                url = "sendLearnedCmd?eid=" + firstE.getElectricId() + "&channel=" + firstE.getElectricZwavePort() +
                        "&btnIndex=1&devId=" + firstE.getEleDevid();
            } else if ("wifiProjector".equals(electricType) || "wifiAir".equals(electricType) ||
                    "wifiDVD".equals(electricType) || "wifiTV".equals(electricType) ||
                    "wifiFan".equals(electricType) || "wifiDVB".equals(electricType)) {
                // The six Wi-Fi appliance types share one URL builder that takes the type, the
                // device ID and devId.
                url = DeviceRouter.buildPowerOffUrl(electricType, firstE.getElectricId(), firstE.getEleDevid());
            } else if ("daikinPPanel".equals(electricType)) {
                url = "daikinClose?nid=" + firstE.getElectricNodeId() + "&devId=" + firstE.getEleDevid();
            } else if ("VRVAircond".equals(electricType)) {
                // Only this branch uses electricId, and it sends no devId.
                url = "VRVairPower?eid=" + electricId + "&Onoff=0";
            } else if ("86TypeSocket".equals(electricType)) {
                int status = 0;
                url = String.format("setSwitch?nid=%d&bit=%d&value=%d&devId=%s",
                        firstE.getElectricNodeId(), firstE.getElectricZwavePort(),
                        status, firstE.getEleDevid());
                // These two types show the off state at once and pass 255 as the value to restore
                // if the reply status is not 1. They return so that the plain control call below
                // is not also made.
                firstE.setElectricStatus(0);
                controlWithStatus(firstE, 255, url);
                return;
            } else if ("FT145k19".equals(electricType)) {
                url = "setOff?nid=" + firstE.getElectricNodeId() + "&devId=" + firstE.getEleDevid();
                firstE.setElectricStatus(0);
                controlWithStatus(firstE, 255, url);
                return;
            } else if ("commonCurtain".equals(electricType)) {
                url = String.format("closeCurtain?eid=%d&devId=%s",
                        firstE.getElectricId(), firstE.getEleDevid());
            } else {
                // Any type not listed falls back to the generic setOff command, e.g. node 5 with
                // devId "d1" gives "setOff?nid=5&devId=d1".
                url = "setOff?nid=" + firstE.getElectricNodeId() + "&devId=" + firstE.getEleDevid();
            }

            // Reached by every branch except the two that return early.
            control(firstE, url);
		}
	}

}
