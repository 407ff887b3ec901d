package com.calletor.smarthomeforlinuxapp.unit.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch whose state can be set with or without the sliding animation.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state; without animate the thumb jumps straight to its place. */
    public void setCheckedState(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }

    public void setCheckedAnimated(boolean checked, boolean animate) {
        setCheckedState(checked, animate);
    }
}
