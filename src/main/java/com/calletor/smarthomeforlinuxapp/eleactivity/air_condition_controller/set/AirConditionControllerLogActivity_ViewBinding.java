/*
 * Links the log activity's five annotated view fields to views found by id in the given source
 * view, and sets them back to null on unbind. unbind clears target before the fields, so a second
 * call throws IllegalStateException.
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

public class AirConditionControllerLogActivity_ViewBinding implements Unbinder {
  private AirConditionControllerLogActivity target;

  public AirConditionControllerLogActivity_ViewBinding(AirConditionControllerLogActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is missing or the view has
    // another type, so the layout must contain all five.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_air_condition_controller_log, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AirConditionControllerLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.tvDate = null;
    target.refresh = null;
    target.recyclerView = null;
  }
}
