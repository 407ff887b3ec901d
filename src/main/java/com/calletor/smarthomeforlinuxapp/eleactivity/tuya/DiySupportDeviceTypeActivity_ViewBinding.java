/*
 * Binds the RecyclerView field of DiySupportDeviceTypeActivity and attaches a debouncing click
 * listener on layout_back that calls layoutBackListener. unbind sets the field to null and
 * detaches that listener.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class DiySupportDeviceTypeActivity_ViewBinding implements Unbinder {
  private DiySupportDeviceTypeActivity target;

  private View layoutBackView;

  public DiySupportDeviceTypeActivity_ViewBinding(final DiySupportDeviceTypeActivity target,
      View source) {
    this.target = target;

    View view;
    target.rclDiyDeviceTypeList = Utils.findRequiredViewAsType(source, R.id.rcl_diy_device_type_list, "field 'rclDiyDeviceTypeList'", RecyclerView.class);
    // layout_back is only a click target, so it is held in layoutBackView just to remove its
    // listener in unbind.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBackListener'");
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.layoutBackListener();
      }
    });
  }

  @Override
  public void unbind() {
    DiySupportDeviceTypeActivity target = this.target;
    // A second call throws, because the first call clears target before setting the activity's
    // field to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclDiyDeviceTypeList = null;

    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
  }
}
