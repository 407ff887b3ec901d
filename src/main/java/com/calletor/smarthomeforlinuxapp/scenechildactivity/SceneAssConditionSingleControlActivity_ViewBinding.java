/*
 * Connects the activity's eleven view fields to views found by id under a source view, and clears
 * them again. The constructor looks up each id and assigns the view to the matching field;
 * findRequiredViewAsType throws if a view is missing or has the wrong type, and the quoted field
 * name appears in its message. unbind sets the same eleven fields to null.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SceneAssConditionSingleControlActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then marks the bindings as cleared.
   */
  private SceneAssConditionSingleControlActivity target;

  public SceneAssConditionSingleControlActivity_ViewBinding(SceneAssConditionSingleControlActivity target,
      View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvElectricName = Utils.findRequiredViewAsType(source, R.id.tv_electric_name, "field 'tvElectricName'", TextView.class);
    target.layoutPower = Utils.findRequiredViewAsType(source, R.id.layout_power, "field 'layoutPower'", RelativeLayout.class);
    target.tvPower = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tvPower'", TextView.class);
    target.layoutTemp = Utils.findRequiredViewAsType(source, R.id.layout_temp, "field 'layoutTemp'", RelativeLayout.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.layoutMode = Utils.findRequiredViewAsType(source, R.id.layout_mode, "field 'layoutMode'", RelativeLayout.class);
    target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
    target.layoutWind = Utils.findRequiredViewAsType(source, R.id.layout_wind, "field 'layoutWind'", RelativeLayout.class);
    target.tvWind = Utils.findRequiredViewAsType(source, R.id.tv_wind, "field 'tvWind'", TextView.class);
  }

  @Override
  public void unbind() {
    SceneAssConditionSingleControlActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a later call sees the bindings as already cleared.
    this.target = null;

    target.tvCancel = null;
    target.tvSave = null;
    target.tvElectricName = null;
    target.layoutPower = null;
    target.tvPower = null;
    target.layoutTemp = null;
    target.tvTemp = null;
    target.layoutMode = null;
    target.tvMode = null;
    target.layoutWind = null;
    target.tvWind = null;
  }
}
