/*
 * Wires the views of a TestAirConditionerCommandActivity layout into that activity's fields and
 * routes clicks on eight views to its handler methods. The constructor looks up each view in the
 * given source view and casts it where the field needs a specific type. For each clickable view it
 * also keeps the View in a field here and attaches a debouncing listener that calls the activity.
 * unbind must be called at most once, after construction: it nulls the activity's view fields,
 * detaches every listener this object attached and drops its own references.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 绑定 TestAirConditionerCommandActivity 的视图与点击事件
 */
public class TestAirConditionerCommandActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is also the marker that the
   * bindings have been cleared.
   */
  private TestAirConditionerCommandActivity target;

  /**
   * Each of these holds a clicked view only so unbind can remove its listener; for btn_can_use and
   * layout_back it is the sole reference, as the activity has no field for them.
   */
  private View viewImageAirConditionerReduce;

  private View viewImageAirConditionerAdd;

  private View viewImageAirConditionerWind;

  private View viewImageAirConditionerPower;

  private View viewImageAirConditionerMode;

  private View viewBtnNext;

  private View viewBtnCanUse;

  private View viewLayoutBack;

  /**
   * Every lookup is required: if an id is missing from source or a view has the wrong class, the
   * library throws an IllegalStateException that quotes the description string, so the layout and
   * the activity's fields must stay in step.
   */
  public TestAirConditionerCommandActivity_ViewBinding(final TestAirConditionerCommandActivity target,
      View source) {
    this.target = target;

    // Reused scratch variable for each view that gets a listener, with or without an activity
    // field.
    View view;
    target.layoutNoRemote = Utils.findRequiredViewAsType(source, R.id.layout_no_remote, "field 'layoutNoRemote'", TextView.class);
    target.layoutHaveRemote = Utils.findRequiredViewAsType(source, R.id.layout_have_remote, "field 'layoutHaveRemote'", ConstraintLayout.class);
    target.imageAirConditionerStatus = Utils.findRequiredViewAsType(source, R.id.image_air_conditioner_status, "field 'imageAirConditionerStatus'", ImageView.class);
    target.layoutAirConditionerTemperatureClose = Utils.findRequiredViewAsType(source, R.id.layout_air_conditioner_temperature_close, "field 'layoutAirConditionerTemperatureClose'", TextView.class);
    target.layoutAirConditionerTemperatureOpen = Utils.findRequiredViewAsType(source, R.id.layout_air_conditioner_temperature_open, "field 'layoutAirConditionerTemperatureOpen'", ConstraintLayout.class);
    // Clickable views are first found untyped so the same View can be cast for the field, stored
    // for unbind and given a listener; the description names both the field and the method for the
    // error message.
    view = Utils.findRequiredView(source, R.id.image_air_conditioner_reduce, "field 'imageAirConditionerReduce' and method 'imageReduceListener'");
    target.imageAirConditionerReduce = Utils.castView(view, R.id.image_air_conditioner_reduce, "field 'imageAirConditionerReduce'", ImageView.class);
    viewImageAirConditionerReduce = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind clears it; the debouncing base class suppresses a click that follows too closely
    // after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.imageReduceListener();
      }
    });
    target.tvAirConditionerTemperature = Utils.findRequiredViewAsType(source, R.id.tv_air_conditioner_temperature, "field 'tvAirConditionerTemperature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_air_conditioner_add, "field 'imageAirConditionerAdd' and method 'imageAddListener'");
    target.imageAirConditionerAdd = Utils.castView(view, R.id.image_air_conditioner_add, "field 'imageAirConditionerAdd'", ImageView.class);
    viewImageAirConditionerAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.imageAddListener();
      }
    });
    // viewLine is assigned as a plain View, so no cast is done for it.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvWindOrModeHint = Utils.findRequiredViewAsType(source, R.id.tv_wind_or_mode_hint, "field 'tvWindOrModeHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_air_conditioner_wind, "field 'imageAirConditionerWind' and method 'imageWindListener'");
    target.imageAirConditionerWind = Utils.castView(view, R.id.image_air_conditioner_wind, "field 'imageAirConditionerWind'", ImageView.class);
    viewImageAirConditionerWind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.imageWindListener();
      }
    });
    target.tvAirConditionerWind = Utils.findRequiredViewAsType(source, R.id.tv_air_conditioner_wind, "field 'tvAirConditionerWind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_air_conditioner_power, "field 'imageAirConditionerPower' and method 'imagePowerListener'");
    target.imageAirConditionerPower = Utils.castView(view, R.id.image_air_conditioner_power, "field 'imageAirConditionerPower'", ImageView.class);
    viewImageAirConditionerPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.imagePowerListener();
      }
    });
    target.tvAirConditionerPower = Utils.findRequiredViewAsType(source, R.id.tv_air_conditioner_power, "field 'tvAirConditionerPower'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_air_conditioner_mode, "field 'imageAirConditionerMode' and method 'imageModeListener'");
    target.imageAirConditionerMode = Utils.castView(view, R.id.image_air_conditioner_mode, "field 'imageAirConditionerMode'", ImageView.class);
    viewImageAirConditionerMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.imageModeListener();
      }
    });
    target.tvAirConditionerMode = Utils.findRequiredViewAsType(source, R.id.tv_air_conditioner_mode, "field 'tvAirConditionerMode'", TextView.class);
    target.tvRemoteIndex = Utils.findRequiredViewAsType(source, R.id.tv_remote_index, "field 'tvRemoteIndex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'btnNextListener'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnNextListener();
      }
    });
    // btn_can_use is bound for its click only; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.btn_can_use, "method 'btnCanUseListener'");
    viewBtnCanUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnCanUseListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBackListener'");
    viewLayoutBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutBackListener();
      }
    });
  }

  /**
   * Releases every reference the constructor took; a second call throws because target is already
   * null.
   */
  @Override
  public void unbind() {
    // Read into a local before the field is nulled so the rest of the method can still clear the
    // activity's fields.
    TestAirConditionerCommandActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields the constructor assigned are cleared; the btn_can_use and layout_back views
    // never had activity fields.
    target.layoutNoRemote = null;
    target.layoutHaveRemote = null;
    target.imageAirConditionerStatus = null;
    target.layoutAirConditionerTemperatureClose = null;
    target.layoutAirConditionerTemperatureOpen = null;
    target.imageAirConditionerReduce = null;
    target.tvAirConditionerTemperature = null;
    target.imageAirConditionerAdd = null;
    target.viewLine = null;
    target.tvWindOrModeHint = null;
    target.imageAirConditionerWind = null;
    target.tvAirConditionerWind = null;
    target.imageAirConditionerPower = null;
    target.tvAirConditionerPower = null;
    target.imageAirConditionerMode = null;
    target.tvAirConditionerMode = null;
    target.tvRemoteIndex = null;
    target.btnNext = null;

    // Each listener is removed before its reference is dropped, since once the field is null the
    // view can no longer be reached from here.
    viewImageAirConditionerReduce.setOnClickListener(null);
    viewImageAirConditionerReduce = null;
    viewImageAirConditionerAdd.setOnClickListener(null);
    viewImageAirConditionerAdd = null;
    viewImageAirConditionerWind.setOnClickListener(null);
    viewImageAirConditionerWind = null;
    viewImageAirConditionerPower.setOnClickListener(null);
    viewImageAirConditionerPower = null;
    viewImageAirConditionerMode.setOnClickListener(null);
    viewImageAirConditionerMode = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnCanUse.setOnClickListener(null);
    viewBtnCanUse = null;
    viewLayoutBack.setOnClickListener(null);
    viewLayoutBack = null;
  }
}
