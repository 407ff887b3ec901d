/*
 * Connects the view fields of an AirConditionSingleControlActivity to the views in its layout, and
 * later releases them, under ButterKnife's Unbinder contract. The constructor finds each view by
 * resource id under the given source view and assigns it directly into the activity's fields. The
 * activity must therefore already exist, and its layout must already be in the source tree, when
 * this object is built. The only other entry point is unbind, which drops the activity reference
 * and sets every bound field back to null; it may run once. The field lists in the constructor and
 * in unbind must stay in step.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.control.single_control;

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
 * Links one activity instance to one view tree. An instance cannot be reused after unbind, because
 * the target reference is gone and a second call throws.
 */
public class AirConditionSingleControlActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is non-null from construction until unbind, and
   * unbind uses it as the sign that the bindings are still live.
   */
  private AirConditionSingleControlActivity target;

  /**
   * Fills all 44 view fields in one pass, in declaration order. Utils throws IllegalStateException
   * when no view with an id exists under source, and the quoted description names the field in
   * that message. A failed lookup stops the constructor part-way: earlier fields stay set and
   * later ones are left untouched.
   */
  public AirConditionSingleControlActivity_ViewBinding(AirConditionSingleControlActivity target,
      View source) {
    this.target = target;

    // Bound through findRequiredView with no type check, so the layout may use any view class for
    // this id. Every other field goes through findRequiredViewAsType, which also casts to the
    // given class and fails if the view is some other type.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.layoutAirStatus = Utils.findRequiredViewAsType(source, R.id.layout_air_status, "field 'layoutAirStatus'", LinearLayout.class);
    target.imageAirStatus = Utils.findRequiredViewAsType(source, R.id.image_air_status, "field 'imageAirStatus'", ImageView.class);
    // The off and on panels use different container types, FrameLayout here and ConstraintLayout
    // for the on panel. Changing either tag in the layout without changing the class here makes
    // the cast fail at bind time.
    target.layoutAirOff = Utils.findRequiredViewAsType(source, R.id.layout_air_off, "field 'layoutAirOff'", FrameLayout.class);
    target.layoutAirOn = Utils.findRequiredViewAsType(source, R.id.layout_air_on, "field 'layoutAirOn'", ConstraintLayout.class);
    target.imageTempReduce = Utils.findRequiredViewAsType(source, R.id.image_temp_reduce, "field 'imageTempReduce'", ImageView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.imageTempPlus = Utils.findRequiredViewAsType(source, R.id.image_temp_plus, "field 'imageTempPlus'", ImageView.class);
    target.tvModeDescribe = Utils.findRequiredViewAsType(source, R.id.tv_mode_describe, "field 'tvModeDescribe'", TextView.class);
    target.tvWindDescribe = Utils.findRequiredViewAsType(source, R.id.tv_wind_describe, "field 'tvWindDescribe'", TextView.class);
    // From here down the fields come in pairs, a LinearLayout followed by an ImageView, one pair
    // for each of the ten mode options. Each pair uses ids built as layout_ and image_ plus the
    // same option name.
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
    // The six wind options follow the same LinearLayout-plus-ImageView pairing as the modes above.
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
   * Releases the views so the activity stops referring to them. The caller decides when to call
   * it, and it must be called at most once per binding.
   */
  @Override
  public void unbind() {
    AirConditionSingleControlActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails with an exception instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared through the local copy before the fields are nulled, so this binding drops its own
    // reference to the activity while the fields are still reachable through the local.
    this.target = null;

    // Nulls the same fields the constructor set, in the same order. A field bound above but left
    // out here would keep its view reachable through the activity.
    target.statusBarView = null;
    target.toolbar = null;
    target.toolbarTitle = null;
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
