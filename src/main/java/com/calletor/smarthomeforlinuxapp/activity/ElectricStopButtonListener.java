/*
 * Sends a stop command for the row given by the button's tag index through
 * ElectricActivity.sendControl, after recording that row in controlPosition.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ElectricStopButtonListener
  implements View.OnClickListener
{
  final ElectricActivity activity;

  ElectricStopButtonListener(ElectricActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    LogUtil.logInfo("事件", "stopBtnOnClickListener");
    int position = Integer.parseInt(view.getTag().toString());
    // A missing adapter or an out-of-range index leaves the click with no effect.
    if ((this.activity.electricAdapter != null) && (position < this.activity.electricAdapter.electrics.size()))
    {
      Electric electric = this.activity.electricAdapter.electrics.get(position);
      int isFailed = electric.getElectricIsFailed();
      this.activity.controlPosition = position;
      JSONObject json = (JSONObject)this.activity.electricJson.opt(position);
      try
      {
        // The SLMWA-W001F check reads the type from the Electric model, not the JSON, and sends
        // switchAllSet with value 255 and the model's node id. Every other type sends setStopRun
        // with NodeId from the JSON record, for example setStopRun?nid=5&devId=abc.
        String command = electric.getElectricType().equals("SLMWA-W001F")
            ? String.format("switchAllSet?nid=%d&value=%d&devId=%s", Integer.valueOf(electric.getElectricNodeId()), Integer.valueOf(255), electric.getEleDevid())
            : "setStopRun?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
        this.activity.sendControl(command, isFailed);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
