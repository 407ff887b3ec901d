/*
 * Looks up the remote-list screen's title, add button, list and appliance-name views in a source
 * view and assigns them to the activity's fields. Clicks on the add button and on the return view
 * go to the activity's onViewClicked through debouncing listeners. The constructor binds
 * everything and keeps the two clickable views. unbind clears all four fields and both listeners,
 * and throws if the bindings were already cleared.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class RemoteControlListActivity_ViewBinding implements Unbinder {
  private RemoteControlListActivity target;

  private View addMoreView;

  private View tvReturnView;

  public RemoteControlListActivity_ViewBinding(final RemoteControlListActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // add_more is both a field and a click target, so it is found once as a plain View and then
    // cast to ImageView for the field. The uncast reference is kept so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.add_more, "field 'addMore' and method 'onViewClicked'");
    target.addMore = Utils.castView(view, R.id.add_more, "field 'addMore'", ImageView.class);
    addMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rclRemoteControlList = Utils.findRequiredViewAsType(source, R.id.rcl_remote_control_list, "field 'rclRemoteControlList'", RecyclerView.class);
    target.tvEleName = Utils.findRequiredViewAsType(source, R.id.tv_ele_name, "field 'tvEleName'", TextView.class);
    // The return view has no field in the activity; it is kept here only for its click listener.
    view = Utils.findRequiredView(source, R.id.tv_return, "method 'onViewClicked'");
    tvReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RemoteControlListActivity target = this.target;
    // The first unbind sets target to null, so a repeated call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.addMore = null;
    target.rclRemoteControlList = null;
    target.tvEleName = null;

    addMoreView.setOnClickListener(null);
    addMoreView = null;
    tvReturnView.setOnClickListener(null);
    tvReturnView = null;
  }
}
