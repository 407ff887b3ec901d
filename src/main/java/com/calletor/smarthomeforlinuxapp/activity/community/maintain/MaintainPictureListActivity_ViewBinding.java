/*
 * Attaches the gallery activity's pager and counter fields to views in its layout and clears them
 * again. The constructor looks up each required id, and unbind nulls the fields and throws
 * IllegalStateException on a second call.
 */
package com.calletor.smarthomeforlinuxapp.activity.community.maintain;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.ViewPagerFixed;

public class MaintainPictureListActivity_ViewBinding implements Unbinder {
    private MaintainPictureListActivity target;

    public MaintainPictureListActivity_ViewBinding(MaintainPictureListActivity target, View source) {
        this.target = target;

        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPagerFixed.class);
        target.tvCurrentPosition = Utils.findRequiredViewAsType(source, R.id.tv_current_position, "field 'tvCurrentPosition'", TextView.class);
    }

    @Override
    public void unbind() {
        MaintainPictureListActivity target = this.target;
        // The target is dropped before the fields are cleared, so any repeat call reaches this
        // guard and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewpager = null;
        target.tvCurrentPosition = null;
    }
}
