/*
 * Handles a tap on one switch of a sub-device in ElectricActivity's device list, where a row's
 * Electric holds a list of sub-devices from getSlltcList. The tag picks the row, the sub-device
 * and the switch. The command goes to the parent row's node and devId, with the sub-device's
 * failure flag. It toggles: a status above 0 is sent value 0, any other 255. The new state is
 * written into the model at once and the list redrawn.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;

final class SlltcLampSwitchClickListener
  implements View.OnClickListener
{
  final ElectricActivity activity;

  SlltcLampSwitchClickListener(ElectricActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    LogUtil.logInfo("事件", "multilampSwitchOnClickListener");
    // Tag is "position:slltcPosition:bit"
    String[] parts = view.getTag().toString().split(":");
    if (parts.length == 3)
    {
      // The three indexes are stored on the activity before the row is checked, so they change
      // even when the tap is then dropped.
      this.activity.controlPosition = Integer.parseInt(parts[0]);
      this.activity.slltcPosition = Integer.parseInt(parts[1]);
      this.activity.controlBit = Integer.parseInt(parts[2]);
      if ((this.activity.electricAdapter != null) && (this.activity.controlPosition < this.activity.electricAdapter.electrics.size()))
      {
        Electric electric = this.activity.electricAdapter.electrics.get(this.activity.controlPosition);
        Electric subElectric = electric.getSlltcList().get(this.activity.slltcPosition);
        String electricType = subElectric.getElectricType();
        int nodeId = electric.getElectricNodeId();
        ArrayList mulitList = subElectric.getMulitList();
        int isFailed = subElectric.getElectricIsFailed();
        String eleDevid = electric.getEleDevid();
        String command;
        // Any type containing DoublePanel, such as DoublePanel2, sends SetDCP; every other type
        // sends setSwitch.
        if (electricType.contains("DoublePanel")) {
          command = "SetDCP";
        } else {
          command = "setSwitch";
        }
        // multilamp and plain DoublePanel sub-devices count as one switch: their own status and
        // ZWave port are used and the tag's switch index is ignored.
        if ((electricType.equals("multilamp")) || (electricType.equals("DoublePanel")))
        {
          if (subElectric.getElectricStatus() <= 0)
          {
            this.activity.sendControl(command + "?nid=" + nodeId + "&bit=" + subElectric.getElectricZwavePort() + "&value=255&devId=" + eleDevid, isFailed);
            this.activity.previousStatus = 0;
            this.activity.switchStatus = 255;
          }
          else
          {
            this.activity.sendControl(command + "?nid=" + nodeId + "&bit=" + subElectric.getElectricZwavePort() + "&value=0&devId=" + eleDevid, isFailed);
            this.activity.previousStatus = 255;
            this.activity.switchStatus = 0;
          }
          this.activity.electricAdapter.electrics.get(this.activity.controlPosition).getSlltcList().get(this.activity.slltcPosition).setElectricStatus(this.activity.switchStatus);
        }
        else
        {
          // Other types toggle one entry of their MultiElectric list; e.g. tag 0:2:1 on a
          // DoublePanel2 sub-device sends SetDCP for the port of entry 1.
          if (((MultiElectric)mulitList.get(this.activity.controlBit)).getEleStatus() <= 0)
          {
            this.activity.sendControl(command + "?nid=" + nodeId + "&bit=" + ((MultiElectric)mulitList.get(this.activity.controlBit)).getElePort() + "&value=255&devId=" + eleDevid, isFailed);
            this.activity.previousStatus = 0;
            this.activity.switchStatus = 255;
          }
          else
          {
            this.activity.sendControl(command + "?nid=" + nodeId + "&bit=" + ((MultiElectric)mulitList.get(this.activity.controlBit)).getElePort() + "&value=0&devId=" + eleDevid, isFailed);
            this.activity.previousStatus = 255;
            this.activity.switchStatus = 0;
          }
          this.activity.electricAdapter.electrics.get(this.activity.controlPosition).getSlltcList().get(this.activity.slltcPosition).getMulitList().get(this.activity.controlBit).setEleStatus(this.activity.switchStatus);
        }
        this.activity.electricAdapter.notifyDataSetChanged();
      }
    }
  }
}
