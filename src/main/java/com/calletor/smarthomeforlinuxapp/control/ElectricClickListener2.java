/*
 * Handles the "on" click for a device row. It reads the Electric from the clicked view's tag,
 * picks a power-on command string by the IR flag first and then by type, and hands it to the
 * inherited control method. Two types, 86TypeSocket and FT145k19, instead mark the device as on
 * with status 0xFF. They send through controlWithStatus with 0 and return early. Types that match
 * no branch fall through to setOn by node id.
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
public class ElectricClickListener2 extends ElectricControlHandler implements View.OnClickListener {

    public ElectricClickListener2(Context context, BaseAdapter adapter) {
        super(context, adapter);

    }

    @Override
    public void onClick(View v) {
        //获取电器
        if (v.getTag() != null && v.getTag() instanceof Electric) {
            Electric electric = (Electric) v.getTag();
            String tag = electric.getElectricType();
            // Read only by the VRVAircond branch.
            int eid = electric.getElectricId();
            String url = "";
            // The IR check comes before any type test, so an IR device of any type sends
            // btnIndex=0 on its channel.
            if (electric.isIRDevice()) {
                url = "sendIR2cmd?eid=" + electric.getElectricId() + "&btnIndex=0" + "&channel=" + electric.getElectricZwavePort() + "&devId=" + electric.getEleDevid();
            } else if (("aircond2g".equals(tag))) {
                url = "airBoxOpen?nid=" + electric.getElectricNodeId() + "&eid=" + electric.getElectricId();
            } else if ("zxt110".equals(tag) || "ZXT110".equals(tag)) {
                url = "zxt110Open?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("alarm".equals(tag) || "JTB100806".equals(tag)) {
                url = "alarmOpen?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("standardswitchpanel".equals(tag)) {
                url = "basicOn?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("watervalve".equals(tag)) {
                url = "switchOn?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("aircond".equals(tag)) {
                url = "sendLearnedCmd?eid=" +
                        electric.getElectricId()
                        + "&channel=" + electric.getElectricZwavePort()
                        + "&btnIndex=0" + "&devId=" + electric.getEleDevid();
            } else if ("wifiProjector".equals(tag) || "wifiAir".equals(tag) || "wifiDVD".equals(tag) || "wifiTV".equals(tag) || "wifiFan".equals(tag) || "wifiDVB".equals(tag)) {
                url = DeviceRouter.buildPowerOnUrl(tag, electric.getElectricId(), electric.getEleDevid());
            } else if ("daikinPPanel".equals(tag)) {
                url = "daikinOpen?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("VRVAircond".equals(tag)) {
                // This branch addresses the device by electric id, sends Onoff=1 and carries no
                // devId.
                url = "VRVairPower?eid=" + eid + "&Onoff=1";
            } else if ("86TypeSocket".equals(tag)) {
                // bit takes the Z-Wave port and value is 0xFF (255). The same value is stored as
                // the status before the command is sent.
                url = String.format("setSwitch?nid=%d&bit=%d&value=%d&devId=%s", electric.getElectricNodeId(), electric.getElectricZwavePort(), 0xFF, electric.getEleDevid());
                electric.setElectricStatus(0xFF);
                controlWithStatus(electric, 0, url);
                return;
            } else if ("FT145k19".equals(tag)) {

                // Same setOn command as the default branch, but it goes through the status update
                // and early return instead of control.
                url = "setOn?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
                electric.setElectricStatus(0xFF);
                controlWithStatus(electric, 0, url);
                return;
            } else if ("commonCurtain".equals(tag)) {//通用型窗帘
                url = String.format("openCurtain?eid=%d&devId=%s", electric.getElectricId(), electric.getEleDevid());
            } else {
                url = "setOn?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            }
            // Reached by every branch except the two that return early.
            control(electric, url);
        }
    }

}
