/*
 * A Butter Knife binding for the connect-network screen. The constructor looks up each view by id
 * in source and stores it in the matching field of target. unbind clears those fields again and
 * may run only once per binding.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.add;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.landalia.widget.DiffuseView;

public class AirConditionControllerConnectNetworkActivity_ViewBinding implements Unbinder {
  /**
   * Holds the screen until unbind; null afterwards marks the bindings as cleared.
   */
  private AirConditionControllerConnectNetworkActivity target;

  public AirConditionControllerConnectNetworkActivity_ViewBinding(
      AirConditionControllerConnectNetworkActivity target, View source) {
    this.target = target;

    // Butter Knife fails with an error containing the quoted field description if the id is
    // missing or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvAddType = Utils.findRequiredViewAsType(source, R.id.tv_add_type, "field 'tvAddType'", TextView.class);
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
    target.diffuseView = Utils.findRequiredViewAsType(source, R.id.diffuse_view, "field 'diffuseView'", DiffuseView.class);
    target.imageConnectDevice = Utils.findRequiredViewAsType(source, R.id.image_connect_device, "field 'imageConnectDevice'", ImageView.class);
    // findRequiredView checks no type, because these fields are plain View.
    target.viewConnectDevice = Utils.findRequiredView(source, R.id.view_connect_device, "field 'viewConnectDevice'");
    target.imageInitDevice = Utils.findRequiredViewAsType(source, R.id.image_init_device, "field 'imageInitDevice'", ImageView.class);
    target.viewInitDevice = Utils.findRequiredView(source, R.id.view_init_device, "field 'viewInitDevice'");
    target.imageCloud = Utils.findRequiredViewAsType(source, R.id.image_cloud, "field 'imageCloud'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the screen reachable so its fields can still be cleared after this.target
    // is set to null.
    AirConditionControllerConnectNetworkActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the views be released with their layout once the screen is
    // gone.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.tvAddType = null;
    target.tvCountdown = null;
    target.diffuseView = null;
    target.imageConnectDevice = null;
    target.viewConnectDevice = null;
    target.imageInitDevice = null;
    target.viewInitDevice = null;
    target.imageCloud = null;
  }
}
