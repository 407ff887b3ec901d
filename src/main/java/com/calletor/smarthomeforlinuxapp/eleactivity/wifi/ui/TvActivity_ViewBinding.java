/*
 * Wires a TvActivity to its inflated layout and later undoes that wiring. The constructor looks up
 * each view by resource id in the given source view and stores it into the matching field of the
 * activity. For twenty-six of those views it also installs a debouncing click listener that
 * forwards every tap to the activity's single onViewClicked(View) handler. Those twenty-six views
 * are kept in private fields so that unbind() can detach their listeners. unbind() must be called
 * at most once, after construction has completed; it clears the activity's view fields, drops the
 * activity reference, and removes and forgets each listener.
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

public class TvActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views. unbind() sets this to null and then treats that null
   * as the marker that the bindings are already cleared.
   */
  private TvActivity target;

  /**
   * Each of these holds a clickable view found in the constructor, kept only so unbind() can
   * remove its click listener. The three views bound without a listener have no such field.
   */
  private View tvPowerView;
  private View tvSignalView;
  private View tvHomePagView;
  private View imgChAddView;
  private View imgChReduceView;
  private View imgMuteView;
  private View imgExitView;
  private View imgVolAddView;
  private View imgVolReduceView;
  private View imgMenuView;
  private View imgOkView;
  private View imgUpView;
  private View imgDownView;
  private View imgLeftView;
  private View imgRightView;
  private View imgBackView;
  private View imgOneView;
  private View imgTwoView;
  private View imgThreeView;
  private View imgFourView;
  private View imgFiveView;
  private View imgSixView;
  private View imgSevenView;
  private View imgEightView;
  private View imgNineView;
  private View imgZeroView;

  /**
   * Must run after the layout has been set on source, because every lookup here is required.
   * findRequiredView throws an IllegalStateException naming the field if an id is missing, so such
   * a layout stops construction partway and leaves the earlier fields set. The description strings
   * passed along are used only in those error messages.
   */
  public TvActivity_ViewBinding(TvActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn, so it must be copied into its own field before the
    // next lookup overwrites it.
    View view;
    // The view is found once as a plain View, then castView checks it is a TextView before storing
    // it. A layout id that belongs to a different widget type therefore fails here rather than at
    // a later click.
    view = Utils.findRequiredView(source, R.id.tv_power, "field 'tvPower' and method 'onViewClicked'");
    target.tvPower = Utils.castView(view, R.id.tv_power, "field 'tvPower'", TextView.class);
    tvPowerView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap
    // reaches onViewClicked once. The tapped view is passed on so the activity's single handler
    // can tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvSignal and tvHomePag are also checked as TextViews, using the same find, cast, store and
    // listen steps.
    view = Utils.findRequiredView(source, R.id.tv_signal, "field 'tvSignal' and method 'onViewClicked'");
    target.tvSignal = Utils.castView(view, R.id.tv_signal, "field 'tvSignal'", TextView.class);
    tvSignalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home_pag, "field 'tvHomePag' and method 'onViewClicked'");
    target.tvHomePag = Utils.castView(view, R.id.tv_home_pag, "field 'tvHomePag'", TextView.class);
    tvHomePagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The image buttons follow the same pattern, with ImageView as the checked type.
    view = Utils.findRequiredView(source, R.id.img_ch_add, "field 'imgChAdd' and method 'onViewClicked'");
    target.imgChAdd = Utils.castView(view, R.id.img_ch_add, "field 'imgChAdd'", ImageView.class);
    imgChAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ch_reduce, "field 'imgChReduce' and method 'onViewClicked'");
    target.imgChReduce = Utils.castView(view, R.id.img_ch_reduce, "field 'imgChReduce'", ImageView.class);
    imgChReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound only as a field, with no listener, so it has no private View field here and unbind()
    // clears it only on the activity.
    target.layoutFrequency = Utils.findRequiredViewAsType(source, R.id.layout_frequency, "field 'layoutFrequency'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_mute, "field 'imgMute' and method 'onViewClicked'");
    target.imgMute = Utils.castView(view, R.id.img_mute, "field 'imgMute'", ImageView.class);
    imgMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_exit, "field 'imgExit' and method 'onViewClicked'");
    target.imgExit = Utils.castView(view, R.id.img_exit, "field 'imgExit'", ImageView.class);
    imgExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_vol_add, "field 'imgVolAdd' and method 'onViewClicked'");
    target.imgVolAdd = Utils.castView(view, R.id.img_vol_add, "field 'imgVolAdd'", ImageView.class);
    imgVolAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_vol_reduce, "field 'imgVolReduce' and method 'onViewClicked'");
    target.imgVolReduce = Utils.castView(view, R.id.img_vol_reduce, "field 'imgVolReduce'", ImageView.class);
    imgVolReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Another field-only binding: taps on this container are not forwarded, unlike the volume
    // image buttons bound just before it.
    target.layoutVolume = Utils.findRequiredViewAsType(source, R.id.layout_volume, "field 'layoutVolume'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onViewClicked'");
    target.imgMenu = Utils.castView(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    imgMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ok, "field 'imgOk' and method 'onViewClicked'");
    target.imgOk = Utils.castView(view, R.id.img_ok, "field 'imgOk'", ImageView.class);
    imgOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_up, "field 'imgUp' and method 'onViewClicked'");
    target.imgUp = Utils.castView(view, R.id.img_up, "field 'imgUp'", ImageView.class);
    imgUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_down, "field 'imgDown' and method 'onViewClicked'");
    target.imgDown = Utils.castView(view, R.id.img_down, "field 'imgDown'", ImageView.class);
    imgDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
    target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    imgRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The ten digit buttons, one through zero, share the same onViewClicked handler, so the
    // activity can separate digits only by view id.
    view = Utils.findRequiredView(source, R.id.img_one, "field 'imgOne' and method 'onViewClicked'");
    target.imgOne = Utils.castView(view, R.id.img_one, "field 'imgOne'", ImageView.class);
    imgOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_two, "field 'imgTwo' and method 'onViewClicked'");
    target.imgTwo = Utils.castView(view, R.id.img_two, "field 'imgTwo'", ImageView.class);
    imgTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_three, "field 'imgThree' and method 'onViewClicked'");
    target.imgThree = Utils.castView(view, R.id.img_three, "field 'imgThree'", ImageView.class);
    imgThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_four, "field 'imgFour' and method 'onViewClicked'");
    target.imgFour = Utils.castView(view, R.id.img_four, "field 'imgFour'", ImageView.class);
    imgFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_five, "field 'imgFive' and method 'onViewClicked'");
    target.imgFive = Utils.castView(view, R.id.img_five, "field 'imgFive'", ImageView.class);
    imgFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_six, "field 'imgSix' and method 'onViewClicked'");
    target.imgSix = Utils.castView(view, R.id.img_six, "field 'imgSix'", ImageView.class);
    imgSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_seven, "field 'imgSeven' and method 'onViewClicked'");
    target.imgSeven = Utils.castView(view, R.id.img_seven, "field 'imgSeven'", ImageView.class);
    imgSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_eight, "field 'imgEight' and method 'onViewClicked'");
    target.imgEight = Utils.castView(view, R.id.img_eight, "field 'imgEight'", ImageView.class);
    imgEightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_nine, "field 'imgNine' and method 'onViewClicked'");
    target.imgNine = Utils.castView(view, R.id.img_nine, "field 'imgNine'", ImageView.class);
    imgNineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_zero, "field 'imgZero' and method 'onViewClicked'");
    target.imgZero = Utils.castView(view, R.id.img_zero, "field 'imgZero'", ImageView.class);
    imgZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last binding is field-only; construction completes only if this final required lookup
    // also succeeds.
    target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
  }

  /**
   * A second call throws instead of silently doing nothing, because target is already null by
   * then.
   */
  @Override
  public void unbind() {
    // The field is read into a local so the activity's fields can still be cleared after
    // this.target has been nulled.
    TvActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first marks the binding as released, so any later call fails at the
    // check above.
    this.target = null;

    // Nulls every view field on the activity, including the three field-only ones, so the activity
    // keeps no views from this layout after unbinding.
    target.tvPower = null;
    target.tvSignal = null;
    target.tvHomePag = null;
    target.imgChAdd = null;
    target.imgChReduce = null;
    target.layoutFrequency = null;
    target.imgMute = null;
    target.imgExit = null;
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
    target.imgOne = null;
    target.imgTwo = null;
    target.imgThree = null;
    target.imgFour = null;
    target.imgFive = null;
    target.imgSix = null;
    target.imgSeven = null;
    target.imgEight = null;
    target.imgNine = null;
    target.imgZero = null;
    target.rclExtraKeys = null;

    // Each anonymous listener captured the constructor's target parameter, so removing the
    // listener breaks the link from the view back to the activity; the field is then nulled. These
    // fields are non-null here only because a completed constructor set all of them.
    tvPowerView.setOnClickListener(null);
    tvPowerView = null;
    tvSignalView.setOnClickListener(null);
    tvSignalView = null;
    tvHomePagView.setOnClickListener(null);
    tvHomePagView = null;
    imgChAddView.setOnClickListener(null);
    imgChAddView = null;
    imgChReduceView.setOnClickListener(null);
    imgChReduceView = null;
    imgMuteView.setOnClickListener(null);
    imgMuteView = null;
    imgExitView.setOnClickListener(null);
    imgExitView = null;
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
    imgOneView.setOnClickListener(null);
    imgOneView = null;
    imgTwoView.setOnClickListener(null);
    imgTwoView = null;
    imgThreeView.setOnClickListener(null);
    imgThreeView = null;
    imgFourView.setOnClickListener(null);
    imgFourView = null;
    imgFiveView.setOnClickListener(null);
    imgFiveView = null;
    imgSixView.setOnClickListener(null);
    imgSixView = null;
    imgSevenView.setOnClickListener(null);
    imgSevenView = null;
    imgEightView.setOnClickListener(null);
    imgEightView = null;
    imgNineView.setOnClickListener(null);
    imgNineView = null;
    // After this last listener is removed, the binding holds neither views nor the activity.
    imgZeroView.setOnClickListener(null);
    imgZeroView = null;
  }
}
