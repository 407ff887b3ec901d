package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.util.LogUtil;

/**
 * Opens SelectElectricActivity for the current room.
 */
final class ElectricActivity$2
  implements View.OnClickListener
{
  final ElectricActivity this$0;

  ElectricActivity$2(ElectricActivity activity)
  {
    this.this$0 = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    LogUtil.logInfo("事件", "addEleOnClickListener" + this.this$0.currentRoom.getID());
    // The room ID and devId go out as the "roomid" and "devId" extras. currentRoom must be set
    // before any click.
    int roomId = this.this$0.currentRoom.getID();
    String devId = this.this$0.currentRoom.getDevId();
    Intent intent = new Intent(this.this$0, SelectElectricActivity.class);
    intent.putExtra("roomid", roomId);
    intent.putExtra("devId", devId);
    this.this$0.startActivity(intent);
  }
}
