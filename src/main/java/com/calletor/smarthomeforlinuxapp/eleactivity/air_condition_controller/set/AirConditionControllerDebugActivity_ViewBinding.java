/*
 * Binds the debug activity's ButterKnife view fields: the constructor looks up each view by id in
 * the given root view and assigns it to the matching field, and unbind clears them all.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class AirConditionControllerDebugActivity_ViewBinding implements Unbinder {
  private AirConditionControllerDebugActivity target;

  /**
   * findRequiredViewAsType finds the view by id and casts it to the given class; the quoted field
   * name labels the error raised if the view is missing.
   */
  public AirConditionControllerDebugActivity_ViewBinding(AirConditionControllerDebugActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvEquipmentNumber = Utils.findRequiredViewAsType(source, R.id.tv_equipment_number, "field 'tvEquipmentNumber'", TextView.class);
    target.tvFirmwareVersionNumber = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version_number, "field 'tvFirmwareVersionNumber'", TextView.class);
    target.tvFamilyId = Utils.findRequiredViewAsType(source, R.id.tv_family_id, "field 'tvFamilyId'", TextView.class);
    target.tvSolaServer = Utils.findRequiredViewAsType(source, R.id.tv_sola_server, "field 'tvSolaServer'", TextView.class);
    target.layoutWifiInfo = Utils.findRequiredViewAsType(source, R.id.layout_wifi_info, "field 'layoutWifiInfo'", CardView.class);
    target.layoutRebootDevice = Utils.findRequiredViewAsType(source, R.id.layout_reboot_device, "field 'layoutRebootDevice'", CardView.class);
  }

  /**
   * Clears target before nulling the fields, so a second unbind call throws IllegalStateException
   * instead of running twice.
   */
  @Override
  public void unbind() {
    AirConditionControllerDebugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.tvEquipmentNumber = null;
    target.tvFirmwareVersionNumber = null;
    target.tvFamilyId = null;
    target.tvSolaServer = null;
    target.layoutWifiInfo = null;
    target.layoutRebootDevice = null;
  }
}
