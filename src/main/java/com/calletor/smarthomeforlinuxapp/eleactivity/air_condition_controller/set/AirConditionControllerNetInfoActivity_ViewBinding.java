/*
 * Links the network-info activity's eleven annotated view fields to views found by id in the
 * source view, and sets them back to null on unbind. The constructor needs a layout that contains
 * every one of these ids, and unbind may run only once per binding.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class AirConditionControllerNetInfoActivity_ViewBinding implements Unbinder {
  private AirConditionControllerNetInfoActivity target;

  public AirConditionControllerNetInfoActivity_ViewBinding(
      AirConditionControllerNetInfoActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is absent or the view has another
    // type, so a layout change that drops or retypes any of these views fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.layoutGatewayNet = Utils.findRequiredViewAsType(source, R.id.layout_gateway_net, "field 'layoutGatewayNet'", LinearLayout.class);
    target.imageGatewayNet = Utils.findRequiredViewAsType(source, R.id.image_gateway_net, "field 'imageGatewayNet'", ImageView.class);
    target.tvGatewayNet = Utils.findRequiredViewAsType(source, R.id.tv_gateway_net, "field 'tvGatewayNet'", TextView.class);
    target.tvRetest = Utils.findRequiredViewAsType(source, R.id.tv_retest, "field 'tvRetest'", TextView.class);
    target.tvRssi = Utils.findRequiredViewAsType(source, R.id.tv_rssi, "field 'tvRssi'", TextView.class);
    target.tvNetwork = Utils.findRequiredViewAsType(source, R.id.tv_network, "field 'tvNetwork'", TextView.class);
    target.tvIp = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tvIp'", TextView.class);
    target.tvGateway = Utils.findRequiredViewAsType(source, R.id.tv_gateway, "field 'tvGateway'", TextView.class);
    target.tvSubnetMask = Utils.findRequiredViewAsType(source, R.id.tv_subnet_mask, "field 'tvSubnetMask'", TextView.class);
  }

  @Override
  public void unbind() {
    AirConditionControllerNetInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind finds null and throws instead of
    // touching the activity again.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.layoutGatewayNet = null;
    target.imageGatewayNet = null;
    target.tvGatewayNet = null;
    target.tvRetest = null;
    target.tvRssi = null;
    target.tvNetwork = null;
    target.tvIp = null;
    target.tvGateway = null;
    target.tvSubnetMask = null;
  }
}
