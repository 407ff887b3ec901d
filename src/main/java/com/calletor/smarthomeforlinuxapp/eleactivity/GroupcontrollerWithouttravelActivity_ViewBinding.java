/*
 * Connects GroupcontrollerWithouttravelActivity's annotated fields and its click method to views
 * under a given root. The constructor looks up each required view by id and stores it on the
 * target. The three buttons get a debouncing listener that forwards to onViewClicked. unbind
 * undoes this by clearing the target's fields and the button listeners. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.NoScrollerListView;

public class GroupcontrollerWithouttravelActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses it as the marker that bindings are already cleared.
   */
  private GroupcontrollerWithouttravelActivity target;

  /**
   * Button references kept here so unbind can still remove their listeners after the target's
   * fields have been nulled.
   */
  private View viewTvBtnOn;

  private View viewTvBtnStop;

  private View viewTvBtnOff;

  public GroupcontrollerWithouttravelActivity_ViewBinding(final GroupcontrollerWithouttravelActivity target,
      View source) {
    this.target = target;

    View view;
    // Butter Knife throws if the id is missing or the view has another type. The quoted
    // description names the field in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_on, "field 'tvBtnOn' and method 'onViewClicked'");
    target.tvBtnOn = Utils.castView(view, R.id.tv_btn_on, "field 'tvBtnOn'", TextView.class);
    viewTvBtnOn = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap sends one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_stop, "field 'tvBtnStop' and method 'onViewClicked'");
    target.tvBtnStop = Utils.castView(view, R.id.tv_btn_stop, "field 'tvBtnStop'", TextView.class);
    viewTvBtnStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_off, "field 'tvBtnOff' and method 'onViewClicked'");
    target.tvBtnOff = Utils.castView(view, R.id.tv_btn_off, "field 'tvBtnOff'", TextView.class);
    viewTvBtnOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.lsvCtrlSingle = Utils.findRequiredViewAsType(source, R.id.lsv_ctrl_single, "field 'lsvCtrlSingle'", NoScrollerListView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local because the field is cleared before the target's views are released.
    GroupcontrollerWithouttravelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.tvBtnOn = null;
    target.tvBtnStop = null;
    target.tvBtnOff = null;
    target.icon = null;
    target.lsvCtrlSingle = null;

    // Listeners are detached so the views no longer hold the anonymous classes that reference the
    // activity.
    viewTvBtnOn.setOnClickListener(null);
    viewTvBtnOn = null;
    viewTvBtnStop.setOnClickListener(null);
    viewTvBtnStop = null;
    viewTvBtnOff.setOnClickListener(null);
    viewTvBtnOff = null;
  }
}
