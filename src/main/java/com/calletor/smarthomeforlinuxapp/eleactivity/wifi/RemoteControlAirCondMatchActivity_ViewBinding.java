/*
 * Looks up the air-conditioner match screen's title text and list view in a source view hierarchy
 * and assigns them to the activity's fields. It also sends clicks on the return and save views to
 * the activity's onViewClicked through debouncing listeners. The constructor does all the binding
 * and keeps references to the two clickable views. unbind must run once afterwards to clear the
 * fields and detach both listeners.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class RemoteControlAirCondMatchActivity_ViewBinding implements Unbinder {
  private RemoteControlAirCondMatchActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener; the activity has no field for
   * it.
   */
  private View tvReturnView;

  private View tvSaveView;

  public RemoteControlAirCondMatchActivity_ViewBinding(final RemoteControlAirCondMatchActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rclRemoteControlList = Utils.findRequiredViewAsType(source, R.id.rcl_remote_control_list, "field 'rclRemoteControlList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_return, "method 'onViewClicked'");
    tvReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RemoteControlAirCondMatchActivity target = this.target;
    // target is set to null on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rclRemoteControlList = null;

    tvReturnView.setOnClickListener(null);
    tvReturnView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
