/*
 * Connects WifiVoiceConfigNetActivity's four view fields and routes clicks on
 * image_password_status and btn_add to its onViewClicked. The clicked view is passed along so the
 * method can switch on its id. The constructor fails at bind time if a required view is missing or
 * has the wrong type. unbind works once: it clears the target, nulls each field and removes both
 * listeners.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class WifiVoiceConfigNetActivity_ViewBinding implements Unbinder {
  private WifiVoiceConfigNetActivity target;

  private View viewImagePasswordStatus;

  private View viewBtnAdd;

  public WifiVoiceConfigNetActivity_ViewBinding(final WifiVoiceConfigNetActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
    target.editWifiPassword = Utils.findRequiredViewAsType(source, R.id.edit_wifi_password, "field 'editWifiPassword'", EditText.class);
    // One lookup serves both the field and the click handler, so the same view is cast for the
    // field and then given the listener.
    view = Utils.findRequiredView(source, R.id.image_password_status, "field 'imagePasswordStatus' and method 'onViewClicked'");
    target.imagePasswordStatus = Utils.castView(view, R.id.image_password_status, "field 'imagePasswordStatus'", ImageView.class);
    viewImagePasswordStatus = view;
    // The debouncing listener ignores further taps that arrive before the first tap has been
    // processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvErrorHint = Utils.findRequiredViewAsType(source, R.id.tv_error_hint, "field 'tvErrorHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WifiVoiceConfigNetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWifiName = null;
    target.editWifiPassword = null;
    target.imagePasswordStatus = null;
    target.tvErrorHint = null;

    // The listeners are removed before the references are dropped, so the views no longer call
    // into the activity.
    viewImagePasswordStatus.setOnClickListener(null);
    viewImagePasswordStatus = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}
