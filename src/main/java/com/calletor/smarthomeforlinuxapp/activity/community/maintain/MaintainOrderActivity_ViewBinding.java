/*
 * Binds MaintainOrderActivity's annotated view fields to the views found in its layout, and clears
 * them again on unbind.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MaintainOrderActivity_ViewBinding implements Unbinder {
  private MaintainOrderActivity target;

  /**
   * Each lookup requires a view with that id and type in source; the quoted field name is used in
   * the error reported when one is missing.
   */
  public MaintainOrderActivity_ViewBinding(MaintainOrderActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rclOrderLists = Utils.findRequiredViewAsType(source, R.id.rcl_order_lists, "field 'rclOrderLists'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.imgEmptyData = Utils.findRequiredViewAsType(source, R.id.img_empty_data, "field 'imgEmptyData'", ImageView.class);
  }

  @Override
  public void unbind() {
    MaintainOrderActivity target = this.target;
    // A second unbind fails here, so the activity must unbind only once, as its onDestroy does.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the check above catch any later call.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.rclOrderLists = null;
    target.refreshLayout = null;
    target.progressBar = null;
    target.imgEmptyData = null;
  }
}
