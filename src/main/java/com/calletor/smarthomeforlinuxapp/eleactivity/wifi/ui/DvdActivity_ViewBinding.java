/*
 * Connects a DvdActivity to its inflated view tree. The constructor looks up each control by
 * resource id and stores it in the matching activity field. For the 32 clickable controls it also
 * installs a debouncing click listener that forwards to the activity's onViewClicked. Two views,
 * the volume layout and the extra-keys RecyclerView, are only looked up and stored. The clickable
 * views are also kept in this object's own fields so that unbind can detach their listeners.
 * unbind clears both sets of references and may run only once; a second call throws.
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

public class DvdActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields this object fills. unbind sets it to null and later uses that null
   * to detect a repeated call.
   */
  private DvdActivity target;

  /**
   * Each of these View fields holds the same object as the activity's typed field. They exist only
   * so unbind can remove the listener, and unbind sets them to null right after doing so.
   */
  private View tvPowerView;

  private View tvTvPowerView;

  private View tvSignalView;

  private View imgDvdSwitchWarehouseView;

  private View imgVolAddView;

  private View imgVolReduceView;

  private View imgMuteView;

  private View imgDvdStopView;

  private View imgDvdPlayView;

  private View imgDvdPauseView;

  private View imgRewindView;

  private View imgPreviousView;

  private View imgNextView;

  private View imgFastForwardView;

  private View imgMenuView;

  private View imgOkView;

  private View imgUpView;

  private View imgDownView;

  private View imgLeftView;

  private View imgRightView;

  private View imgHomePageView;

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
   * source must contain all 34 ids. If an id is absent, findRequiredView throws and includes the
   * description string in the message. If a view is not the expected TextView, ImageView,
   * LinearLayout or RecyclerView, castView or findRequiredViewAsType throws. A layout change that
   * drops or retypes a control therefore fails here at bind time, not later as a
   * NullPointerException.
   */
  public DvdActivity_ViewBinding(DvdActivity target, View source) {
    // The anonymous listeners below refer to the constructor parameter target, not to this field.
    // Nulling the field in unbind therefore does not disconnect them, which is why unbind also
    // removes every listener.
    this.target = target;

    // A scratch variable reused by every block. Each block assigns it the looked-up view, then
    // copies it into the typed activity field and into this object's View field.
    View view;
    // Every clickable control follows the same four steps: look it up by id, cast it to the widget
    // type of its field, remember the raw view for unbind, and attach a listener. The description
    // string only appears in the error message when the lookup or cast fails.
    view = Utils.findRequiredView(source, R.id.tv_power, "field 'tvPower' and method 'onViewClicked'");
    target.tvPower = Utils.castView(view, R.id.tv_power, "field 'tvPower'", TextView.class);
    tvPowerView = view;
    // DebouncingOnClickListener ignores further clicks on any such listener until a re-enable task
    // posted to the main thread runs, so a burst of taps reaches doClick once. Every control
    // shares the single onViewClicked entry point, which must tell them apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern as tv_power. This control and tv_signal are cast to TextView; every clickable
    // control after them is cast to ImageView.
    view = Utils.findRequiredView(source, R.id.tv_tv_power, "field 'tvTvPower' and method 'onViewClicked'");
    target.tvTvPower = Utils.castView(view, R.id.tv_tv_power, "field 'tvTvPower'", TextView.class);
    tvTvPowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signal, "field 'tvSignal' and method 'onViewClicked'");
    target.tvSignal = Utils.castView(view, R.id.tv_signal, "field 'tvSignal'", TextView.class);
    tvSignalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_dvd_switch_warehouse, "field 'imgDvdSwitchWarehouse' and method 'onViewClicked'");
    target.imgDvdSwitchWarehouse = Utils.castView(view, R.id.img_dvd_switch_warehouse, "field 'imgDvdSwitchWarehouse'", ImageView.class);
    imgDvdSwitchWarehouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The volume up and down views each get their own listener, while their enclosing layout bound
    // below gets none.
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
    // layoutVolume is bound without a listener and without a View field here. unbind therefore
    // only nulls the activity's field for it.
    target.layoutVolume = Utils.findRequiredViewAsType(source, R.id.layout_volume, "field 'layoutVolume'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_mute, "field 'imgMute' and method 'onViewClicked'");
    target.imgMute = Utils.castView(view, R.id.img_mute, "field 'imgMute'", ImageView.class);
    imgMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here to img_fast_forward, each control repeats the same block with only the id, field
    // name and View field changing.
    view = Utils.findRequiredView(source, R.id.img_dvd_stop, "field 'imgDvdStop' and method 'onViewClicked'");
    target.imgDvdStop = Utils.castView(view, R.id.img_dvd_stop, "field 'imgDvdStop'", ImageView.class);
    imgDvdStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_dvd_play, "field 'imgDvdPlay' and method 'onViewClicked'");
    target.imgDvdPlay = Utils.castView(view, R.id.img_dvd_play, "field 'imgDvdPlay'", ImageView.class);
    imgDvdPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_dvd_pause, "field 'imgDvdPause' and method 'onViewClicked'");
    target.imgDvdPause = Utils.castView(view, R.id.img_dvd_pause, "field 'imgDvdPause'", ImageView.class);
    imgDvdPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_rewind, "field 'imgRewind' and method 'onViewClicked'");
    target.imgRewind = Utils.castView(view, R.id.img_rewind, "field 'imgRewind'", ImageView.class);
    imgRewindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_previous, "field 'imgPrevious' and method 'onViewClicked'");
    target.imgPrevious = Utils.castView(view, R.id.img_previous, "field 'imgPrevious'", ImageView.class);
    imgPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "field 'imgNext' and method 'onViewClicked'");
    target.imgNext = Utils.castView(view, R.id.img_next, "field 'imgNext'", ImageView.class);
    imgNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_fast_forward, "field 'imgFastForward' and method 'onViewClicked'");
    target.imgFastForward = Utils.castView(view, R.id.img_fast_forward, "field 'imgFastForward'", ImageView.class);
    imgFastForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The menu, OK, arrow, home and back controls use the same block. Clicks on all of them still
    // land in the one onViewClicked.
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
    view = Utils.findRequiredView(source, R.id.img_home_page, "field 'imgHomePage' and method 'onViewClicked'");
    target.imgHomePage = Utils.castView(view, R.id.img_home_page, "field 'imgHomePage'", ImageView.class);
    imgHomePageView = view;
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
    // Digit keys zero to nine each get their own listener, but all of them call the same
    // onViewClicked, so the activity has to map ids to digits.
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
    // The extra-keys list is bound last and, like layoutVolume, gets no click listener here.
    target.rclExtraKeys = Utils.findRequiredViewAsType(source, R.id.rcl_extra_keys, "field 'rclExtraKeys'", RecyclerView.class);
  }

  /**
   * Clears everything the constructor set. It must follow the constructor and may run only once.
   */
  @Override
  public void unbind() {
    // The target is copied to a local and this.target is cleared before any field is touched. A
    // second call, even after a failure partway through, then stops at the null check instead of
    // rerunning on a half-cleared binding.
    DvdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these activity fields are nulled, any later access to them from the activity fails with
    // NullPointerException instead of reaching views from the old layout.
    target.tvPower = null;
    target.tvTvPower = null;
    target.tvSignal = null;
    target.imgDvdSwitchWarehouse = null;
    target.imgVolAdd = null;
    target.imgVolReduce = null;
    target.layoutVolume = null;
    target.imgMute = null;
    target.imgDvdStop = null;
    target.imgDvdPlay = null;
    target.imgDvdPause = null;
    target.imgRewind = null;
    target.imgPrevious = null;
    target.imgNext = null;
    target.imgFastForward = null;
    target.imgMenu = null;
    target.imgOk = null;
    target.imgUp = null;
    target.imgDown = null;
    target.imgLeft = null;
    target.imgRight = null;
    target.imgHomePage = null;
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

    // Each listener captures the activity through the target parameter. Without removing it, a
    // view still referenced elsewhere would keep the activity reachable and could call
    // onViewClicked after unbind.
    tvPowerView.setOnClickListener(null);
    tvPowerView = null;
    tvTvPowerView.setOnClickListener(null);
    tvTvPowerView = null;
    tvSignalView.setOnClickListener(null);
    tvSignalView = null;
    imgDvdSwitchWarehouseView.setOnClickListener(null);
    imgDvdSwitchWarehouseView = null;
    imgVolAddView.setOnClickListener(null);
    imgVolAddView = null;
    imgVolReduceView.setOnClickListener(null);
    imgVolReduceView = null;
    imgMuteView.setOnClickListener(null);
    imgMuteView = null;
    imgDvdStopView.setOnClickListener(null);
    imgDvdStopView = null;
    imgDvdPlayView.setOnClickListener(null);
    imgDvdPlayView = null;
    imgDvdPauseView.setOnClickListener(null);
    imgDvdPauseView = null;
    imgRewindView.setOnClickListener(null);
    imgRewindView = null;
    imgPreviousView.setOnClickListener(null);
    imgPreviousView = null;
    imgNextView.setOnClickListener(null);
    imgNextView = null;
    imgFastForwardView.setOnClickListener(null);
    imgFastForwardView = null;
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
    imgHomePageView.setOnClickListener(null);
    imgHomePageView = null;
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
    // imgZeroView is the last of the 32 stored views. A new clickable control needs a field, a
    // block in the constructor and a pair of lines in this method, or its listener is never
    // detached.
    imgZeroView.setOnClickListener(null);
    imgZeroView = null;
  }
}
