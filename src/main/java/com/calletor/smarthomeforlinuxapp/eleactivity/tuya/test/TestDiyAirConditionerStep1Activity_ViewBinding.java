/*
 * Connects a TestDiyAirConditionerStep1Activity to its layout: seventeen image and text views are
 * assigned to activity fields, and twenty other views get click listeners that each call one
 * activity method. No view is both a field and a click target, so the constructor runs a typed
 * lookup block and then a listener block. The constructor needs a source view that contains every
 * id. unbind then reverses all of this once, nulling the activity fields, clearing the twenty
 * listeners and dropping the held views.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.tuya.test;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * 绑定 TestDiyAirConditionerStep1Activity 的视图与点击事件
 */
public class TestDiyAirConditionerStep1Activity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views and clicks; unbind nulls it first, so a repeated unbind
   * is detected.
   */
  private TestDiyAirConditionerStep1Activity target;

  /**
   * These twenty fields are the only references to the clickable containers, because the activity
   * stores none of them; unbind needs them to detach the listeners.
   */
  private View viewLayoutPowerOpen;

  private View viewLayoutPowerClose;

  private View viewLayoutCold;

  private View viewLayoutColdWind;

  private View viewLayoutColdTemp;

  private View viewLayoutHeat;

  private View viewLayoutHeatWind;

  private View viewLayoutHeatTemp;

  private View viewLayoutAuto;

  private View viewLayoutAutoWind;

  private View viewLayoutAutoTemp;

  private View viewLayoutBlow;

  private View viewLayoutBlowWind;

  private View viewLayoutBlowTemp;

  private View viewLayoutXeransis;

  private View viewLayoutXeransisWind;

  private View viewLayoutXeransisTemp;

  private View viewBtnRestoreDefault;

  private View viewBtnStartStudy;

  private View viewLayoutBack;

  /**
   * source is searched for each id; a missing id or a view of the wrong class makes the library
   * throw IllegalStateException with the quoted description, so the layout must define all
   * thirty-seven ids used here.
   */
  public TestDiyAirConditionerStep1Activity_ViewBinding(
      final TestDiyAirConditionerStep1Activity target, View source) {
    this.target = target;

    // Holds each clickable view briefly while it is stored and given its listener.
    View view;
    // The seven image fields need ImageView instances; the cast happens here, so a mismatched
    // layout fails at bind time rather than at first use.
    target.imagePowerOpen = Utils.findRequiredViewAsType(source, R.id.image_power_open, "field 'imagePowerOpen'", ImageView.class);
    target.imagePowerClose = Utils.findRequiredViewAsType(source, R.id.image_power_close, "field 'imagePowerClose'", ImageView.class);
    target.imageCold = Utils.findRequiredViewAsType(source, R.id.image_cold, "field 'imageCold'", ImageView.class);
    target.imageHeat = Utils.findRequiredViewAsType(source, R.id.image_heat, "field 'imageHeat'", ImageView.class);
    target.imageAuto = Utils.findRequiredViewAsType(source, R.id.image_auto, "field 'imageAuto'", ImageView.class);
    target.imageBlow = Utils.findRequiredViewAsType(source, R.id.image_blow, "field 'imageBlow'", ImageView.class);
    target.imageXeransis = Utils.findRequiredViewAsType(source, R.id.image_xeransis, "field 'imageXeransis'", ImageView.class);
    // The ten text fields form a wind and temperature pair for each of cold, heat, auto, blow and
    // xeransis, and each must be a TextView.
    target.tvColdWind = Utils.findRequiredViewAsType(source, R.id.tv_cold_wind, "field 'tvColdWind'", TextView.class);
    target.tvColdTemp = Utils.findRequiredViewAsType(source, R.id.tv_cold_temp, "field 'tvColdTemp'", TextView.class);
    target.tvHeatWind = Utils.findRequiredViewAsType(source, R.id.tv_heat_wind, "field 'tvHeatWind'", TextView.class);
    target.tvHeatTemp = Utils.findRequiredViewAsType(source, R.id.tv_heat_temp, "field 'tvHeatTemp'", TextView.class);
    target.tvAutoWind = Utils.findRequiredViewAsType(source, R.id.tv_auto_wind, "field 'tvAutoWind'", TextView.class);
    target.tvAutoTemp = Utils.findRequiredViewAsType(source, R.id.tv_auto_temp, "field 'tvAutoTemp'", TextView.class);
    target.tvBlowWind = Utils.findRequiredViewAsType(source, R.id.tv_blow_wind, "field 'tvBlowWind'", TextView.class);
    target.tvBlowTemp = Utils.findRequiredViewAsType(source, R.id.tv_blow_temp, "field 'tvBlowTemp'", TextView.class);
    target.tvXeransisWind = Utils.findRequiredViewAsType(source, R.id.tv_xeransis_wind, "field 'tvXeransisWind'", TextView.class);
    target.tvXeransisTemp = Utils.findRequiredViewAsType(source, R.id.tv_xeransis_temp, "field 'tvXeransisTemp'", TextView.class);
    // From here on views are looked up only for their clicks, so findRequiredView is used without
    // a cast and the description mentions just the method.
    view = Utils.findRequiredView(source, R.id.layout_power_open, "method 'layoutPowerOpen'");
    // Stored before the listener is attached so that unbind can later reach this view.
    viewLayoutPowerOpen = view;
    // The listener holds target through the captured final parameter, and the debouncing base
    // class suppresses a click that closely follows another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutPowerOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_power_close, "method 'layoutPowerClose'");
    viewLayoutPowerClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutPowerClose();
      }
    });
    // Each mode row has three targets wired in the same order: the mode itself, then its wind
    // setting, then its temperature setting, each calling the activity method of the same name.
    view = Utils.findRequiredView(source, R.id.layout_cold, "method 'layoutCold'");
    viewLayoutCold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutCold();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cold_wind, "method 'layoutColdWind'");
    viewLayoutColdWind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutColdWind();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cold_temp, "method 'layoutColdTemp'");
    viewLayoutColdTemp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutColdTemp();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_heat, "method 'layoutHeat'");
    viewLayoutHeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutHeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_heat_wind, "method 'layoutHeatWind'");
    viewLayoutHeatWind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutHeatWind();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_heat_temp, "method 'layoutHeatTemp'");
    viewLayoutHeatTemp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutHeatTemp();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_auto, "method 'layoutAuto'");
    viewLayoutAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutAuto();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_auto_wind, "method 'layoutAutoWind'");
    viewLayoutAutoWind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutAutoWind();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_auto_temp, "method 'layoutAutoTemp'");
    viewLayoutAutoTemp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutAutoTemp();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_blow, "method 'layoutBlow'");
    viewLayoutBlow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutBlow();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_blow_wind, "method 'layoutBlowWind'");
    viewLayoutBlowWind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutBlowWind();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_blow_temp, "method 'layoutBlowTemp'");
    viewLayoutBlowTemp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutBlowTemp();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_xeransis, "method 'layoutXeransis'");
    viewLayoutXeransis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutXeransis();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_xeransis_wind, "method 'layoutXeransisWind'");
    viewLayoutXeransisWind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutXeransisWind();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_xeransis_temp, "method 'layoutXeransisTemp'");
    viewLayoutXeransisTemp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutXeransisTemp();
      }
    });
    // btn_restore_default and btn_start_study are bound by click only, so the activity cannot
    // reach these buttons through a field.
    view = Utils.findRequiredView(source, R.id.btn_restore_default, "method 'btnRestoreDefault'");
    viewBtnRestoreDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnRestoreDefault();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_study, "method 'btnStartStudy'");
    viewBtnStartStudy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnStartStudy();
      }
    });
    // The command screen's binding uses the same R.id.layout_back, but lookups are scoped to
    // source, so the two bindings never conflict.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'layoutBack'");
    viewLayoutBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.layoutBack();
      }
    });
  }

  /**
   * Undoes the constructor exactly once; the activity fields are cleared before the listeners.
   */
  @Override
  public void unbind() {
    // Copied to a local because the field is nulled next and the activity is still needed below.
    TestDiyAirConditionerStep1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, any later call fails at the null check above.
    this.target = null;

    // Dropping these references means the activity no longer points at the views, even if the
    // activity object itself lives on.
    target.imagePowerOpen = null;
    target.imagePowerClose = null;
    target.imageCold = null;
    target.imageHeat = null;
    target.imageAuto = null;
    target.imageBlow = null;
    target.imageXeransis = null;
    target.tvColdWind = null;
    target.tvColdTemp = null;
    target.tvHeatWind = null;
    target.tvHeatTemp = null;
    target.tvAutoWind = null;
    target.tvAutoTemp = null;
    target.tvBlowWind = null;
    target.tvBlowTemp = null;
    target.tvXeransisWind = null;
    target.tvXeransisTemp = null;

    // Each view's listener is cleared before its field is nulled; clearing it also removes the
    // view's hold on the captured activity.
    viewLayoutPowerOpen.setOnClickListener(null);
    viewLayoutPowerOpen = null;
    viewLayoutPowerClose.setOnClickListener(null);
    viewLayoutPowerClose = null;
    viewLayoutCold.setOnClickListener(null);
    viewLayoutCold = null;
    viewLayoutColdWind.setOnClickListener(null);
    viewLayoutColdWind = null;
    viewLayoutColdTemp.setOnClickListener(null);
    viewLayoutColdTemp = null;
    viewLayoutHeat.setOnClickListener(null);
    viewLayoutHeat = null;
    viewLayoutHeatWind.setOnClickListener(null);
    viewLayoutHeatWind = null;
    viewLayoutHeatTemp.setOnClickListener(null);
    viewLayoutHeatTemp = null;
    viewLayoutAuto.setOnClickListener(null);
    viewLayoutAuto = null;
    viewLayoutAutoWind.setOnClickListener(null);
    viewLayoutAutoWind = null;
    viewLayoutAutoTemp.setOnClickListener(null);
    viewLayoutAutoTemp = null;
    viewLayoutBlow.setOnClickListener(null);
    viewLayoutBlow = null;
    viewLayoutBlowWind.setOnClickListener(null);
    viewLayoutBlowWind = null;
    viewLayoutBlowTemp.setOnClickListener(null);
    viewLayoutBlowTemp = null;
    viewLayoutXeransis.setOnClickListener(null);
    viewLayoutXeransis = null;
    viewLayoutXeransisWind.setOnClickListener(null);
    viewLayoutXeransisWind = null;
    viewLayoutXeransisTemp.setOnClickListener(null);
    viewLayoutXeransisTemp = null;
    viewBtnRestoreDefault.setOnClickListener(null);
    viewBtnRestoreDefault = null;
    viewBtnStartStudy.setOnClickListener(null);
    viewBtnStartStudy = null;
    // The back layout is released last; after this no reference from here to the activity or its
    // views remains.
    viewLayoutBack.setOnClickListener(null);
    viewLayoutBack = null;
  }
}
