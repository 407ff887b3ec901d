/*
 * Connects PaymentHistoryActivity's view fields to its layout. The constructor looks up each id
 * under the given root view and assigns the typed view to the matching field, and unbind clears
 * those fields again. unbind may run only once; a second call throws because the target was
 * already cleared.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.payment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class PaymentHistoryActivity_ViewBinding implements Unbinder {
  private PaymentHistoryActivity target;

  public PaymentHistoryActivity_ViewBinding(PaymentHistoryActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type raises an error naming the field
    // from the description string.
    target.rclYears = Utils.findRequiredViewAsType(source, R.id.rcl_years, "field 'rclYears'", RecyclerView.class);
    target.rclBill = Utils.findRequiredViewAsType(source, R.id.rcl_bill, "field 'rclBill'", RecyclerView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgNullBill = Utils.findRequiredViewAsType(source, R.id.img_null_bill, "field 'imgNullBill'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PaymentHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a repeat call hits the IllegalStateException
    // above.
    this.target = null;

    target.rclYears = null;
    target.rclBill = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.imgNullBill = null;
    target.progressBar = null;
  }
}
