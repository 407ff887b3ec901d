/*
 * Binds Cagelifter's lifterName field to the lifter_name TextView following ButterKnife's Unbinder
 * pattern. unbind clears that field and the target, and a second call throws
 * IllegalStateException.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class Cagelifter_ViewBinding implements Unbinder {
    private Cagelifter target;

    public Cagelifter_ViewBinding(Cagelifter target, View source) {
        this.target = target;

        target.lifterName = Utils.findRequiredViewAsType(source, R.id.lifter_name, "field 'lifterName'", TextView.class);
    }

    @Override
    public void unbind() {
        Cagelifter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lifterName = null;
    }
}
