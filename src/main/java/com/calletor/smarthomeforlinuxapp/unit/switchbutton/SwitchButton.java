package com.calletor.smarthomeforlinuxapp.unit.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch whose state the screens also set from what they hold (a stored status, a reply),
 * with or without telling their own listener.
 */
public class SwitchButton extends Switch {

    private CompoundButton.OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the state; with notify false the listener is not told (the screens show a state they hold
     * this way, which their listener would send back to the gateway).
     */
    public void setCheckedState(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
            return;
        }
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedAnimated(boolean checked, boolean notify) {
        setCheckedState(checked, notify);
    }
}
