/*
 * Fills the activity's @BindView fields from its layout and clears them again. The constructor
 * looks up each of the twelve view ids under the given root view, casts each view to its field's
 * type and stores it on the target. unbind nulls the same twelve fields once and throws
 * IllegalStateException if called again.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class AirConditionControllerSetActivity_ViewBinding implements Unbinder {
  private AirConditionControllerSetActivity target;

  public AirConditionControllerSetActivity_ViewBinding(AirConditionControllerSetActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name labels that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.layoutElectricName = Utils.findRequiredViewAsType(source, R.id.layout_electric_name, "field 'layoutElectricName'", LinearLayout.class);
    target.tvElectricName = Utils.findRequiredViewAsType(source, R.id.tv_electric_name, "field 'tvElectricName'", TextView.class);
    target.layoutJournal = Utils.findRequiredViewAsType(source, R.id.layout_journal, "field 'layoutJournal'", LinearLayout.class);
    target.layoutNetInfo = Utils.findRequiredViewAsType(source, R.id.layout_net_info, "field 'layoutNetInfo'", LinearLayout.class);
    target.layoutModifyWifiSet = Utils.findRequiredViewAsType(source, R.id.layout_modify_wifi_set, "field 'layoutModifyWifiSet'", LinearLayout.class);
    target.layoutDeviceInfo = Utils.findRequiredViewAsType(source, R.id.layout_device_info, "field 'layoutDeviceInfo'", LinearLayout.class);
    target.layoutRetrieveAirCondition = Utils.findRequiredViewAsType(source, R.id.layout_retrieve_air_condition, "field 'layoutRetrieveAirCondition'", LinearLayout.class);
    target.layoutFirmwareUpdate = Utils.findRequiredViewAsType(source, R.id.layout_firmware_update, "field 'layoutFirmwareUpdate'", LinearLayout.class);
    // The delete entry is looked up as a CardView, matching its field's type.
    target.layoutDeleteDevice = Utils.findRequiredViewAsType(source, R.id.layout_delete_device, "field 'layoutDeleteDevice'", CardView.class);
    target.layoutEquipmentDebugging = Utils.findRequiredViewAsType(source, R.id.layout_equipment_debugging, "field 'layoutEquipmentDebugging'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AirConditionControllerSetActivity target = this.target;
    // The target reference doubles as the bound flag, so null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second call hits the check above.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.layoutElectricName = null;
    target.tvElectricName = null;
    target.layoutJournal = null;
    target.layoutNetInfo = null;
    target.layoutModifyWifiSet = null;
    target.layoutDeviceInfo = null;
    target.layoutRetrieveAirCondition = null;
    target.layoutFirmwareUpdate = null;
    target.layoutDeleteDevice = null;
    target.layoutEquipmentDebugging = null;
  }
}
