/*
 * Connects layoutScene and layoutEle of WifiVoiceSelectBindTypeActivity to R.id.layout_scene and
 * R.id.layout_ele as RelativeLayouts when constructed, and unbind nulls both. If a view is missing
 * from the layout, the lookup fails at construction. unbind drops its target first, so a second
 * call throws IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class WifiVoiceSelectBindTypeActivity_ViewBinding implements Unbinder {
  private WifiVoiceSelectBindTypeActivity target;

  public WifiVoiceSelectBindTypeActivity_ViewBinding(WifiVoiceSelectBindTypeActivity target,
      View source) {
    this.target = target;

    target.layoutScene = Utils.findRequiredViewAsType(source, R.id.layout_scene, "field 'layoutScene'", RelativeLayout.class);
    target.layoutEle = Utils.findRequiredViewAsType(source, R.id.layout_ele, "field 'layoutEle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WifiVoiceSelectBindTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutScene = null;
    target.layoutEle = null;
  }
}
