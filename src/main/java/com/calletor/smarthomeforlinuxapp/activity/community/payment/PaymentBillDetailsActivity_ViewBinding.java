/*
 * Binds the bill-details screen's views into the activity's fields and wires its two click
 * targets, and unbind undoes both. The constructor looks up each view by id in the source view,
 * casts it and assigns it to the activity, so the activity must declare every field named here
 * with a matching type. Two views also get debounced listeners that forward to the activity's
 * handlers. Those views are kept in fields so unbind can detach the listeners. unbind may run only
 * once per binding.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.payment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 通过默认的 ButterKnife 生成
 */
public class PaymentBillDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind clears it and then treats null as the already-unbound marker.
   */
  private PaymentBillDetailsActivity target;

  /**
   * Kept only so unbind can remove the click listener from the pay button.
   */
  private View btnPaymentView;

  /**
   * The late-fee row has no field on the activity, so this reference is the only way unbind can
   * reach it.
   */
  private View layoutLateFeeView;

  public PaymentBillDetailsActivity_ViewBinding(final PaymentBillDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view is not of the stated
    // class; the quoted text only names the field in that error message.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvMonthBill = Utils.findRequiredViewAsType(source, R.id.tv_month_bill, "field 'tvMonthBill'", TextView.class);
    target.tvPayTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_total_money, "field 'tvPayTotalMoney'", TextView.class);
    target.tvPayDeadline = Utils.findRequiredViewAsType(source, R.id.tv_pay_deadline, "field 'tvPayDeadline'", TextView.class);
    // The pay button is both a field and a click target, so it is looked up untyped first and then
    // cast, and the same View receives the listener.
    View view = Utils.findRequiredView(source, R.id.btn_payment, "field 'btnPayment' and method 'onViewClicked'");
    target.btnPayment = Utils.castView(view, R.id.btn_payment, "field 'btnPayment'", Button.class);
    btnPaymentView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has accepted, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.imgPaid = Utils.findRequiredViewAsType(source, R.id.img_paid, "field 'imgPaid'", ImageView.class);
    target.tvPaymentHint1 = Utils.findRequiredViewAsType(source, R.id.tv_payment_hint1, "field 'tvPaymentHint1'", TextView.class);
    target.tvPaymentHint2 = Utils.findRequiredViewAsType(source, R.id.tv_payment_hint2, "field 'tvPaymentHint2'", TextView.class);
    target.rclBillDetails = Utils.findRequiredViewAsType(source, R.id.rcl_bill_details, "field 'rclBillDetails'", RecyclerView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
    target.tvPaymentBillNumber = Utils.findRequiredViewAsType(source, R.id.tv_payment_bill_number, "field 'tvPaymentBillNumber'", TextView.class);
    target.tvPaymentDueDate = Utils.findRequiredViewAsType(source, R.id.tv_payment_dueDate, "field 'tvPaymentDueDate'", TextView.class);
    target.tvPaymentStyle = Utils.findRequiredViewAsType(source, R.id.tv_payment_style, "field 'tvPaymentStyle'", TextView.class);
    target.tvPaymentPerson = Utils.findRequiredViewAsType(source, R.id.tv_payment_person, "field 'tvPaymentPerson'", TextView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.tvLateFee = Utils.findRequiredViewAsType(source, R.id.tv_late_fee, "field 'tvLateFee'", TextView.class);
    target.icCustomService = Utils.findRequiredViewAsType(source, R.id.ic_custom_service, "field 'icCustomService'", ImageView.class);
    // Reuses the local variable; this view is bound only for its click, not to a field.
    view = Utils.findRequiredView(source, R.id.layout_late_fee, "method 'onLayoutLateFeeClicked'");
    layoutLateFeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutLateFeeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentBillDetailsActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first marks the binding as cleared even if a later step throws.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvMonthBill = null;
    target.tvPayTotalMoney = null;
    target.tvPayDeadline = null;
    target.btnPayment = null;
    target.imgPaid = null;
    target.tvPaymentHint1 = null;
    target.tvPaymentHint2 = null;
    target.rclBillDetails = null;
    target.tvTotalMoney = null;
    target.tvPaymentBillNumber = null;
    target.tvPaymentDueDate = null;
    target.tvPaymentStyle = null;
    target.tvPaymentPerson = null;
    target.layoutContent = null;
    target.progressbar = null;
    target.tvLateFee = null;
    target.icCustomService = null;

    // Detaching the listeners drops the anonymous classes' references to the activity, which they
    // captured as target.
    btnPaymentView.setOnClickListener(null);
    btnPaymentView = null;
    layoutLateFeeView.setOnClickListener(null);
    layoutLateFeeView = null;
  }
}
