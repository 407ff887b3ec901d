/*
 * Handles a tap on one switch of a multi-switch row in ElectricActivity's device list. The view's
 * tag names the row and the switch within it. The row's Electric model and its JSON entry in the
 * activity's electricJson choose the command string that sendControl sends. The tap toggles: a
 * switch whose status is above 0 is sent value 0 (or setOff), any other 255 (or setOn). The row,
 * the switch, the old status and the new status go into the activity's shared fields, the model
 * takes the new status at once and the list is redrawn.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.view.View;

import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class MultiLampSwitchClickListener
  implements View.OnClickListener
{
  final ElectricActivity activity;

  MultiLampSwitchClickListener(ElectricActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    LogUtil.logInfo("事件", "multilampSwitchOnClickListener");
    // Tag is "position:bit"
    String[] parts = view.getTag().toString().split(":");
    // Any tag without exactly two parts is ignored.
    if (parts.length == 2)
    {
      int position = Integer.parseInt(parts[0]);
      // With no adapter yet, or a row past the end of the adapter's list, the tap is dropped.
      if ((this.activity.electricAdapter != null) && (position < this.activity.electricAdapter.electrics.size()))
      {
        Electric electric = this.activity.electricAdapter.electrics.get(position);
        LogUtil.logInfo("ElectricActivity:", electric.getElectricName() + "/i:" + position + "/eleType:" + electric.getElectricType());
        int isFailed = this.activity.electricAdapter.electrics.get(position).getElectricIsFailed();
        int bit = Integer.parseInt(parts[1]);
        // The row and switch are left on the activity; the multilamp branch below resets the
        // switch to 0.
        this.activity.controlPosition = position;
        this.activity.controlBit = bit;
        // The JSON entry is read at the same index as the adapter's Electric, so the two lists
        // must stay in step.
        JSONObject json = (JSONObject)this.activity.electricJson.opt(position);
        System.out.println("currentControlPosition:" + position);
        try
        {
          String eleDevid;
          // The Electric's devId is sent only when the JSON entry has a non-null devId.
          if (!json.isNull("devId")) {
            eleDevid = electric.getEleDevid();
          } else {
            eleDevid = null;
          }
          // Commands by ElectricType: multilamp sends setOn or setOff for the whole node.
          // DoublePanel, DoublePanel2 and DoublePanel3 send SetDCP, TriplePanel3 sends SetTCP and
          // any other type sends setSwitch, each for one port.
          boolean isSingle = json.getString("ElectricType").equals("multilamp");
          String type = json.getString("ElectricType");
          LogUtil.logInfo("isSingle:", isSingle + "/ElectricType:" + json.getString("ElectricType"));
          if (isSingle)
          {
            // A multilamp's state is read from its first sub-switch, whichever switch was tapped.
            boolean isOn = this.activity.electricAdapter.electrics.get(position).getMulitList().get(0).getEleStatus() > 0;
            this.activity.controlBit = 0;
            if (!isOn)
            {
              this.activity.sendControl("setOn?nid=" + json.getString("NodeId") + "&devId=" + eleDevid, isFailed);
              this.activity.previousStatus = 0;
              this.activity.switchStatus = 255;
            }
            else
            {
              this.activity.sendControl("setOff?nid=" + json.getString("NodeId") + "&devId=" + eleDevid, isFailed);
              this.activity.previousStatus = 255;
              this.activity.switchStatus = 0;
            }
          }
          else if ((!type.equals("DoublePanel")) && (!type.equals("DoublePanel2")) && (!type.equals("DoublePanel3")))
          {
            if (type.equals("TriplePanel3"))
            {
              // The tag's switch index picks an entry of MultiElectrics, and that entry's
              // ZWavePort, not the index, goes in bit; e.g. tag 3:1 on a row with NodeId 12 whose
              // second entry is off with ZWavePort 2 sends SetTCP?nid=12&bit=2&value=255.
              JSONObject subJson = (JSONObject)json.getJSONArray("MultiElectrics").opt(this.activity.controlBit);
              if (this.activity.electricAdapter.electrics.get(position).getMulitList().get(this.activity.controlBit).getEleStatus() <= 0)
              {
                this.activity.sendControl("SetTCP?nid=" + json.getString("NodeId") + "&bit=" + subJson.getString("ZWavePort") + "&value=255&devId=" + eleDevid, isFailed);
                this.activity.previousStatus = 0;
                this.activity.switchStatus = 255;
              }
              else
              {
                this.activity.sendControl("SetTCP?nid=" + json.getString("NodeId") + "&bit=" + subJson.getString("ZWavePort") + "&value=0&devId=" + eleDevid, isFailed);
                this.activity.previousStatus = 255;
                this.activity.switchStatus = 0;
              }
            }
            else
            {
              JSONObject subJson = (JSONObject)json.getJSONArray("MultiElectrics").opt(this.activity.controlBit);
              if (this.activity.electricAdapter.electrics.get(position).getMulitList().get(this.activity.controlBit).getEleStatus() <= 0)
              {
                this.activity.sendControl("setSwitch?nid=" + json.getString("NodeId") + "&bit=" + subJson.getString("ZWavePort") + "&value=255&devId=" + eleDevid, isFailed);
                this.activity.previousStatus = 0;
                this.activity.switchStatus = 255;
              }
              else
              {
                this.activity.sendControl("setSwitch?nid=" + json.getString("NodeId") + "&bit=" + subJson.getString("ZWavePort") + "&value=0&devId=" + eleDevid, isFailed);
                this.activity.previousStatus = 255;
                this.activity.switchStatus = 0;
              }
            }
          }
          else
          {
            // This branch takes the node and devId from the Electric model rather than from the
            // JSON entry.
            JSONObject subJson = (JSONObject)json.getJSONArray("MultiElectrics").opt(this.activity.controlBit);
            LogUtil.logInfo("双控", subJson.toString());
            boolean isOn = this.activity.electricAdapter.electrics.get(position).getMulitList().get(this.activity.controlBit).getEleStatus() > 0;
            String bitValue;
            // Plain DoublePanel sends bit -1; DoublePanel2 and DoublePanel3 send the tapped
            // switch's port.
            if (type.equals("DoublePanel")) {
              bitValue = "-1";
            } else {
              bitValue = subJson.getString("ZWavePort");
            }
            if (!isOn)
            {
              this.activity.sendControl("SetDCP?nid=" + electric.getElectricNodeId() + "&bit=" + bitValue + "&value=255&devId=" + electric.getEleDevid(), isFailed);
              this.activity.previousStatus = 0;
              this.activity.switchStatus = 255;
            }
            else
            {
              this.activity.sendControl("SetDCP?nid=" + electric.getElectricNodeId() + "&bit=" + bitValue + "&value=0&devId=" + electric.getEleDevid(), isFailed);
              this.activity.previousStatus = 255;
              this.activity.switchStatus = 0;
            }
          }
          // The model takes the requested state before any reply, so the list shows the new
          // position at once.
          this.activity.electricAdapter.electrics.get(position).getMulitList().get(this.activity.controlBit).setEleStatus(this.activity.switchStatus);
          this.activity.electricAdapter.notifyDataSetChanged();
        }
        catch (JSONException e)
        {
          // Every JSON read comes before sendControl in its branch, so on this path nothing was
          // sent and the model is unchanged.
          e.printStackTrace();
        }
      }
    }
  }
}
