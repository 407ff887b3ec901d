/*
 * Sends a command when the user releases a seek bar for a sub-entry of an electric row. The tag
 * has the form electricPos:multiPos, so "1:3" means row 1, sub-list entry 3. The row supplies the
 * node id and device id, and the sub-entry supplies the type and port. previousStatus, saved at
 * touch start, restores the bar when the row is missing.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.widget.SeekBar;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.Electric;

/**
 * 子设备调光、卷帘的控制，直接传的value值
 */
final class PositionSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ElectricActivity activity;

    PositionSeekBarListener(ElectricActivity electricActivity) {
        this.activity = electricActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Remembered so the bar can snap back on release.
        activity.previousStatus = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.logInfo("事件", "seekBarChangeListener");
        //标签为electricPos:multiPos
        String[] controlTag = seekBar.getTag().toString().split(":");
        // A tag that doesn't split into exactly two parts is ignored.
        if (controlTag.length == 2) {
            int electricProgress = seekBar.getProgress();
            // Both indices are written to the shared activity fields before the row is checked.
            activity.controlPosition = Integer.parseInt(controlTag[0]);
            activity.slltcPosition = Integer.parseInt(controlTag[1]);
            if (activity.electricAdapter != null && activity.controlPosition < activity.electricAdapter.electrics.size()) {
                Electric electric = activity.electricAdapter.electrics.get(activity.controlPosition);
                Electric slltc = electric.getSlltcList().get(activity.slltcPosition);
                int status = electric.getElectricIsFailed();
                activity.switchStatus = electricProgress;
                int nodeId = electric.getElectricNodeId();
                String eleDevid = electric.getEleDevid();

                String type = slltc.getElectricType();

                // multidimmer and rollershutter send with the sub-entry's port as bit. Other types
                // send nothing, but the new value is still stored on the sub-entry below.
                if (type.equals("multidimmer")) {
                    activity.sendControl("setBitLightness?nid=" + nodeId + "&bit="+slltc.getElectricZwavePort()+"&value=" + activity.switchStatus + "&devId=" + eleDevid, status);
                } else if (type.equals("rollershutter")) {
                    activity.sendControl("setSwitch?nid=" + nodeId+"&bit="+slltc.getElectricZwavePort()+"&value="+electricProgress+"&devId="+eleDevid, status);
                }

                slltc.setElectricStatus(activity.switchStatus);
            } else {
                seekBar.setProgress(activity.previousStatus);
            }
        }
    }
}
