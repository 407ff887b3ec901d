/*
 * Connects a ProjectorActivity to its inflated layout. The constructor looks up each
 * remote-control view by id and stores it in the activity's matching field. Clicks on sixteen of
 * those views are routed to the activity's single onViewClicked handler; the two container layouts
 * and the extra-keys list are only looked up. Each clickable view is also kept in a private field
 * here, so that unbind can later detach its listener. The constructor must run once the layout
 * exists, and unbind once at teardown; a second unbind throws.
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

public class ProjectorActivity_ViewBinding implements Unbinder {
  /**
   * Owning activity. It is set to null by unbind, and that null is what marks the binding as
   * already cleared.
   */
  private ProjectorActivity target;

  /**
   * This and the other *View fields exist only so unbind can reach each clickable view again to
   * remove its listener after the activity's own fields are nulled.
   */
  private View tvPowerView;

  private View tvSignalView;

  private View tvHomePageView;

  private View imgChAddView;

  private View imgChReduceView;

  private View imgMuteView;

  private View imgBrightnessView;

  private View imgVolAddView;

  private View imgVolReduceView;

  private View imgMenuView;

  private View imgOkView;

  private View imgUpView;

  private View imgDownView;

  private View imgLeftView;

  private View imgRightView;

  private View imgBackView;

  /**
   * Searches source for every id. The ButterKnife Utils lookups throw IllegalStateException if an
   * id is absent or its view is not the requested type. The quoted description is used in that
   * error message, so a layout mismatch fails here at bind time rather than later as a null field.
   */
  public ProjectorActivity_ViewBinding(final ProjectorActivity target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are split into two calls because the same view is both stored as a field and
    // given a listener. The description therefore names both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_power, "field 'tvPower' and method 'onViewClicked'");
    target.tvPower = Utils.castView(view, R.id.tv_power, "field 'tvPower'", TextView.class);
    tvPowerView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // dispatching, so a fast double tap calls the handler once. The anonymous listener captures
    // target, so the view keeps the activity reachable until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        // Every button shares this one handler, and the activity tells them apart by the clicked
        // view's id. A new button needs both a listener here and a matching case there.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signal, "field 'tvSignal' and method 'onViewClicked'");
    target.tvSignal = Utils.castView(view, R.id.tv_signal, "field 'tvSignal'", TextView.class);
    tvSignalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home_page, "field 'tvHomePage' and method 'onViewClicked'");
    target.tvHomePage = Utils.castView(view, R.id.tv_home_page, "field 'tvHomePage'", TextView.class);
    tvHomePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ch_add, "field 'imgChAdd' and method 'onViewClicked'");
    target.imgChAdd = Utils.castView(view, R.id.img_ch_add, "field 'imgChAdd'", ImageView.class);
    imgChAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ch_reduce, "field 'imgChReduce' and method 'onViewClicked'");
    target.imgChReduce = Utils.castView(view, R.id.img_ch_reduce, "field 'imgChReduce'", ImageView.class);
    imgChReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Container layouts get no listener. findRequiredViewAsType does the lookup and the type check
    // in one call.
    target.layoutFrequency = Utils.findRequiredViewAsType(source, R.id.layout_frequency, "field 'layoutFrequency'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_mute, "field 'imgMute' and method 'onViewClicked'");
    target.imgMute = Utils.castView(view, R.id.img_mute, "field 'imgMute'", ImageView.class);
    imgMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_brightness, "field 'imgBrightness' and method 'onViewClicked'");
    target.imgBrightness = Utils.castView(view, R.id.img_brightness, "field 'imgBrightness'", ImageView.class);
    imgBrightnessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_vol_add, "field 'imgVolAdd' and method 'onViewClicked'");
    target.imgVolAdd = Utils.castView(view, R.id.img_vol_add, "field 'imgVolAdd'", ImageView.class);
    imgVolAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_vol_reduce, "field 'imgVolReduce' and method 'onViewClicked'");
    target.imgVolReduce = Utils.castView(view, R.id.img_vol_reduce, "field 'imgVolReduce'", ImageView.class);
    imgVolReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.layoutVolume = Utils.findRequiredViewAsType(source, R.id.layout_volume, "field 'layoutVolume'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onViewClicked'");
    target.imgMenu = Utils.castView(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    imgMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ok, "field 'imgOk' and method 'onViewClicked'");
    target.imgOk = Utils.castView(view, R.id.img_ok, "field 'imgOk'", ImageView.class);
    imgOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_up, "field 'imgUp' and method 'onViewClicked'");
    target.imgUp = Utils.castView(view, R.id.img_up, "field 'imgUp'", ImageView.class);
    imgUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_down, "field 'imgDown' and method 'onViewClicked'");
    target.imgDown = Utils.castView(view, R.id.img_down, "field 'imgDown'", ImageView.class);
    imgDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
    target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    imgRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The extra-keys list is bound as a plain field with no click listener here.
    target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectorActivity target = this.target;
    // Guards against a second call. After the first unbind, target is null, so repeating it fails
    // loudly instead of touching views that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so that even a partly failed unbind leaves the guard tripped.
    this.target = null;

    // Nulling the activity's fields drops its references to the views of the destroyed layout.
    target.tvPower = null;
    target.tvSignal = null;
    target.tvHomePage = null;
    target.imgChAdd = null;
    target.imgChReduce = null;
    target.layoutFrequency = null;
    target.imgMute = null;
    target.imgBrightness = null;
    target.imgVolAdd = null;
    target.imgVolReduce = null;
    target.layoutVolume = null;
    target.imgMenu = null;
    target.imgOk = null;
    target.imgUp = null;
    target.imgDown = null;
    target.imgLeft = null;
    target.imgRight = null;
    target.imgBack = null;
    target.rclExtraKeys = null;

    // Each listener is removed before its field is nulled, since the field is the only path to the
    // view. Without this, the view would still hold the listener and, through it, the activity.
    tvPowerView.setOnClickListener(null);
    tvPowerView = null;
    tvSignalView.setOnClickListener(null);
    tvSignalView = null;
    tvHomePageView.setOnClickListener(null);
    tvHomePageView = null;
    imgChAddView.setOnClickListener(null);
    imgChAddView = null;
    imgChReduceView.setOnClickListener(null);
    imgChReduceView = null;
    imgMuteView.setOnClickListener(null);
    imgMuteView = null;
    imgBrightnessView.setOnClickListener(null);
    imgBrightnessView = null;
    imgVolAddView.setOnClickListener(null);
    imgVolAddView = null;
    imgVolReduceView.setOnClickListener(null);
    imgVolReduceView = null;
    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
    imgOkView.setOnClickListener(null);
    imgOkView = null;
    imgUpView.setOnClickListener(null);
    imgUpView = null;
    imgDownView.setOnClickListener(null);
    imgDownView = null;
    imgLeftView.setOnClickListener(null);
    imgLeftView = null;
    imgRightView.setOnClickListener(null);
    imgRightView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
