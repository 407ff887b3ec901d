/*
 * Wires GetWifiInfoActivity's layout to its fields and click handlers. The constructor looks up
 * each required view in source, assigns the seven fields, and attaches debounced click listeners
 * that call tvCancel, imageWifiSwitchListener, imagePasswordStatus and btnNextListener. It keeps
 * its own references to those four clickable views so that unbind can detach their listeners and
 * null every field. unbind works once; a second call throws IllegalStateException because target
 * is already null.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class GetWifiInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks the binding as released.
   */
  private GetWifiInfoActivity target;

  /**
   * The four view fields are kept only so unbind can remove their listeners.
   */
  private View tvCancelView;
  private View imageWifiSwitchView;
  private View imagePasswordStatusView;
  private View btnNextView;

  public GetWifiInfoActivity_ViewBinding(final GetWifiInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, and
    // castView checks the view against the field's type.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'tvCancel'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // DebouncingOnClickListener suppresses a second click that arrives before the first is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCancel();
      }
    });
    // The edit fields and the prompt need only a typed lookup because they have no click handler.
    target.editWifiName = Utils.findRequiredViewAsType(source, R.id.edit_wifi_name, "field 'editWifiName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.image_wifi_switch, "field 'imageWifiSwitch' and method 'imageWifiSwitchListener'");
    target.imageWifiSwitch = Utils.castView(view, R.id.image_wifi_switch, "field 'imageWifiSwitch'", ImageView.class);
    imageWifiSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageWifiSwitchListener();
      }
    });
    target.editWifiPassword = Utils.findRequiredViewAsType(source, R.id.edit_wifi_password, "field 'editWifiPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.image_password_status, "field 'imagePasswordStatus' and method 'imagePasswordStatus'");
    target.imagePasswordStatus = Utils.castView(view, R.id.image_password_status, "field 'imagePasswordStatus'", ImageView.class);
    imagePasswordStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imagePasswordStatus();
      }
    });
    target.tvWifiPrompt = Utils.findRequiredViewAsType(source, R.id.tv_wifi_prompt, "field 'tvWifiPrompt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'btnNextListener'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNextListener();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local lets the fields be cleared through it after this.target is
    // nulled.
    GetWifiInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.editWifiName = null;
    target.imageWifiSwitch = null;
    target.editWifiPassword = null;
    target.imagePasswordStatus = null;
    target.tvWifiPrompt = null;
    target.btnNext = null;

    // Removing the listeners stops the views from holding the activity through them.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    imageWifiSwitchView.setOnClickListener(null);
    imageWifiSwitchView = null;
    imagePasswordStatusView.setOnClickListener(null);
    imagePasswordStatusView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
