/*
 * Binds the views and click handling of AccessControlRecordActivity for ButterKnife. The
 * constructor looks up each view in source, stores it in the activity's fields, and routes taps on
 * back, title and filter to onViewClicked. unbind undoes this and may run only once.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.access;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AccessControlRecordActivity_ViewBinding implements Unbinder {
  private AccessControlRecordActivity target;

  private View tvBackView;
  private View tvTitleView;
  private View ivFilterView;

  public AccessControlRecordActivity_ViewBinding(final AccessControlRecordActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if an id is missing or has the wrong view type, so layout
    // mismatches show up at bind time.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout,"field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_back,"field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title,"field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_filter,"field 'ivFilter' and method 'onViewClicked'");
    target.ivFilter = Utils.castView(view, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    ivFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccessControlRecordActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.ivFilter = null;

    // Listeners are removed from the kept views so those views stop referring to the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    ivFilterView.setOnClickListener(null);
    ivFilterView = null;
  }
}
