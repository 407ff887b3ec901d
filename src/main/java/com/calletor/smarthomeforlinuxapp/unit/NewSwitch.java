/*
 * A Switch subclass for device rows; both constructors only pass their arguments on to Switch.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of a device row.
 */
public class NewSwitch extends Switch {

    public NewSwitch(Context context) {
        super(context);
    }

    public NewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
