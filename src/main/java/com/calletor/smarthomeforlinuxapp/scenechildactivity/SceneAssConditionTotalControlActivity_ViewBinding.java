/*
 * Connects the activity's twelve view fields to views found by id under a given root, and clears
 * them again. The constructor looks up each required view with a type check and stores the
 * activity as the target. unbind nulls the same twelve fields and drops the target, so a binding
 * can be released only once.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class SceneAssConditionTotalControlActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks the binding as already released.
     */
    private SceneAssConditionTotalControlActivity target;

    public SceneAssConditionTotalControlActivity_ViewBinding(SceneAssConditionTotalControlActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.tvElectricName = Utils.findRequiredViewAsType(source, R.id.tv_electric_name, "field 'tvElectricName'", TextView.class);
        target.tvElectricNumber = Utils.findRequiredViewAsType(source, R.id.tv_electric_number, "field 'tvElectricNumber'", TextView.class);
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
        SceneAssConditionTotalControlActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.tvSave = null;
        target.tvElectricName = null;
        target.tvElectricNumber = null;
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
