/*
 * Turns on one device row and mirrors the off handler. The tag index selects the Electric model
 * and the matching electricJson record. ControlType and ElectricType then choose an on command,
 * which ElectricActivity.sendControl receives along with the row's failure flag. Most branches
 * append devId themselves instead of in one final step. controlPosition is set on every valid
 * click, while previousStatus and switchStatus are set only in the 86TypeSocket and fallback
 * branches.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ElectricOnButtonListener
  implements View.OnClickListener
{
  final ElectricActivity activity;

  ElectricOnButtonListener(ElectricActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    LogUtil.logInfo("事件", "onBtnOnClickListener");
    int position = Integer.parseInt(view.getTag().toString());
    if ((this.activity.electricAdapter != null) && (position < this.activity.electricAdapter.electrics.size()))
    {
      Electric electric = this.activity.electricAdapter.electrics.get(position);
      int isFailed = electric.getElectricIsFailed();
      this.activity.controlPosition = position;
      JSONObject json = (JSONObject)this.activity.electricJson.opt(position);
      try
      {
        String type = json.getString("ElectricType");
        // A missing or JSON-null ElectricID becomes 0. Only the VRVAircond branch uses this value.
        int electricId = !json.isNull("ElectricID") ? json.getInt("ElectricID") : 0;
        // A blank or absent ControlType is 0. A non-numeric value throws JSONException, which is
        // caught below, and nothing is sent.
        int controlType = !json.optString("ControlType").trim().equals("") ? json.getInt("ControlType") : 0;
        String command;
        // ControlType 3 takes precedence over every ElectricType test. It sends btnIndex 0, where
        // the off handler sends 1.
        if (controlType == 3) {
          command = "sendIR2cmd?eid=" + json.getString("ElectricID") + "&channel=" + json.getString("ZWavePort") + "&btnIndex=0&devId=" + electric.getEleDevid();
        } else if ("aircond2g".equals(json.getString("ElectricType"))) {
          command = "airBoxOpen?nid=" + json.getString("NodeId") + "&eid=" + json.getString("ElectricID");
        } else if (("zxt110".equals(type)) || ("ZXT110".equals(type))) {
          command = "zxt110Open?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
        } else if (("alarm".equals(type)) || ("JTB100806".equals(type))) {
          command = "alarmOpen?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
        } else if ("standardswitchpanel".equals(json.getString("ElectricType"))) {
          command = "basicOn?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
        } else if ("watervalve".equals(json.getString("ElectricType"))) {
          command = "switchOn?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
        } else if ("aircond".equals(type)) {
          command = "sendLearnedCmd?eid=" + json.getString("ElectricID") + "&channel=" + json.getString("ZWavePort") + "&btnIndex=0&devId=" + electric.getEleDevid();
        } else if (("wifiProjector".equals(type)) || ("wifiAir".equals(type))) {
          json.getString("ElectricType");
          // For wifiProjector and wifiAir, DeviceRouter builds the URL from ElectricID and devId
          // instead of the URL being assembled inline.
          command = DeviceRouter.buildPowerOnUrl(null, json.getInt("ElectricID"), electric.getEleDevid());
        } else if ("curtain".equals(type)) {
          command = "setOn?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
        } else if ("daikinPPanel".equals(type)) {
          command = "daikinOpen?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
        } else if ("VRVAircond".equals(type)) {
          command = "VRVairPower?eid=" + electricId + "&Onoff=1&devId=" + electric.getEleDevid();
        } else if ("86TypeSocket".equals(type)) {
          // The previous state is recorded as 0 and the target as 255. With nid 7 and bit 2 this
          // yields setSwitch?nid=7&bit=2&value=255&devId=abc.
          this.activity.previousStatus = 0;
          this.activity.switchStatus = 255;
          command = String.format("setSwitch?nid=%d&bit=%d&value=%d&devId=%s", Integer.valueOf(electric.getElectricNodeId()), Integer.valueOf(electric.getElectricZwavePort()), Integer.valueOf(255), electric.getEleDevid());
        } else {
          // switchSocket rows show status 1 in the list and are redrawn before the command goes
          // out. The next lines then set switchStatus to 255.
          if ("switchSocket".equals(type))
          {
            this.activity.switchStatus = 1;
            this.activity.electricAdapter.electrics.get(position).setElectricStatus(this.activity.switchStatus);
            this.activity.electricAdapter.notifyDataSetChanged();
          }
          this.activity.previousStatus = 0;
          this.activity.switchStatus = 255;
          command = "setOn?nid=" + json.getString("NodeId") + "&devId=" + electric.getEleDevid();
        }
        // A JSON lookup failure anywhere above skips this call entirely.
        this.activity.sendControl(command, isFailed);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
