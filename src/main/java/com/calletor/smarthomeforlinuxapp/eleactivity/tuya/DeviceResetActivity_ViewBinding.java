/*
 * Attaches ButterKnife debouncing click listeners to btn_next and tv_cancel that call
 * DeviceResetActivity's two handlers. No fields are bound, so unbind only detaches the two
 * listeners.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class DeviceResetActivity_ViewBinding implements Unbinder {
  private DeviceResetActivity target;

  private View btnNextView;

  private View tvCancelView;

  public DeviceResetActivity_ViewBinding(final DeviceResetActivity target, View source) {
    this.target = target;

    View view;
    // Each view is kept in its own field because the local view variable is reused for the next
    // lookup. A missing view makes findRequiredView throw with the given description.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'btnNextListener'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnNextListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'tvCancel'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvCancel();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
