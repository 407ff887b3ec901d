/*
 * Binds the go-pay screen's views into the activity's fields. It routes clicks on the two pay-mode
 * rows and the pay button to the activity's single onViewClicked handler, which tells them apart
 * by the clicked view's id. unbind later clears every field and listener and may be called only
 * once.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.payment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 通过默认的 ButterKnife 生成
 */
public class PaymentGoPayActivity_ViewBinding implements Unbinder {
  private PaymentGoPayActivity target;

  /**
   * The three clickable views have no fields on the activity, so these references let unbind
   * detach their listeners.
   */
  private View layoutAlipayView;

  private View layoutWechatView;

  private View btnPayView;

  public PaymentGoPayActivity_ViewBinding(final PaymentGoPayActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the source view or has another type, so the
    // layout must contain all of these ids.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvMonthBill = Utils.findRequiredViewAsType(source, R.id.tv_month_bill, "field 'tvMonthBill'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    target.imgAlipay = Utils.findRequiredViewAsType(source, R.id.img_alipay, "field 'imgAlipay'", ImageView.class);
    target.imgWechat = Utils.findRequiredViewAsType(source, R.id.img_wechat, "field 'imgWechat'", ImageView.class);
    target.layoutPaymentResult = Utils.findRequiredViewAsType(source, R.id.layout_payment_result, "field 'layoutPaymentResult'", LinearLayout.class);
    target.layoutPaymentProcess = Utils.findRequiredViewAsType(source, R.id.layout_payment_process, "field 'layoutPaymentProcess'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
    View view = Utils.findRequiredView(source, R.id.layout_alipay, "method 'onViewClicked'");
    layoutAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0, the clicked view, is what lets onViewClicked switch on its id; the debouncer
        // ignores quick repeat taps.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wechat, "method 'onViewClicked'");
    layoutWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "method 'onViewClicked'");
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PaymentGoPayActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvMonthBill = null;
    target.tvTotalAmount = null;
    target.imgAlipay = null;
    target.imgWechat = null;
    target.layoutPaymentResult = null;
    target.layoutPaymentProcess = null;
    // After this the activity's mWebView is null, which is why its onDestroy destroys the WebView
    // before calling unbind.
    target.mWebView = null;

    // Removing the listeners releases the references to the activity captured as target.
    layoutAlipayView.setOnClickListener(null);
    layoutAlipayView = null;
    layoutWechatView.setOnClickListener(null);
    layoutWechatView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
