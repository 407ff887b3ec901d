/*
 * Wires AddWifiVoiceActivity's btn_next to its onViewClicked method and later undoes that wiring.
 * The constructor finds the button in the given root view and installs a debouncing click
 * listener. unbind drops the listener and both references, so the view no longer reaches the
 * activity.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class AddWifiVoiceActivity_ViewBinding implements Unbinder {
  private AddWifiVoiceActivity target;

  private View viewBtnNext;

  public AddWifiVoiceActivity_ViewBinding(final AddWifiVoiceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddWifiVoiceActivity target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
