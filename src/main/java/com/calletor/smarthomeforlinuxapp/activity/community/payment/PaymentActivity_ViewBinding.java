/*
 * Connects PaymentActivity's annotated view fields to the views in its layout and routes clicks on
 * the house label to onViewClicked. The constructor looks up each required id in the source view
 * and assigns it to the target. It keeps the house label so that unbind can detach the listener
 * later. unbind clears those fields and may run only once.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.payment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  private View tvHouseView;

  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvCommunity = Utils.findRequiredViewAsType(source, R.id.tv_community, "field 'tvCommunity'", TextView.class);
    // The house label is looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.tv_house, "field 'tvHouse' and method 'onViewClicked'");
    target.tvHouse = Utils.castView(view, R.id.tv_house, "field 'tvHouse'", TextView.class);
    tvHouseView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.rclBills = Utils.findRequiredViewAsType(source, R.id.rcl_bills, "field 'rclBills'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.imgNullBill = Utils.findRequiredViewAsType(source, R.id.img_null_bill, "field 'imgNullBill'", ImageView.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // Calling unbind a second time throws, so the activity must unbind only once, which it does in
    // onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbarSubtitle = null;
    target.toolbar = null;
    target.tvCommunity = null;
    target.tvHouse = null;
    target.rclBills = null;
    target.refreshLayout = null;
    target.imgNullBill = null;

    // Detaching the listener drops the listener's reference to the cleared target.
    tvHouseView.setOnClickListener(null);
    tvHouseView = null;
  }
}
