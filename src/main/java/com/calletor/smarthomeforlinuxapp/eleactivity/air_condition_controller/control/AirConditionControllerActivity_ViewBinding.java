/*
 * Fills each view field of AirConditionControllerActivity from the given root view and clears them
 * again on unbind. The constructor looks up nine ids with findRequiredViewAsType, which throws an
 * exception naming the field when a view is missing or of the wrong type. unbind nulls the same
 * nine fields and may run only once.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements Unbinder, so it is what ButterKnife.bind hands back to the activity's unbinder field.
 */
public class AirConditionControllerActivity_ViewBinding implements Unbinder {
  private AirConditionControllerActivity target;

  public AirConditionControllerActivity_ViewBinding(AirConditionControllerActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", ImageView.class);
    target.layoutOverallControl = Utils.findRequiredViewAsType(source, R.id.layout_overall_control, "field 'layoutOverallControl'", LinearLayout.class);
    target.imageOverallControl = Utils.findRequiredViewAsType(source, R.id.image_overall_control, "field 'imageOverallControl'", ImageView.class);
    target.tvOverallControl = Utils.findRequiredViewAsType(source, R.id.tv_overall_control, "field 'tvOverallControl'", TextView.class);
    target.btnToOverallControl = Utils.findRequiredViewAsType(source, R.id.btn_to_overall_control, "field 'btnToOverallControl'", Button.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_air_condition_controller_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AirConditionControllerActivity target = this.target;
    // A second unbind call throws IllegalStateException because target was already cleared by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarSubtitle = null;
    target.layoutOverallControl = null;
    target.imageOverallControl = null;
    target.tvOverallControl = null;
    target.btnToOverallControl = null;
    target.refresh = null;
    target.recyclerView = null;
  }
}
