/*
 * Reacts to a switch or checkbox being toggled for a device row. The checked state picks an on or
 * off command, and the Electric in the button's tag gets status 1 or 0. The adapter is told to
 * redraw, and the URL goes to the inherited controlWithStatus with a code of 0 for on and 1 for
 * off. buildOnCommand and buildOffCommand mirror each other branch for branch: they choose by
 * control type 3 first, then by device type, and fall back to setOn/setOff by node id. Both catch
 * exceptions and return whatever URL was built so far.
 */
package com.calletor.smarthomeforlinuxapp.control;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;

/**
 * 开关
 *
 */
public class ElectricToggleListener extends ElectricControlHandler implements CompoundButton.OnCheckedChangeListener {

    /**
     * Status written into the model: 1 after checking and 0 after unchecking. The switchSocket
     * branches also reassign it.
     */
    int switchState;
    /**
     * Passed as the second argument to controlWithStatus: 0 when turning on and 1 when turning
     * off, the inverse of switchState.
     */
    private int switchCode;
    /**
     * Kept here as well as passed to the superclass, so this class can call notifyDataSetChanged
     * directly.
     */
    private BaseAdapter adapter;

    public ElectricToggleListener(Context context, BaseAdapter adapter) {
        super(context, adapter);
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Buttons without an Electric tag are ignored.
        if (buttonView.getTag() != null && buttonView.getTag() instanceof Electric) {
            Electric electric = (Electric) buttonView.getTag();
            String tag = electric.getElectricType();
            String url;
            if (isChecked) {
                switchCode = 0;
                switchState = 1;
                url = buildOnCommand(electric);
            } else {
                switchCode = 1;
                switchState = 0;
                url = buildOffCommand(electric);
            }
            // The status is changed and the list redrawn before the command is handed off, so the
            // row shows the new state right away.
            electric.setElectricStatus(switchState);
            // A null adapter skips the redraw here.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            controlWithStatus(electric, switchCode, url);
        }
    }

    /**
     * 开启电器
     */
    private String buildOnCommand(Electric electric) {
        Log.i("桌面开启电器", electric.toString());
        String url = "";
        try {
            // Control type 3 is treated as IR and is tested before every type check. On sends
            // btnIndex=0; the off method sends btnIndex=1.
            boolean isIRBoolean = (electric.getControlType() == 3 ? true : false);
            if (isIRBoolean) {
                url = "sendIR2cmd?eid=" + electric.getElectricId() + "&channel=" + electric.getElectricZwavePort() + "&btnIndex=0" + "&devId=" + electric.getEleDevid();
            } else if (("aircond2g".equals(electric.getElectricType()))) {
                url = "airBoxOpen?nid=" + electric.getElectricNodeId() + "&eid=" + electric.getElectricId();
            } else if ("zxt110".equals(electric.getElectricType()) || "ZXT110".equals(electric.getElectricType())) {
                url = "zxt110Open?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("alarm".equals(electric.getElectricType()) || "JTB100806".equals(electric.getElectricType())) {
                url = "alarmOpen?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("standardswitchpanel".equals(electric.getElectricType())) {
                url = "basicOn?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("watervalve".equals(electric.getElectricType())) {
                url = "switchOn?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("aircond".equals(electric.getElectricType())) {
                // Learned command for the aircond type. Button index 0 means on here, and the off
                // method uses index 1.
                url = "sendLearnedCmd?eid=" +
                        electric.getElectricId() + "&channel=" + electric.getElectricZwavePort() + "&btnIndex=0" + "&devId=" + electric.getEleDevid();
            } else if ("wifiProjector".equals(electric.getElectricType()) || "wifiAir".equals(electric.getElectricType())) {
                url = DeviceRouter.buildPowerOnUrl(electric.getElectricType(), electric.getElectricId(), electric.getEleDevid());
            } else if ("curtain".equals(electric.getElectricType())) {
                // Curtain toggles map to plain setOn, and to setOff in the off method.
                url = "setOn?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("daikinPPanel".equals(electric.getElectricType())) {
                url = "daikinOpen?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else {
                // switchSocket also sets status 1 and redraws, then uses the shared setOn
                // fallback.
                if ("switchSocket".equals(electric.getElectricType())) {
                    switchState = 1;
                    electric.setElectricStatus(switchState);
                    adapter.notifyDataSetChanged();
                }
                url = "setOn?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 关闭电器
     */
    private String buildOffCommand(Electric electric) {
        // Mirrors buildOnCommand with the same branches in the same order, each sending the close,
        // off or btnIndex=1 form.
        String url = "";
        try {
            boolean isIRBoolean = (electric.getControlType() == 3 ? true : false);
            if (isIRBoolean) {
                url = "sendIR2cmd?eid=" + electric.getElectricId() + "&channel=" + electric.getElectricZwavePort() + "&btnIndex=1" + "&devId=" + electric.getEleDevid();
            } else if (("aircond2g".equals(electric.getElectricType()))) {
                url = "airBoxClose?nid=" + electric.getElectricNodeId() + "&eid=" + electric.getElectricId();
            } else if ("zxt110".equals(electric.getElectricType()) || "ZXT110".equals(electric.getElectricType())) {
                url = "zxt110Close?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("alarm".equals(electric.getElectricType()) || "JTB100806".equals(electric.getElectricType())) {
                url = "alarmClose?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("standardswitchpanel".equals(electric.getElectricType())) {
                url = "basicOff?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("watervalve".equals(electric.getElectricType())) {
                url = "switchOff?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("aircond".equals(electric.getElectricType())) {
                url = "sendLearnedCmd?eid=" +
                        electric.getElectricId() + "&channel=" + electric.getElectricZwavePort() + "&btnIndex=1" + "&devId=" + electric.getEleDevid();
            } else if ("wifiProjector".equals(electric.getElectricType()) || "wifiAir".equals(electric.getElectricType())) {
                url = DeviceRouter.buildPowerOffUrl(electric.getElectricType(), electric.getElectricId(), electric.getEleDevid());
            } else if ("curtain".equals(electric.getElectricType())) {
                url = "setOff?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else if ("daikinPPanel".equals(electric.getElectricType())) {
                url = "daikinClose?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            } else {
                // switchSocket sets status 0 and redraws, then uses the shared setOff fallback.
                if ("switchSocket".equals(electric.getElectricType())) {


                    switchState = 0;
                    electric.setElectricStatus(switchState);
                    adapter.notifyDataSetChanged();
                }
                url = "setOff?nid=" + electric.getElectricNodeId() + "&devId=" + electric.getEleDevid();
            }
            url = url + "&devId=" + electric.getEleDevid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }


}
