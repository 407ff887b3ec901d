/*
 * Connects MaintainOrderPaymentActivity's fields, including its WebView, to views in the layout
 * and sends taps on the WeChat row, the Alipay row and the pay button to the activity's single
 * onViewClicked(View). Because one handler serves all three, each listener passes on the tapped
 * view so the activity can branch on its ID. unbind empties every field, detaches the three
 * listeners and may run only once.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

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

public class MaintainOrderPaymentActivity_ViewBinding implements Unbinder {
  private MaintainOrderPaymentActivity target;

  /**
   * The two option rows and the pay button have no fields in the activity, so these references are
   * the only way unbind can reach them.
   */
  private View layoutAlipayView;

  private View layoutWechatView;

  private View btnPayView;

  public MaintainOrderPaymentActivity_ViewBinding(final MaintainOrderPaymentActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    target.imgAlipay = Utils.findRequiredViewAsType(source, R.id.img_alipay, "field 'imgAlipay'", ImageView.class);
    target.imgWechat = Utils.findRequiredViewAsType(source, R.id.img_wechat, "field 'imgWechat'", ImageView.class);
    target.layoutPaymentResult = Utils.findRequiredViewAsType(source, R.id.layout_payment_result, "field 'layoutPaymentResult'", LinearLayout.class);
    target.layoutPaymentProcess = Utils.findRequiredViewAsType(source, R.id.layout_payment_process, "field 'layoutPaymentProcess'", LinearLayout.class);
    // As with the other fields, a missing view or one that is not a WebView stops binding with an
    // exception naming the field.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.layout_alipay, "method 'onViewClicked'");
    layoutAlipayView = view;
    // Each tap goes through a debouncing listener, so a fast second tap made while the first is
    // still being handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wechat, "method 'onViewClicked'");
    layoutWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "method 'onViewClicked'");
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MaintainOrderPaymentActivity target = this.target;
    // Clearing target first makes a second call throw instead of touching fields that are already
    // empty.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvTotalAmount = null;
    target.imgAlipay = null;
    target.imgWechat = null;
    target.layoutPaymentResult = null;
    target.layoutPaymentProcess = null;
    target.mWebView = null;

    // Removing the listeners stops taps from reaching the activity after its fields have been
    // cleared.
    layoutAlipayView.setOnClickListener(null);
    layoutAlipayView = null;
    layoutWechatView.setOnClickListener(null);
    layoutWechatView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
  }
}
