/*
 * Connects MaintainOrderDetailActivity's fields to views in a layout and routes the payment
 * button's clicks back to it. The constructor finds each view by its resource ID under the source
 * view and writes it straight into the activity's fields, so the layout must contain every listed
 * ID with a matching view type. unbind reverses this: it empties those fields, detaches the click
 * listener and may run only once per binding.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class MaintainOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null so that a second unbind call can be detected.
   */
  private MaintainOrderDetailActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view that received it.
   */
  private View btnPaymentView;

  public MaintainOrderDetailActivity_ViewBinding(final MaintainOrderDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the ID is missing from the layout or the
    // view is not of the requested class, so a successful binding never leaves a field null.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvMaintainType = Utils.findRequiredViewAsType(source, R.id.tv_maintain_type, "field 'tvMaintainType'", TextView.class);
    target.tvMaintainAddress = Utils.findRequiredViewAsType(source, R.id.tv_maintain_address, "field 'tvMaintainAddress'", TextView.class);
    target.tvMaintainDescribe = Utils.findRequiredViewAsType(source, R.id.tv_maintain_describe, "field 'tvMaintainDescribe'", TextView.class);
    target.rclPhotoList = Utils.findRequiredViewAsType(source, R.id.rcl_photo_list, "field 'rclPhotoList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.rclProgressList = Utils.findRequiredViewAsType(source, R.id.rcl_progress_list, "field 'rclProgressList'", RecyclerView.class);
    target.tvOrderNumberValues = Utils.findRequiredViewAsType(source, R.id.tv_order_number_values, "field 'tvOrderNumberValues'", TextView.class);
    target.tvOrderTimeValues = Utils.findRequiredViewAsType(source, R.id.tv_order_time_values, "field 'tvOrderTimeValues'", TextView.class);
    target.tvRepairPayCost = Utils.findRequiredViewAsType(source, R.id.tv_repair_pay_cost, "field 'tvRepairPayCost'", TextView.class);
    // The payment button is found once and used twice: it is cast into the btnPayment field and
    // also given the click handler.
    view = Utils.findRequiredView(source, R.id.btn_payment, "field 'btnPayment' and method 'onViewClicked'");
    target.btnPayment = Utils.castView(view, R.id.btn_payment, "field 'btnPayment'", Button.class);
    btnPaymentView = view;
    // The debouncing listener drops a second tap that arrives while an earlier tap is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.layoutPayment = Utils.findRequiredViewAsType(source, R.id.layout_payment, "field 'layoutPayment'", ConstraintLayout.class);
    target.rclRepairDetails = Utils.findRequiredViewAsType(source, R.id.rcl_repair_details, "field 'rclRepairDetails'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MaintainOrderDetailActivity target = this.target;
    // Reading and clearing the target first makes a repeated call throw instead of working on
    // fields that are already empty.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvOrderStatus = null;
    target.tvOrderNumber = null;
    target.tvMaintainType = null;
    target.tvMaintainAddress = null;
    target.tvMaintainDescribe = null;
    target.rclPhotoList = null;
    target.progressBar = null;
    target.rclProgressList = null;
    target.tvOrderNumberValues = null;
    target.tvOrderTimeValues = null;
    target.tvRepairPayCost = null;
    target.btnPayment = null;
    target.layoutPayment = null;
    target.rclRepairDetails = null;

    // Detaching the listener stops later taps from calling into an activity whose view fields have
    // been cleared.
    btnPaymentView.setOnClickListener(null);
    btnPaymentView = null;
  }
}
