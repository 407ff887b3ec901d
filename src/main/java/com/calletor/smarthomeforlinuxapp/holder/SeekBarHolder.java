/*
 * Holder for a slider row. initViews finds the seek bar and its two end labels, bind sets the
 * bar's range and position from the device status, and setLabels picks the end captions by device
 * type. setSeekListener attaches the change listener and tags the bar with the row position.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class SeekBarHolder extends BaseElectricHolder {
    private SeekBar seekBar;
    private TextView onLabel;
    private TextView offLabel;

    public SeekBarHolder(View view) {
        super(view);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFail, Context context) {
        super.bind(electrics, position, isNotFail, context);
        // The range is 0 to 99 for commonCurtain and 0 to 100 for every other type.
        if (seekBar != null) {
            Electric currentElectric = electrics.get(position);
            if (currentElectric.getElectricType().equals("commonCurtain")) {
                seekBar.setMax(99);
            } else {
                seekBar.setMax(100);
            }

            // Status above 100 is pinned at 100, and SeekBar clamps that to its max, so a
            // commonCurtain at 130 shows 99.
            if (currentElectric.getElectricStatus() > 100) {
                seekBar.setProgress(100);
            } else {
                // SolaVoicerReceiver status is scaled by 20/3 in integer arithmetic, multiplying
                // first. Status 15 gives 15*20/3 = 100 and status 6 gives 40, while status 1 is
                // mapped to 0 instead of 6.
                if (currentElectric.getElectricType().equals("SolaVoicerReceiver")) {
                    int status = electrics.get(position).getElectricStatus();
                    int displayProgress = (status == 1) ? 0 : (status * 20 / 3);
                    seekBar.setProgress(displayProgress);
                } else {
                    seekBar.setProgress(currentElectric.getElectricStatus());
                }
            }
        }
    }

    /**
     * Compares electricType exactly, and any unlisted type falls back to on/off. Both labels are
     * used without null checks, so initViews must have found tv_on and tv_off. SLMWA-S002F puts up
     * on the off label and down on the on label, the reverse of the rollershutter group.
     */
    public void setLabels(Context context, String electricType) {
        // 根据具体类型设置标签文本
        if (electricType.equals("autowindow")) {
            onLabel.setText(context.getString(R.string.ele_off));
            offLabel.setText(context.getString(R.string.ele_on));
        } else if (electricType.equals("rollershutter")
                || electricType.equals("hanger")
                || electricType.equals("eleTurndoor")
                || electricType.equals("lockgate")
                || electricType.equals("cagelifter")) {
            onLabel.setText(context.getString(R.string.ele_up));
            offLabel.setText(context.getString(R.string.ele_down));
        } else if (electricType.equals("curtain")
                || electricType.equals("curtain2g")
                || electricType.equals("commonCurtain")) {
            onLabel.setText(context.getString(R.string.ele_on));
            offLabel.setText(context.getString(R.string.ele_he));
        } else if (electricType.equals("multidimmer") || electricType.equals("DoubleControlDimmer1")) {
            onLabel.setText(context.getString(R.string.ele_off));
            offLabel.setText(context.getString(R.string.ele_on));
        } else if (electricType.equals("SolaVoicerReceiver")) {
            onLabel.setText(context.getString(R.string.ele_voice_down));
            offLabel.setText(context.getString(R.string.ele_voice_up));
        } else if (electricType.equals("SLMWA-S002F")) {
            offLabel.setText(context.getString(R.string.ele_up));
            onLabel.setText(context.getString(R.string.ele_down));
        } else {
            onLabel.setText(context.getString(R.string.ele_on));
            offLabel.setText(context.getString(R.string.ele_off));
        }
    }


    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        onLabel = (TextView) view.findViewById(R.id.tv_on);
        offLabel = (TextView) view.findViewById(R.id.tv_off);
        return this;
    }

    /**
     * The position tag lets one change listener shared by all rows call seekBar.getTag() to find
     * the device.
     */
    public void setSeekListener(SeekBar.OnSeekBarChangeListener listener, int position) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
            seekBar.setTag(position);
        }
    }
}
