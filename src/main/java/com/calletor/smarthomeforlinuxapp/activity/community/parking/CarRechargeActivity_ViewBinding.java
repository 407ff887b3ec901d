/*
 * Wires CarRechargeActivity's annotated view fields and onViewClicked handler to views found in a
 * source view. The two mode rows and the pay button get debouncing click listeners that pass the
 * tapped view on. They are also kept here so unbind can detach them after clearing the activity's
 * fields.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.parking;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class CarRechargeActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a second unbind finds it null and throws.
     */
    private CarRechargeActivity target;

    private View viewWechat;
    private View viewAlipay;
    private View viewPay;

    public CarRechargeActivity_ViewBinding(final CarRechargeActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the layout lacks the id, naming the field or method in the
        // message; castView also fails unless the view is a ConstraintLayout.
        view = Utils.findRequiredView(source, R.id.layout_wechat, "field 'layoutWechat' and method 'onViewClicked'");
        target.layoutWechat = Utils.castView(view, R.id.layout_wechat, "field 'layoutWechat'", ConstraintLayout.class);
        viewWechat = view;
        // Clicks on any debounced view are ignored until the main thread re-enables them after the
        // previous click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_alipay, "field 'layoutAlipay' and method 'onViewClicked'");
        target.layoutAlipay = Utils.castView(view, R.id.layout_alipay, "field 'layoutAlipay'", ConstraintLayout.class);
        viewAlipay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.imgWechat = Utils.findRequiredViewAsType(source, R.id.img_wechat, "field 'imgWechat'", ImageView.class);
        target.imgAlipay = Utils.findRequiredViewAsType(source, R.id.img_alipay, "field 'imgAlipay'", ImageView.class);
        // The WebView is a plain bound field; the activity configures it only when a payment
        // response arrives.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
        target.layoutPaymentResult = Utils.findRequiredViewAsType(source, R.id.layout_payment_result, "field 'layoutPaymentResult'", LinearLayout.class);
        target.layoutPaymentProcess = Utils.findRequiredViewAsType(source, R.id.layout_payment_process, "field 'layoutPaymentProcess'", LinearLayout.class);
        target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
        // The pay button has no activity field, so viewPay is its only reference here.
        view = Utils.findRequiredView(source, R.id.btn_pay, "method 'onViewClicked'");
        viewPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CarRechargeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutWechat = null;
        target.layoutAlipay = null;
        target.imgWechat = null;
        target.imgAlipay = null;
        // mWebView may already be null here, since onDestroy destroys and clears it before calling
        // unbind.
        target.mWebView = null;
        target.layoutPaymentResult = null;
        target.layoutPaymentProcess = null;
        target.tvTotalAmount = null;

        // Listeners are removed through the kept views because the activity's fields are already
        // null.
        viewWechat.setOnClickListener(null);
        viewWechat = null;
        viewAlipay.setOnClickListener(null);
        viewAlipay = null;
        viewPay.setOnClickListener(null);
        viewPay = null;
    }
}
