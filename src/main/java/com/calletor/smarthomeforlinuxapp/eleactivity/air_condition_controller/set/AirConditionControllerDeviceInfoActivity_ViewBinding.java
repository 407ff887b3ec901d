/*
 * Binds the device-info activity's ButterKnife view fields: the constructor looks up eight views
 * by id in the root view and assigns them to the activity, and unbind clears every one.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class AirConditionControllerDeviceInfoActivity_ViewBinding implements Unbinder {
  private AirConditionControllerDeviceInfoActivity target;

  /**
   * Every lookup is required. A missing id or a wrong view type fails here, with the quoted field
   * name in the error.
   */
  public AirConditionControllerDeviceInfoActivity_ViewBinding(
      AirConditionControllerDeviceInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
    target.tvEquipmentNumber = Utils.findRequiredViewAsType(source, R.id.tv_equipment_number, "field 'tvEquipmentNumber'", TextView.class);
    target.tvFirmwareVersionNumber = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version_number, "field 'tvFirmwareVersionNumber'", TextView.class);
    target.tvFamilyId = Utils.findRequiredViewAsType(source, R.id.tv_family_id, "field 'tvFamilyId'", TextView.class);
    target.tvSolaServer = Utils.findRequiredViewAsType(source, R.id.tv_sola_server, "field 'tvSolaServer'", TextView.class);
  }

  /**
   * Nulling target first makes a repeated unbind throw IllegalStateException rather than silently
   * clear the fields again.
   */
  @Override
  public void unbind() {
    AirConditionControllerDeviceInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.tvName = null;
    target.tvBrand = null;
    target.tvEquipmentNumber = null;
    target.tvFirmwareVersionNumber = null;
    target.tvFamilyId = null;
    target.tvSolaServer = null;
  }
}
