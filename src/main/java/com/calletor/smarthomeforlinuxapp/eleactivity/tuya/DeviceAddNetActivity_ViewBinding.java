/*
 * Wires DeviceAddNetActivity's views for ButterKnife. The constructor looks up each required view
 * in the inflated layout and assigns it to the matching activity field, then attaches a debouncing
 * click listener to tv_cancel that calls tvCancel. unbind reverses all of this.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class DeviceAddNetActivity_ViewBinding implements Unbinder {
  private DeviceAddNetActivity target;

  private View tvCancelView;

  public DeviceAddNetActivity_ViewBinding(final DeviceAddNetActivity target, View source) {
    this.target = target;

    View view;
    // tv_cancel is both a field and a click target, so the view is also kept in tvCancelView,
    // letting unbind detach its listener. The description string goes into the exception
    // ButterKnife throws when the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'tvCancel'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvCancel();
      }
    });
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
    target.imageFindDevice = Utils.findRequiredViewAsType(source, R.id.image_find_device, "field 'imageFindDevice'", ImageView.class);
    target.viewFindDevice = Utils.findRequiredView(source, R.id.view_find_device, "field 'viewFindDevice'");
    target.imageCloud = Utils.findRequiredViewAsType(source, R.id.image_cloud, "field 'imageCloud'", ImageView.class);
    target.viewCloud = Utils.findRequiredView(source, R.id.view_cloud, "field 'viewCloud'");
    target.imageInitDevice = Utils.findRequiredViewAsType(source, R.id.image_init_device, "field 'imageInitDevice'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceAddNetActivity target = this.target;
    // A second call throws instead of doing nothing. target is copied and cleared first, then each
    // field of the activity is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvCountdown = null;
    target.imageFindDevice = null;
    target.viewFindDevice = null;
    target.imageCloud = null;
    target.viewCloud = null;
    target.imageInitDevice = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
