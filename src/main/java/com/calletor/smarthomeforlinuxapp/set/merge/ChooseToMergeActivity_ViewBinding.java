/*
 * Looks up eight views of the choose-to-merge screen by id, casts each to its declared type and
 * stores it in the matching activity field. A view that is missing or of the wrong type throws
 * while binding, and the message names the field. unbind clears every field and throws if the
 * bindings were already cleared.
 */
package com.calletor.smarthomeforlinuxapp.set.merge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChooseToMergeActivity_ViewBinding implements Unbinder {
  private ChooseToMergeActivity target;

  /**
   * Every lookup is required, so the layout set in onCreate must contain all eight ids.
   */
  public ChooseToMergeActivity_ViewBinding(ChooseToMergeActivity target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvIp = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tvIp'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
    target.tvChangeWifi = Utils.findRequiredViewAsType(source, R.id.tv_change_wifi, "field 'tvChangeWifi'", TextView.class);
    target.tvTitleHost = Utils.findRequiredViewAsType(source, R.id.tv_title_host, "field 'tvTitleHost'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseToMergeActivity target = this.target;
    // A null target marks bindings already cleared, which makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eight fields are cleared, so code that runs after unbind and touches these views meets
    // null.
    target.tvName = null;
    target.tvVersion = null;
    target.tvIp = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvWifiName = null;
    target.tvChangeWifi = null;
    target.tvTitleHost = null;
  }
}
