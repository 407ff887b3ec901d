/*
 * Connects rclRoomList and rclEleList of WifiVoiceSelectEleActivity to R.id.rcl_room_list and
 * R.id.rcl_ele_list as RecyclerViews when constructed, and unbind nulls both. Construction fails
 * if either view is missing. unbind drops its target first, so calling it twice throws
 * IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class WifiVoiceSelectEleActivity_ViewBinding implements Unbinder {
  private WifiVoiceSelectEleActivity target;

  public WifiVoiceSelectEleActivity_ViewBinding(WifiVoiceSelectEleActivity target, View source) {
    this.target = target;

    target.rclRoomList = Utils.findRequiredViewAsType(source, R.id.rcl_room_list, "field 'rclRoomList'", RecyclerView.class);
    target.rclEleList = Utils.findRequiredViewAsType(source, R.id.rcl_ele_list, "field 'rclEleList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WifiVoiceSelectEleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclRoomList = null;
    target.rclEleList = null;
  }
}
