/*
 * Binds SoundActivity's view fields to views under a given root and connects seventeen clickable
 * views to its onViewClicked, then undoes all of it in unbind. The constructor looks up each
 * required id and casts it to the field's type. For each clickable view it also keeps the view in
 * a private field and installs a debouncing listener. The volume frame and the extra-key grid are
 * bound without listeners, so they have no kept view. unbind can run only once: it clears the
 * activity's fields first, then detaches each kept listener.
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

public class SoundActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which marks the binding as
   * released.
   */
  private SoundActivity target;

  /**
   * Each of these keeps a clickable view so that unbind can remove its listener after the
   * activity's own field has been nulled.
   */
  private View viewTvPower;

  private View viewTvSignal;

  private View viewTvStop;

  private View viewImgHomePage;

  private View viewImgVolAdd;

  private View viewImgVolReduce;

  private View viewImgMute;

  private View viewImgMenu;

  private View viewImgOk;

  private View viewImgUp;

  private View viewImgDown;

  private View viewImgLeft;

  private View viewImgRight;

  private View viewImgBack;

  private View viewImgPrevious;

  private View viewImgPlay;

  private View viewImgNext;

  /**
   * Each lookup fails with an error naming the field and method if the id is absent under source.
   * A missing view therefore stops binding at that point, with the fields bound before it already
   * set.
   */
  public SoundActivity_ViewBinding(SoundActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; it is copied into that view's own field before being
    // reassigned.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_power, "field 'tvPower' and method 'onViewClicked'");
    // Casts to the declared field type; a view of the wrong class fails with the field name in the
    // message.
    target.tvPower = Utils.castView(view, R.id.tv_power, "field 'tvPower'", TextView.class);
    viewTvPower = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives while the previous one
    // is still being handled. It then passes the view to onViewClicked, which dispatches on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Every clickable view repeats the same four steps: look up, cast into the activity field,
    // keep for unbinding, attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.tv_signal, "field 'tvSignal' and method 'onViewClicked'");
    target.tvSignal = Utils.castView(view, R.id.tv_signal, "field 'tvSignal'", TextView.class);
    viewTvSignal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stop, "field 'tvStop' and method 'onViewClicked'");
    target.tvStop = Utils.castView(view, R.id.tv_stop, "field 'tvStop'", TextView.class);
    viewTvStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_home_page, "field 'imgHomePage' and method 'onViewClicked'");
    target.imgHomePage = Utils.castView(view, R.id.img_home_page, "field 'imgHomePage'", ImageView.class);
    viewImgHomePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Volume up and down follow the same pattern; the volume frame that holds them is bound right
    // after.
    view = Utils.findRequiredView(source, R.id.img_vol_add, "field 'imgVolAdd' and method 'onViewClicked'");
    target.imgVolAdd = Utils.castView(view, R.id.img_vol_add, "field 'imgVolAdd'", ImageView.class);
    viewImgVolAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_vol_reduce, "field 'imgVolReduce' and method 'onViewClicked'");
    target.imgVolReduce = Utils.castView(view, R.id.img_vol_reduce, "field 'imgVolReduce'", ImageView.class);
    viewImgVolReduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The volume frame has no click handler, so it is bound directly with its type and is not kept
    // for unbinding.
    target.layoutVolume = Utils.findRequiredViewAsType(source, R.id.layout_volume, "field 'layoutVolume'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_mute, "field 'imgMute' and method 'onViewClicked'");
    target.imgMute = Utils.castView(view, R.id.img_mute, "field 'imgMute'", ImageView.class);
    viewImgMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onViewClicked'");
    target.imgMenu = Utils.castView(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    viewImgMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ok, "field 'imgOk' and method 'onViewClicked'");
    target.imgOk = Utils.castView(view, R.id.img_ok, "field 'imgOk'", ImageView.class);
    viewImgOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_up, "field 'imgUp' and method 'onViewClicked'");
    target.imgUp = Utils.castView(view, R.id.img_up, "field 'imgUp'", ImageView.class);
    viewImgUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_down, "field 'imgDown' and method 'onViewClicked'");
    target.imgDown = Utils.castView(view, R.id.img_down, "field 'imgDown'", ImageView.class);
    viewImgDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
    target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
    viewImgLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    viewImgRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_previous, "field 'imgPrevious' and method 'onViewClicked'");
    target.imgPrevious = Utils.castView(view, R.id.img_previous, "field 'imgPrevious'", ImageView.class);
    viewImgPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onViewClicked'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
    viewImgPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "field 'imgNext' and method 'onViewClicked'");
    target.imgNext = Utils.castView(view, R.id.img_next, "field 'imgNext'", ImageView.class);
    viewImgNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The extra-key grid is bound last, also without a listener; SoundActivity handles taps on it
    // through the grid's adapter.
    target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Reading into a local first lets the field be nulled before the activity's views are
    // released.
    SoundActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field here means later calls hit the check above even if something below fails.
    this.target = null;

    // Dropping these references means the activity no longer holds the views after unbinding; from
    // here on its view fields read null.
    target.tvPower = null;
    target.tvSignal = null;
    target.tvStop = null;
    target.imgHomePage = null;
    target.imgVolAdd = null;
    target.imgVolReduce = null;
    target.layoutVolume = null;
    target.imgMute = null;
    target.imgMenu = null;
    target.imgOk = null;
    target.imgUp = null;
    target.imgDown = null;
    target.imgLeft = null;
    target.imgRight = null;
    target.imgBack = null;
    target.imgPrevious = null;
    target.imgPlay = null;
    target.imgNext = null;
    target.rclExtraKeys = null;

    // Listeners are removed through the kept views, not through the activity's fields, because
    // those were just set to null.
    viewTvPower.setOnClickListener(null);
    viewTvPower = null;
    viewTvSignal.setOnClickListener(null);
    viewTvSignal = null;
    viewTvStop.setOnClickListener(null);
    viewTvStop = null;
    viewImgHomePage.setOnClickListener(null);
    viewImgHomePage = null;
    viewImgVolAdd.setOnClickListener(null);
    viewImgVolAdd = null;
    viewImgVolReduce.setOnClickListener(null);
    viewImgVolReduce = null;
    viewImgMute.setOnClickListener(null);
    viewImgMute = null;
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
    viewImgPrevious.setOnClickListener(null);
    viewImgPrevious = null;
    viewImgPlay.setOnClickListener(null);
    viewImgPlay = null;
    // Once this last listener is cleared, none of the seventeen kept views still holds a listener
    // that refers to the activity.
    viewImgNext.setOnClickListener(null);
    viewImgNext = null;
  }
}
