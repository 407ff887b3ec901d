/*
 * Fills BrandSelectionActivity's rclBrand and sideBar fields from the required views in source;
 * unbind sets them back to null so the activity no longer refers to the layout.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifi;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.WaveSideBar;

public class BrandSelectionActivity_ViewBinding implements Unbinder {
    private BrandSelectionActivity target;

    public BrandSelectionActivity_ViewBinding(BrandSelectionActivity target, View source) {
        this.target = target;

        target.rclBrand = Utils.findRequiredViewAsType(source, R.id.rcl_brand, "field 'rclBrand'", RecyclerView.class);
        target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", WaveSideBar.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local before clearing the field so the views can still be nulled
        // afterwards; a second call throws.
        BrandSelectionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rclBrand = null;
        target.sideBar = null;
    }
}
