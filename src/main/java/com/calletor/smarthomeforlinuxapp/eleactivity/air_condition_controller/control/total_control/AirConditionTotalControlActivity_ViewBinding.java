/*
 * Connects the view fields of an AirConditionTotalControlActivity to the views in its layout, and
 * releases them later, under ButterKnife's Unbinder contract. The constructor finds each view by
 * resource id under the source view and writes it straight into the activity. The activity and its
 * layout must therefore exist before this object is built. The field set matches the
 * single-control binding plus one text view for the selected count, and the same ids are reused
 * for the shared fields. unbind clears everything and may run once only.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.total_control;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * One binding for one activity instance and one view tree. After unbind the target reference is
 * gone, so the object cannot be reused.
 */
public class AirConditionTotalControlActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled. It stays non-null until unbind, which tests it to detect a second
   * call.
   */
  private AirConditionTotalControlActivity target;

  /**
   * Assigns all 45 view fields in declaration order. A lookup that finds no view, or finds one of
   * the wrong class, throws IllegalStateException with the quoted field description in the
   * message. The constructor then stops, leaving earlier fields assigned and later ones untouched.
   */
  public AirConditionTotalControlActivity_ViewBinding(AirConditionTotalControlActivity target,
      View source) {
    this.target = target;

    // The only field looked up without a cast, so any view class under this id is accepted. The
    // rest go through findRequiredViewAsType, which also checks the class.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The one field this binding has beyond the single-control set. It is a TextView and must
    // exist in this layout, or binding fails right here.
    target.tvSelectedAirConditionNum = Utils.findRequiredViewAsType(source, R.id.tv_selected_air_condition_num, "field 'tvSelectedAirConditionNum'", TextView.class);
    target.layoutAirStatus = Utils.findRequiredViewAsType(source, R.id.layout_air_status, "field 'layoutAirStatus'", LinearLayout.class);
    target.imageAirStatus = Utils.findRequiredViewAsType(source, R.id.image_air_status, "field 'imageAirStatus'", ImageView.class);
    // FrameLayout for the off panel and ConstraintLayout for the on panel. The layout's tags for
    // these two ids must match these classes or a subclass of them.
    target.layoutAirOff = Utils.findRequiredViewAsType(source, R.id.layout_air_off, "field 'layoutAirOff'", FrameLayout.class);
    target.layoutAirOn = Utils.findRequiredViewAsType(source, R.id.layout_air_on, "field 'layoutAirOn'", ConstraintLayout.class);
    target.imageTempReduce = Utils.findRequiredViewAsType(source, R.id.image_temp_reduce, "field 'imageTempReduce'", ImageView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.imageTempPlus = Utils.findRequiredViewAsType(source, R.id.image_temp_plus, "field 'imageTempPlus'", ImageView.class);
    target.tvModeDescribe = Utils.findRequiredViewAsType(source, R.id.tv_mode_describe, "field 'tvModeDescribe'", TextView.class);
    target.tvWindDescribe = Utils.findRequiredViewAsType(source, R.id.tv_wind_describe, "field 'tvWindDescribe'", TextView.class);
    // The ten mode options follow, each as a LinearLayout bound just before its ImageView. Ids
    // pair as layout_ and image_ plus the same option name.
    target.layoutAirModeAutomatic = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_automatic, "field 'layoutAirModeAutomatic'", LinearLayout.class);
    target.imageAirModeAutomatic = Utils.findRequiredViewAsType(source, R.id.image_air_mode_automatic, "field 'imageAirModeAutomatic'", ImageView.class);
    target.layoutAirModeCold = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_cold, "field 'layoutAirModeCold'", LinearLayout.class);
    target.imageAirModeCold = Utils.findRequiredViewAsType(source, R.id.image_air_mode_cold, "field 'imageAirModeCold'", ImageView.class);
    target.layoutAirModeHeat = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_heat, "field 'layoutAirModeHeat'", LinearLayout.class);
    target.imageAirModeHeat = Utils.findRequiredViewAsType(source, R.id.image_air_mode_heat, "field 'imageAirModeHeat'", ImageView.class);
    target.layoutAirModeBlow = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_blow, "field 'layoutAirModeBlow'", LinearLayout.class);
    target.imageAirModeBlow = Utils.findRequiredViewAsType(source, R.id.image_air_mode_blow, "field 'imageAirModeBlow'", ImageView.class);
    target.layoutAirModeXeransis = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_xeransis, "field 'layoutAirModeXeransis'", LinearLayout.class);
    target.imageAirModeXeransis = Utils.findRequiredViewAsType(source, R.id.image_air_mode_xeransis, "field 'imageAirModeXeransis'", ImageView.class);
    target.layoutAirModeRefreshing = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_refreshing, "field 'layoutAirModeRefreshing'", LinearLayout.class);
    target.imageAirModeRefreshing = Utils.findRequiredViewAsType(source, R.id.image_air_mode_refreshing, "field 'imageAirModeRefreshing'", ImageView.class);
    target.layoutAirModeSleep = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_sleep, "field 'layoutAirModeSleep'", LinearLayout.class);
    target.imageAirModeSleep = Utils.findRequiredViewAsType(source, R.id.image_air_mode_sleep, "field 'imageAirModeSleep'", ImageView.class);
    target.layoutAirModeAutoXeransis = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_auto_xeransis, "field 'layoutAirModeAutoXeransis'", LinearLayout.class);
    target.imageAirModeAutoXeransis = Utils.findRequiredViewAsType(source, R.id.image_air_mode_auto_xeransis, "field 'imageAirModeAutoXeransis'", ImageView.class);
    target.layoutAirModeFloorHeat = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_floor_heat, "field 'layoutAirModeFloorHeat'", LinearLayout.class);
    target.imageAirModeFloorHeat = Utils.findRequiredViewAsType(source, R.id.image_air_mode_floor_heat, "field 'imageAirModeFloorHeat'", ImageView.class);
    target.layoutAirModeStrongHeat = Utils.findRequiredViewAsType(source, R.id.layout_air_mode_strong_heat, "field 'layoutAirModeStrongHeat'", LinearLayout.class);
    target.imageAirModeStrongHeat = Utils.findRequiredViewAsType(source, R.id.image_air_mode_strong_heat, "field 'imageAirModeStrongHeat'", ImageView.class);
    // The six wind options use the same layout-then-image pairing as the modes.
    target.layoutAirWindAutomatic = Utils.findRequiredViewAsType(source, R.id.layout_air_wind_automatic, "field 'layoutAirWindAutomatic'", LinearLayout.class);
    target.imageAirWindAutomatic = Utils.findRequiredViewAsType(source, R.id.image_air_wind_automatic, "field 'imageAirWindAutomatic'", ImageView.class);
    target.layoutAirWindHigh = Utils.findRequiredViewAsType(source, R.id.layout_air_wind_high, "field 'layoutAirWindHigh'", LinearLayout.class);
    target.imageAirWindHigh = Utils.findRequiredViewAsType(source, R.id.image_air_wind_high, "field 'imageAirWindHigh'", ImageView.class);
    target.layoutAirWindMid = Utils.findRequiredViewAsType(source, R.id.layout_air_wind_mid, "field 'layoutAirWindMid'", LinearLayout.class);
    target.imageAirWindMid = Utils.findRequiredViewAsType(source, R.id.image_air_wind_mid, "field 'imageAirWindMid'", ImageView.class);
    target.layoutAirWindMidHigh = Utils.findRequiredViewAsType(source, R.id.layout_air_wind_mid_high, "field 'layoutAirWindMidHigh'", LinearLayout.class);
    target.imageAirWindMidHigh = Utils.findRequiredViewAsType(source, R.id.image_air_wind_mid_high, "field 'imageAirWindMidHigh'", ImageView.class);
    target.layoutAirWindLow = Utils.findRequiredViewAsType(source, R.id.layout_air_wind_low, "field 'layoutAirWindLow'", LinearLayout.class);
    target.imageAirWindLow = Utils.findRequiredViewAsType(source, R.id.image_air_wind_low, "field 'imageAirWindLow'", ImageView.class);
    target.layoutAirWindMidLow = Utils.findRequiredViewAsType(source, R.id.layout_air_wind_mid_low, "field 'layoutAirWindMidLow'", LinearLayout.class);
    target.imageAirWindMidLow = Utils.findRequiredViewAsType(source, R.id.image_air_wind_mid_low, "field 'imageAirWindMidLow'", ImageView.class);
  }

  /**
   * Drops the binding so the activity no longer holds these views. It must not be called twice for
   * the same instance.
   */
  @Override
  public void unbind() {
    AirConditionTotalControlActivity target = this.target;
    // A null target means unbind has already run, so the repeated call throws instead of
    // continuing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared first, and the local copy is kept to reach the fields
    // that follow.
    this.target = null;

    // Must null every field assigned in the constructor, including the selected-count text. Any
    // field missing here keeps its view reachable through the activity after unbind.
    target.statusBarView = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.tvSelectedAirConditionNum = null;
    target.layoutAirStatus = null;
    target.imageAirStatus = null;
    target.layoutAirOff = null;
    target.layoutAirOn = null;
    target.imageTempReduce = null;
    target.tvTemp = null;
    target.imageTempPlus = null;
    target.tvModeDescribe = null;
    target.tvWindDescribe = null;
    target.layoutAirModeAutomatic = null;
    target.imageAirModeAutomatic = null;
    target.layoutAirModeCold = null;
    target.imageAirModeCold = null;
    target.layoutAirModeHeat = null;
    target.imageAirModeHeat = null;
    target.layoutAirModeBlow = null;
    target.imageAirModeBlow = null;
    target.layoutAirModeXeransis = null;
    target.imageAirModeXeransis = null;
    target.layoutAirModeRefreshing = null;
    target.imageAirModeRefreshing = null;
    target.layoutAirModeSleep = null;
    target.imageAirModeSleep = null;
    target.layoutAirModeAutoXeransis = null;
    target.imageAirModeAutoXeransis = null;
    target.layoutAirModeFloorHeat = null;
    target.imageAirModeFloorHeat = null;
    target.layoutAirModeStrongHeat = null;
    target.imageAirModeStrongHeat = null;
    target.layoutAirWindAutomatic = null;
    target.imageAirWindAutomatic = null;
    target.layoutAirWindHigh = null;
    target.imageAirWindHigh = null;
    target.layoutAirWindMid = null;
    target.imageAirWindMid = null;
    target.layoutAirWindMidHigh = null;
    target.imageAirWindMidHigh = null;
    target.layoutAirWindLow = null;
    target.imageAirWindLow = null;
    target.layoutAirWindMidLow = null;
    target.imageAirWindMidLow = null;
  }
}
