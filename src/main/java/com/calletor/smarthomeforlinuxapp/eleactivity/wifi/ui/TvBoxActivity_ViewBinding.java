/*
 * Binds the views of a TvBoxActivity layout to fields of that activity and wires click handling
 * under ButterKnife's Unbinder contract. The constructor looks up each view by id in the given
 * root and stores it on the target. It also gives each of the fourteen buttons a debounced
 * listener that forwards to target.onViewClicked. unbind undoes all of this once. The constructor
 * must run after the layout is inflated, and unbind releases every link from these views back to
 * the activity.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class TvBoxActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and it doubles as the already-unbound flag.
   */
  private TvBoxActivity target;

  /**
   * Each clickable view is kept apart from the target's field so unbind can still clear its
   * listener after the target's fields are nulled.
   */
  private View viewTvPower;

  private View viewTvTvPower;

  private View viewTvSignal;

  private View viewImgVolAdd;

  private View viewImgVolReduce;

  private View viewImgHomePage;

  private View viewImgMenu;

  private View viewImgOk;

  private View viewImgUp;

  private View viewImgDown;

  private View viewImgLeft;

  private View viewImgRight;

  private View viewImgBack;

  private View viewImgMute;

  /**
   * source is the root to search, and ButterKnife.bind(activity) passes the activity window's
   * decor view. The one local view is reused for each lookup, and every listener captures the
   * final target.
   */
  public TvBoxActivity_ViewBinding(final TvBoxActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is not under source, and the quoted
    // text names the field and method in that message. A missing tv_power therefore fails here at
    // bind time, not later on a click.
    view = Utils.findRequiredView(source, R.id.tv_power, "field 'tvPower' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView, again naming the field.
    target.tvPower = Utils.castView(view, R.id.tv_power, "field 'tvPower'", TextView.class);
    viewTvPower = view;
    // DebouncingOnClickListener drops any click that arrives before its re-enable post runs on the
    // main thread. The flag is shared by all such listeners, so two quick taps on any of these
    // buttons reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All fourteen buttons call the same onViewClicked and differ only in the view v passed to
        // it.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tv_power, "field 'tvTvPower' and method 'onViewClicked'");
    target.tvTvPower = Utils.castView(view, R.id.tv_tv_power, "field 'tvTvPower'", TextView.class);
    viewTvTvPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signal, "field 'tvSignal' and method 'onViewClicked'");
    target.tvSignal = Utils.castView(view, R.id.tv_signal, "field 'tvSignal'", TextView.class);
    viewTvSignal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_vol_add, "field 'imgVolAdd' and method 'onViewClicked'");
    target.imgVolAdd = Utils.castView(view, R.id.img_vol_add, "field 'imgVolAdd'", ImageView.class);
    viewImgVolAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_vol_reduce, "field 'imgVolReduce' and method 'onViewClicked'");
    target.imgVolReduce = Utils.castView(view, R.id.img_vol_reduce, "field 'imgVolReduce'", ImageView.class);
    viewImgVolReduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // layoutVolume gets no listener, so it needs no saved view field, and unbind only nulls it on
    // the target.
    target.layoutVolume = Utils.findRequiredViewAsType(source, R.id.layout_volume, "field 'layoutVolume'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_home_page, "field 'imgHomePage' and method 'onViewClicked'");
    target.imgHomePage = Utils.castView(view, R.id.img_home_page, "field 'imgHomePage'", ImageView.class);
    viewImgHomePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onViewClicked'");
    target.imgMenu = Utils.castView(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    viewImgMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ok, "field 'imgOk' and method 'onViewClicked'");
    target.imgOk = Utils.castView(view, R.id.img_ok, "field 'imgOk'", ImageView.class);
    viewImgOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_up, "field 'imgUp' and method 'onViewClicked'");
    target.imgUp = Utils.castView(view, R.id.img_up, "field 'imgUp'", ImageView.class);
    viewImgUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_down, "field 'imgDown' and method 'onViewClicked'");
    target.imgDown = Utils.castView(view, R.id.img_down, "field 'imgDown'", ImageView.class);
    viewImgDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
    target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
    viewImgLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    viewImgRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mute, "field 'imgMute' and method 'onViewClicked'");
    target.imgMute = Utils.castView(view, R.id.img_mute, "field 'imgMute'", ImageView.class);
    viewImgMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rclExtraKeys, like layoutVolume, is bound without a listener. It is the last lookup, so
    // every required id has been checked before the constructor returns.
    target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
  }

  /**
   * Reverses the constructor: it clears the target fields first, then the listeners on the saved
   * views.
   */
  @Override
  public void unbind() {
    TvBoxActivity target = this.target;
    // A second call finds target already null and throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work, so the body cannot run twice even if a later step throws.
    this.target = null;

    // Drops the activity's references to its sixteen bound views.
    target.tvPower = null;
    target.tvTvPower = null;
    target.tvSignal = null;
    target.imgVolAdd = null;
    target.imgVolReduce = null;
    target.layoutVolume = null;
    target.imgHomePage = null;
    target.imgMenu = null;
    target.imgOk = null;
    target.imgUp = null;
    target.imgDown = null;
    target.imgLeft = null;
    target.imgRight = null;
    target.imgBack = null;
    target.imgMute = null;
    target.rclExtraKeys = null;

    // Removing each listener breaks the link from view to target that the anonymous listeners held
    // through the captured target, and the saved view reference is then dropped too.
    viewTvPower.setOnClickListener(null);
    viewTvPower = null;
    viewTvTvPower.setOnClickListener(null);
    viewTvTvPower = null;
    viewTvSignal.setOnClickListener(null);
    viewTvSignal = null;
    viewImgVolAdd.setOnClickListener(null);
    viewImgVolAdd = null;
    viewImgVolReduce.setOnClickListener(null);
    viewImgVolReduce = null;
    viewImgHomePage.setOnClickListener(null);
    viewImgHomePage = null;
    viewImgMenu.setOnClickListener(null);
    viewImgMenu = null;
    viewImgOk.setOnClickListener(null);
    viewImgOk = null;
    viewImgUp.setOnClickListener(null);
    viewImgUp = null;
    viewImgDown.setOnClickListener(null);
    viewImgDown = null;
    viewImgLeft.setOnClickListener(null);
    viewImgLeft = null;
    viewImgRight.setOnClickListener(null);
    viewImgRight = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgMute.setOnClickListener(null);
    viewImgMute = null;
  }
}
