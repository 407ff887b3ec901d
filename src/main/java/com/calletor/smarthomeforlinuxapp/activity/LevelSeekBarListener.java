/*
 * Sends a level command when the user releases a seek bar in the electric list. The bar's tag
 * holds the row index. On release, the row's Electric and its JSON entry in electricJson supply
 * the node id, type and device id, and the type picks the command path. onStartTrackingTouch runs
 * first, so previousStatus can restore the bar if the row is gone. The value sent is kept in
 * switchStatus and on the row's Electric.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.widget.SeekBar;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电器调光，用seekBar调节亮暗时的事件，SolaVoicerReceiver在这里调节
 */
final class LevelSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ElectricActivity activity;

    LevelSeekBarListener(ElectricActivity electricActivity) {
        this.activity = electricActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Saved so that a release on a missing row can snap the bar back.
        activity.previousStatus = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.logInfo("事件", "seekBarChangeListener");
        int electricProgress = seekBar.getProgress();
        String controlTag = seekBar.getTag().toString();

        int pos = Integer.parseInt(controlTag);
        // With no adapter, or an index past the end of the list, no command is sent and the bar
        // returns to its value from touch start.
        if (activity.electricAdapter == null || pos >= activity.electricAdapter.electrics.size()) {
            seekBar.setProgress(activity.previousStatus);
        } else {
            Electric electric = activity.electricAdapter.electrics.get(pos);
            int status = electric.getElectricIsFailed();
            activity.controlPosition = pos;
            activity.switchStatus = electricProgress;
            JSONObject obj = (JSONObject) activity.electricJson.opt(pos);
            String nodeId = null;
            // 电器类型
            String electricType = null;
            String eleDevid = null;
            try {
                // A missing key is only printed, and the values after it in this block are then
                // not read.
                nodeId = obj.getString("NodeId");
                electricType = obj.getString("ElectricType");
                eleDevid = electric.getEleDevid();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The type selects the endpoint: multidimmer, SolaVoicerReceiver, DoubleControlDimmer1
            // and SLMWA-S002F each have their own, and any other type goes to setPosition. Every
            // path passes the electric's failure status to sendControl.
            if (electricType.equals("multidimmer")) {
                activity.sendControl("setLightness?nid=" + nodeId + "&value=" + activity.switchStatus + "&devId=" + eleDevid, status);
            } else if (electricType.equals("SolaVoicerReceiver")) {
                //SolaVoicerReceiver音量控制，参数值为0 - 15
                float solaVoicerReceiverSV = (float) Math.floor((activity.switchStatus * 3) / 20f + 0.5);

                // Scaling multiplies by 3/20 and rounds half up, so progress 50 gives floor(7.5 +
                // 0.5) = 8. A result of 16 is clamped to 15.
                if (solaVoicerReceiverSV == 16) {
                    solaVoicerReceiverSV = 15;
                } else {
                    solaVoicerReceiverSV = (float) Math.floor((activity.switchStatus * 3) / 20f + 0.5);
                }

                // From here on switchStatus holds the scaled volume, so both the command and the
                // value stored below use it rather than the raw progress.
                activity.switchStatus = (int) solaVoicerReceiverSV;

                //发送控制
                activity.sendControl("setSoundVolume?nid=" + nodeId + "&sv=" + activity.switchStatus + "&devId=" + eleDevid, status);

            } else if (electricType.equals("DoubleControlDimmer1")) {
                    activity.sendControl("SetDCD?nid=" + nodeId + "&value=" + activity.switchStatus + "&devId=" + eleDevid, status);
            } else if (electricType.equals("SLMWA-S002F")){
                activity.sendControl("switchAllSet?nid=" + nodeId + "&value=" + activity.switchStatus + "&devId=" + eleDevid, status);
            } else {
                activity.sendControl("setPosition?nid=" + nodeId + "&value=" + activity.switchStatus + "&devId=" + eleDevid, status);
            }
            // Records the value just sent on the row's Electric. For the volume type, this is the
            // scaled value.
            activity.electricAdapter.electrics.get(pos).setElectricStatus(activity.switchStatus);
        }
    }
}
