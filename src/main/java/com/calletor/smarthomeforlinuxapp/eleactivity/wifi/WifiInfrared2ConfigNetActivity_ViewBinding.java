/*
 * Finds the three views the Wi-Fi form uses and routes clicks on the password icon and the add
 * button to onViewClicked, which tells them apart by view id. The two clickable views are kept in
 * fields so unbind can remove their listeners. unbind clears the target first, so calling it twice
 * throws IllegalStateException. It then nulls the activity's view fields and drops these
 * references.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class WifiInfrared2ConfigNetActivity_ViewBinding implements Unbinder {
  private WifiInfrared2ConfigNetActivity target;

  private View passwordStatusView;

  private View addButtonView;

  public WifiInfrared2ConfigNetActivity_ViewBinding(final WifiInfrared2ConfigNetActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
    target.editWifiPassword = Utils.findRequiredViewAsType(source, R.id.edit_wifi_password, "field 'editWifiPassword'", EditText.class);
    // This view serves as both a field and a click source, so it is found once and then cast, and
    // the error text names both uses.
    view = Utils.findRequiredView(source, R.id.image_password_status, "field 'imagePasswordStatus' and method 'onViewClicked'");
    target.imagePasswordStatus = Utils.castView(view, R.id.image_password_status, "field 'imagePasswordStatus'", ImageView.class);
    passwordStatusView = view;
    // The debouncing listener ignores a click that follows right after another, so a quick double
    // tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // btn_add has no field in the activity, so only its view is looked up and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    WifiInfrared2ConfigNetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWifiName = null;
    target.editWifiPassword = null;
    target.imagePasswordStatus = null;

    // Removing the listeners stops clicks on views that are still attached from calling into the
    // released activity.
    passwordStatusView.setOnClickListener(null);
    passwordStatusView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
