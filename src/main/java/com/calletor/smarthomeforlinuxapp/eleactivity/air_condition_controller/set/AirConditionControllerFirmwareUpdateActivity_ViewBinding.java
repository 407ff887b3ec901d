/*
 * Binds the firmware screen's views from a root view into the activity's fields and clears them
 * again. The constructor looks up each id and assigns it to the matching field. unbind nulls the
 * same fields and drops the target, so it may be called only once.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.DonutProgress;

public class AirConditionControllerFirmwareUpdateActivity_ViewBinding implements Unbinder {
  private AirConditionControllerFirmwareUpdateActivity target;

  public AirConditionControllerFirmwareUpdateActivity_ViewBinding(
      AirConditionControllerFirmwareUpdateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is absent or the view
    // has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    target.donutProgress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donutProgress'", DonutProgress.class);
    target.layoutUpgradeTip = Utils.findRequiredViewAsType(source, R.id.layout_upgrade_tip, "field 'layoutUpgradeTip'", LinearLayout.class);
    target.tvLatestVersion = Utils.findRequiredViewAsType(source, R.id.tv_latest_version, "field 'tvLatestVersion'", TextView.class);
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
    target.btnCommonUpdateImmediately = Utils.findRequiredViewAsType(source, R.id.btn_common_update_immediately, "field 'btnCommonUpdateImmediately'", Button.class);
  }

  @Override
  public void unbind() {
    AirConditionControllerFirmwareUpdateActivity target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected after unbinding; any later use of them in the
    // activity meets null.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarSubtitle = null;
    target.donutProgress = null;
    target.layoutUpgradeTip = null;
    target.tvLatestVersion = null;
    target.tvCurrentVersion = null;
    target.btnCommonUpdateImmediately = null;
  }
}
