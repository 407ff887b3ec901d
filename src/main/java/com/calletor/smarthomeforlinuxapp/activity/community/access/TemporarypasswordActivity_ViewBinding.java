/*
 * Binds TemporarypasswordActivity's nine annotated fields from the inflated layout by id. Clicks
 * on the left arrow, the right arrow and the share area all go to the shared onViewClicked, which
 * switches on the view id. Each lookup fails at once, with a description naming the field, if the
 * id is missing or the view has another type. unbind nulls the target's fields, then detaches the
 * three click listeners through this binding's own view references, and it may run only once.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.access;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TemporarypasswordActivity_ViewBinding implements Unbinder {
  private TemporarypasswordActivity target;

  /**
   * The clickable views are kept apart from the target, so their listeners can still be removed
   * after the target's fields are cleared.
   */
  private View ivLeftView, ivRightView, cstlShareView;

  public TemporarypasswordActivity_ViewBinding(final TemporarypasswordActivity target, View source) {
    this.target = target;

    View view;
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.ivTemprarypassword = Utils.findRequiredViewAsType(source, R.id.iv_temprarypassword, "field 'ivTemprarypassword'", ConstraintLayout.class);
    // Clickable views use findRequiredView plus castView so that the same View is both stored and
    // given a listener; the other fields use findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onViewClicked'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    ivLeftView = view;
    // Debounced, so a fast second tap on an arrow is dropped and keyIndex moves one step with one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    // The cast fails with the quoted description unless the layout view with this id is a
    // ProgressBar.
    target.tvPasswordProgress = Utils.findRequiredViewAsType(source, R.id.tv_password_progress, "field 'tvPasswordProgress'", ProgressBar.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", ConstraintLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cstl_share, "field 'cstlShare' and method 'onViewClicked'");
    target.cstlShare = Utils.castView(view, R.id.cstl_share, "field 'cstlShare'", ConstraintLayout.class);
    cstlShareView = view;
    // The share area routes to the same handler, which builds the message from the displayed
    // texts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TemporarypasswordActivity target = this.target;
    // A second call throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
    target.ivTemprarypassword = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.tvPassword = null;
    target.tvPasswordProgress = null;
    target.layoutShare = null;
    target.tvTime = null;
    target.cstlShare = null;

    // Listeners are cleared after the fields; this drops the hold that the anonymous listeners
    // keep on the activity through target.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    cstlShareView.setOnClickListener(null);
    cstlShareView = null;
  }
}
