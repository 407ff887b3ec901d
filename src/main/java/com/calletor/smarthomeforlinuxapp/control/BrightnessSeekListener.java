/*
 * Turns the end of a seek-bar drag into one device command. The progress at touch start is
 * remembered. On release, the Electric in the bar's tag picks a command format by its type, its
 * status is set to the final progress, and the URL plus the start value go to the inherited
 * controlWithStatus. Nothing is sent while the thumb is moving.
 */
package com.calletor.smarthomeforlinuxapp.control;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import com.calletor.smarthomeforlinuxapp.model.Electric;

public class BrightnessSeekListener extends ElectricControlHandler implements SeekBar.OnSeekBarChangeListener {
    /**
     * Overwritten at the start of each drag and read when that drag is released.
     */
    private int startProgress;

    public BrightnessSeekListener(Context context, BaseAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //获取电器
        if (seekBar.getTag() != null && seekBar.getTag() instanceof Electric) {
            Electric electric = (Electric) seekBar.getTag();
            String tag = electric.getElectricType();
            String url = "";
            int seekBarNum = seekBar.getProgress();
            if (tag.equals("curtain")) {
                // Curtain position is capped at 99, so a bar at 100 sends val=99.
                if (seekBarNum > 99) {
                    seekBarNum = 99;
                }
                url = "curtainPos?nid=" + electric.getElectricNodeId() + "&val=" + seekBarNum + "&g=1" + "&devId=" + electric.getEleDevid();
            } else if (tag.equals("multidimmer")) {
                url = "setLightness?nid=" + electric.getElectricNodeId() + "&value=" + seekBarNum + "&devId=" + electric.getEleDevid();
            } else if (tag.equals("SolaVoicerReceiver")) {
                // Scales progress to a volume level and truncates it. A progress of 50 gives 7.5,
                // which is sent as 7. Progress 0 to 6 gives 0, which is raised to 1, so the lowest
                // level sent is 1.
                int sv = (int) (seekBarNum * 0.15);
                sv = sv == 0 ? 1 : sv;
                url = "setSoundVolume?nid=" + electric.getElectricNodeId() + "&sv=" + sv + "&devId=" + electric.getEleDevid();
            } else if (tag.equals("DoubleControlDimmer1")) {
                url = "SetDCD?nid=" + electric.getElectricNodeId() + "&value=" + seekBarNum + "&devId=" + electric.getEleDevid();
            } else if (tag.equals("SLMWA-S002F")) {
                url = "switchAllSet?nid=" + electric.getElectricNodeId() + "&value=" + seekBarNum + "&devId=" + electric.getEleDevid();
            } else if (tag.equals("commonCurtain")) {
                // This type is addressed by electric id rather than node id.
                url = String.format("setCurtainPos?eid=%d&value=%d&devId=%s", electric.getElectricId(), seekBarNum, electric.getEleDevid());
            } else {
                url = "setPosition?nid=" + electric.getElectricNodeId() + "&value=" + seekBarNum + "&devId=" + electric.getEleDevid();
            }
            // Stores seekBarNum, which is capped for curtains but not scaled for the volume
            // receiver.
            electric.setElectricStatus(seekBarNum);
            controlWithStatus(electric, startProgress, url);
        }
    }
}
