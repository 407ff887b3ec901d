/*
 * Looks up the scene RecyclerView in a given root view by its ID and stores it in the activity's
 * field; unbind clears that field.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class WifiVoiceSelectSceneActivity_ViewBinding implements Unbinder {
  private WifiVoiceSelectSceneActivity target;

  public WifiVoiceSelectSceneActivity_ViewBinding(WifiVoiceSelectSceneActivity target,
      View source) {
    this.target = target;

    target.rclSceneList = Utils.findRequiredViewAsType(source, R.id.rcl_scene_list, "field 'rclSceneList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WifiVoiceSelectSceneActivity target = this.target;
    // A second unbind throws, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclSceneList = null;
  }
}
