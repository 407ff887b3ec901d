/*
 * Sends a power command for one device row, chosen by the index in the button's tag. The Electric
 * model supplies devId and the failure flag. The matching electricJson record supplies the ID,
 * port and type. The row is stored in controlPosition, but previousStatus and switchStatus are
 * left unchanged.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ElectricPowerButtonListener
  implements View.OnClickListener
{
  final ElectricActivity activity;

  ElectricPowerButtonListener(ElectricActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    LogUtil.logInfo("事件", "powerOnClickListener");
    int position = Integer.parseInt(view.getTag().toString());
    // A null adapter or an index at or past the list size makes the click a no-op.
    if ((this.activity.electricAdapter != null) && (position < this.activity.electricAdapter.electrics.size()))
    {
      this.activity.controlPosition = position;
      Electric electric = this.activity.electricAdapter.electrics.get(position);
      int isFailed = electric.getElectricIsFailed();
      JSONObject json = (JSONObject)this.activity.electricJson.opt(position);
      LogUtil.logInfo("powerListener:", json.toString());
      try
      {
        // ElectricID is required here. A missing value throws JSONException, and the click sends
        // nothing.
        int electricId = json.getInt("ElectricID");
        String eleDevid = electric.getEleDevid();
        // A null or absent ZWavePort becomes channel 0.
        int channel = !json.isNull("ZWavePort") ? json.getInt("ZWavePort") : 0;
        String type = json.getString("ElectricType");
        int controlType = !json.optString("ControlType").trim().equals("") ? json.getInt("ControlType") : 0;
        // ControlType 3 uses the IR2 power command with channel fixed at -1. The four wifi types
        // go through DeviceRouter, and all others use sendPowerCmd.
        if (controlType == 3) {
          this.activity.sendControl("sendIR2PowerCmd?eid=" + electricId + "&channel=-1&devId=" + eleDevid, isFailed);
        } else if ((!type.equals("wifiDVD")) && (!type.equals("wifiFan")) && (!type.equals("wifiDVB")) && (!type.equals("wifiTV"))) {
          // eid 12, channel 3 and devId d1 produce sendPowerCmd?eid=12&channel=3&devId=d1.
          this.activity.sendControl("sendPowerCmd?eid=" + electricId + "&channel=" + channel + "&devId=" + eleDevid, isFailed);
        } else {
          this.activity.sendControl(DeviceRouter.buildPowerOnUrlAlt(null, electricId, eleDevid), isFailed);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
