/*
 * Turns a row's toggle into a control call. The new checked state sets previousStatus and
 * switchStatus on the activity and picks which activity helper runs. After that, the row's model
 * status is updated.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.widget.CompoundButton;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;

final class ElectricSwitchCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ElectricActivity activity;

  ElectricSwitchCheckedListener(ElectricActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    LogUtil.logInfo("事件", "onCheckedChangeListener");
    // Android calls this for setChecked as well as for taps. The tag must hold the row index.
    int position = Integer.parseInt(button.getTag().toString());
    if ((this.activity.electricAdapter != null) && (position < this.activity.electricAdapter.electrics.size()))
    {
      int isFailed = this.activity.electricAdapter.electrics.get(position).getElectricIsFailed();
      this.activity.controlPosition = position;
      // Checked means previous 0 and target 1, and unchecked is the reverse. These use 0/1 rather
      // than the 0/255 of the button handlers.
      if (isChecked)
      {
        this.activity.previousStatus = 0;
        this.activity.switchStatus = 1;
        ElectricActivity.access$2400(this.activity, position, isFailed);
      }
      else
      {
        this.activity.previousStatus = 1;
        this.activity.switchStatus = 0;
        ElectricActivity.access$5900(this.activity, position, isFailed);
      }
      // The model status changes only after the helper returns, so it still holds the old value
      // while the helper runs.
      this.activity.electricAdapter.electrics.get(position).setElectricStatus(this.activity.switchStatus);
    }
  }
}
