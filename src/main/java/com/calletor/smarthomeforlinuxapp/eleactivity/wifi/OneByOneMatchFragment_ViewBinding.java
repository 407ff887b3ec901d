/*
 * Connects the fragment's nine widget fields to views in the inflated layout and routes clicks on
 * the up, down and finish buttons to onViewClicked. unbind undoes both the field assignments and
 * the listeners.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class OneByOneMatchFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks this binding as released.
   */
  private OneByOneMatchFragment target;

  /**
   * Each of the three clickable views is kept so unbind can remove its listener.
   */
  private View viewUp;

  private View viewDown;

  private View viewFinish;

  public OneByOneMatchFragment_ViewBinding(final OneByOneMatchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.imgDevice = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'imgDevice'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvMatchHint = Utils.findRequiredViewAsType(source, R.id.tv_match_hint, "field 'tvMatchHint'", TextView.class);
    target.tvMatchDescribe = Utils.findRequiredViewAsType(source, R.id.tv_match_describe, "field 'tvMatchDescribe'", TextView.class);
    target.tvMatchNum = Utils.findRequiredViewAsType(source, R.id.tv_match_num, "field 'tvMatchNum'", TextView.class);
    target.tvMatchName = Utils.findRequiredViewAsType(source, R.id.tv_match_name, "field 'tvMatchName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_btn_up_btn, "field 'imgBtnUpBtn' and method 'onViewClicked'");
    target.imgBtnUpBtn = Utils.castView(view, R.id.img_btn_up_btn, "field 'imgBtnUpBtn'", ImageButton.class);
    viewUp = view;
    // ButterKnife's debouncing listener ignores clicks that come in before the previous click has
    // been handled, so a rapid double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_down_btn, "field 'imgBtnDownBtn' and method 'onViewClicked'");
    target.imgBtnDownBtn = Utils.castView(view, R.id.img_btn_down_btn, "field 'imgBtnDownBtn'", ImageButton.class);
    viewDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    OneByOneMatchFragment target = this.target;
    // A second unbind throws, so each binding must be released exactly once; onDestroyView does
    // this every time the view is torn down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDevice = null;
    target.tvDeviceName = null;
    target.tvMatchHint = null;
    target.tvMatchDescribe = null;
    target.tvMatchNum = null;
    target.tvMatchName = null;
    target.imgBtnUpBtn = null;
    target.imgBtnDownBtn = null;
    target.btnFinish = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through the
    // click callbacks.
    viewUp.setOnClickListener(null);
    viewUp = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
    viewFinish.setOnClickListener(null);
    viewFinish = null;
  }
}
