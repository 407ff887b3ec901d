/*
 * Binds the log screen's toolbar, title, refresh layout and list from a root view into the
 * activity's fields. unbind clears them again and may run only once.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AirConditionControllerFirmwareUpdateLogActivity_ViewBinding implements Unbinder {
  private AirConditionControllerFirmwareUpdateLogActivity target;

  public AirConditionControllerFirmwareUpdateLogActivity_ViewBinding(
      AirConditionControllerFirmwareUpdateLogActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerViewLog = Utils.findRequiredViewAsType(source, R.id.recycler_view_log, "field 'recyclerViewLog'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AirConditionControllerFirmwareUpdateLogActivity target = this.target;
    // target is cleared first, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.refresh = null;
    target.recyclerViewLog = null;
  }
}
