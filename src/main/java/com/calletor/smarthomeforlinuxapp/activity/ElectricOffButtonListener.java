/*
 * Turns off one device row. The index in the button's tag selects both the Electric model and the
 * JSON record at the same index in electricJson, so the two lists are assumed to stay aligned.
 * ControlType and ElectricType choose an off command, which goes to ElectricActivity.sendControl
 * with the row's failure flag. Every valid click records the row in controlPosition. Only the
 * 86TypeSocket and fallback branches also set previousStatus and switchStatus.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ElectricOffButtonListener
  implements View.OnClickListener
{
  final ElectricActivity activity;

  ElectricOffButtonListener(ElectricActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    LogUtil.logInfo("事件", "offBtnOnClickListener");
    int position = Integer.parseInt(view.getTag().toString());
    // If the adapter is missing or the index is not below the list size, the click does nothing.
    if ((this.activity.electricAdapter != null) && (position < this.activity.electricAdapter.electrics.size()))
    {
      Electric electric = this.activity.electricAdapter.electrics.get(position);
      int isFailed = electric.getElectricIsFailed();
      this.activity.controlPosition = position;
      JSONObject json = (JSONObject)this.activity.electricJson.opt(position);
      try
      {
        // A missing or blank ControlType counts as 0. A non-numeric one makes getInt throw, and
        // the click ends in the catch block with no command sent.
        int controlType = !json.optString("ControlType").trim().equals("") ? json.getInt("ControlType") : 0;
        int electricId = !json.isNull("ElectricID") ? json.getInt("ElectricID") : 0;
        String type = json.getString("ElectricType");
        String command;
        // ControlType 3 is tested first, so it overrides any ElectricType match below. Type
        // comparisons are case-sensitive, which is why both zxt110 spellings are listed.
        if (controlType == 3) {
          command = "sendIR2cmd?eid=" + json.getString("ElectricID") + "&channel=" + json.getString("ZWavePort") + "&btnIndex=1";
        } else if ("aircond2g".equals(json.getString("ElectricType"))) {
          command = "airBoxClose?nid=" + json.getString("NodeId") + "&eid=" + json.getString("ElectricID");
        } else if (("zxt110".equals(json.getString("ElectricType"))) || ("ZXT110".equals(json.getString("ElectricType")))) {
          command = "zxt110Close?nid=" + json.getString("NodeId");
        } else if (("alarm".equals(json.getString("ElectricType"))) || ("JTB100806".equals(json.getString("ElectricType")))) {
          command = "alarmClose?nid=" + json.getString("NodeId");
        } else if ("aircond".equals(json.getString("ElectricType"))) {
          command = "sendLearnedCmd?eid=" + json.getString("ElectricID") + "&channel=" + json.getString("ZWavePort") + "&btnIndex=1";
        } else if (("wifiProjector".equals(json.getString("ElectricType"))) || ("wifiAir".equals(json.getString("ElectricType")))) {
          json.getString("ElectricType");
          command = "wifiBtnPower?eid=" + json.getInt("ElectricID") + "&onoff=0";
        } else if ("standardswitchpanel".equals(json.getString("ElectricType"))) {
          command = "basicOff?nid=" + json.getString("NodeId");
        } else if ("watervalve".equals(json.getString("ElectricType"))) {
          command = "switchOff?nid=" + json.getString("NodeId");
        } else if ("curtain".equals(json.get("ElectricType"))) {
          command = "setOff?nid=" + json.getString("NodeId");
        } else if ("daikinPPanel".equals(json.get("ElectricType"))) {
          command = "daikinClose?nid=" + json.getString("NodeId");
        } else if ("VRVAircond".equals(type)) {
          command = "VRVairPower?eid=" + electricId + "&Onoff=0";
        } else if ("86TypeSocket".equals(type)) {
          // Unlike the other branches, node and port come from the Electric model, not the JSON.
          // Node 7 and port 2 give setSwitch?nid=7&bit=2&value=0.
          command = String.format("setSwitch?nid=%d&bit=%d&value=%d", Integer.valueOf(electric.getElectricNodeId()), Integer.valueOf(electric.getElectricZwavePort()), Integer.valueOf(0));
          this.activity.previousStatus = 255;
          this.activity.switchStatus = 0;
        } else {
          // switchSocket rows are marked off in the list and redrawn before the command is sent.
          if ("switchSocket".equals(json.getString("ElectricType")))
          {
            this.activity.switchStatus = 0;
            this.activity.electricAdapter.electrics.get(position).setElectricStatus(this.activity.switchStatus);
            this.activity.electricAdapter.notifyDataSetChanged();
          }
          this.activity.previousStatus = 255;
          this.activity.switchStatus = 0;
          // Any type not matched above falls back to setOff, so NodeId 5 gives setOff?nid=5.
          command = "setOff?nid=" + json.getString("NodeId");
        }
        // devId is appended here for every branch, so setOff?nid=5 becomes setOff?nid=5&devId=abc.
        String fullCommand = command + "&devId=" + electric.getEleDevid();
        this.activity.sendControl(fullCommand, isFailed);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
