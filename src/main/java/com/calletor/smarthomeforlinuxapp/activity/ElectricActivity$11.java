package com.calletor.smarthomeforlinuxapp.activity;

import android.widget.CompoundButton;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;

/**
 * Handles a row's on/off toggle. Unlike the button handlers, it records status as 0 and 1, not 0
 * and 255.
 */
final class ElectricActivity$11
  implements CompoundButton.OnCheckedChangeListener
{
  final ElectricActivity this$0;

  ElectricActivity$11(ElectricActivity activity)
  {
    this.this$0 = activity;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    LogUtil.logInfo("事件", "onCheckedChangeListener");
    int position = Integer.parseInt(button.getTag().toString());
    // Skips the event when there is no adapter or the tagged index is not below the list size.
    if ((this.this$0.electricAdapter != null) && (position < this.this$0.electricAdapter.electrics.size()))
    {
      int isFailed = this.this$0.electricAdapter.electrics.get(position).getElectricIsFailed();
      this.this$0.controlPosition = position;
      if (isChecked)
      {
        // previousStatus keeps the state before the toggle and switchStatus the requested one.
        this.this$0.previousStatus = 0;
        this.this$0.switchStatus = 1;
        ElectricActivity.access$2400(this.this$0, position, isFailed);
      }
      else
      {
        this.this$0.previousStatus = 1;
        this.this$0.switchStatus = 0;
        ElectricActivity.access$5900(this.this$0, position, isFailed);
      }
      // The row's status is updated after the call returns, without waiting for a device reply.
      this.this$0.electricAdapter.electrics.get(position).setElectricStatus(this.this$0.switchStatus);
    }
  }
}
