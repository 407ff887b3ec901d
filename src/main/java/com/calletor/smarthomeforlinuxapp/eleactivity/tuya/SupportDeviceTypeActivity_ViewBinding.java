/*
 * Connects SupportDeviceTypeActivity's annotated fields and its back handler to views under a
 * given root view. The constructor looks up both views and throws if either id is missing, and
 * unbind undoes this.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SupportDeviceTypeActivity_ViewBinding implements Unbinder {
  private SupportDeviceTypeActivity target;

  private View layoutBackView;

  public SupportDeviceTypeActivity_ViewBinding(final SupportDeviceTypeActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception thrown when the view is not found.
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layoutBack' and method 'layoutBackListener'");
    target.layoutBack = Utils.castView(view, R.id.layout_back, "field 'layoutBack'", RelativeLayout.class);
    // Kept so unbind can detach the listener later.
    layoutBackView = view;
    // The debouncing listener filters rapid repeated taps, so a burst of clicks calls finish only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutBackListener();
      }
    });
    target.rclDeviceTypeList = Utils.findRequiredViewAsType(source, R.id.rcl_device_type_list, "field 'rclDeviceTypeList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SupportDeviceTypeActivity target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBack = null;
    target.rclDeviceTypeList = null;

    // Removing the listener stops the view from holding a reference to the activity.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
  }
}
