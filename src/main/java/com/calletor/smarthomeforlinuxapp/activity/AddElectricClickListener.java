/*
 * Opens SelectElectricActivity for the room that ElectricActivity is currently showing. It passes
 * the room's numeric id under "roomid" and its device id under "devId".
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;

final class AddElectricClickListener
  implements View.OnClickListener
{
  final ElectricActivity activity;

  AddElectricClickListener(ElectricActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    // currentRoom must be set before any click. It is read for this log line and again for the
    // extras below.
    LogUtil.logInfo("事件", "addEleOnClickListener" + this.activity.currentRoom.getID());
    int roomId = this.activity.currentRoom.getID();
    String devId = this.activity.currentRoom.getDevId();
    Intent intent = new Intent(this.activity, SelectElectricActivity.class);
    intent.putExtra("roomid", roomId);
    intent.putExtra("devId", devId);
    this.activity.startActivity(intent);
  }
}
