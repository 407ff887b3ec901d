package com.calletor.smarthomeforlinuxapp.activity.community.estate;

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

public class EstateAuthorizedUserActivity_ViewBinding implements Unbinder {
  private EstateAuthorizedUserActivity target;

  public EstateAuthorizedUserActivity_ViewBinding(EstateAuthorizedUserActivity target,
      View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rclAuthorizedUser = Utils.findRequiredViewAsType(source, R.id.rcl_authorized_user, "field 'rclAuthorizedUser'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.imgEmptyData = Utils.findRequiredViewAsType(source, R.id.img_empty_data, "field 'imgEmptyData'", ImageView.class);
  }

  @Override
  public void unbind() {
    EstateAuthorizedUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.rclAuthorizedUser = null;
    target.refreshLayout = null;
    target.progressBar = null;
    target.imgEmptyData = null;
  }
}
