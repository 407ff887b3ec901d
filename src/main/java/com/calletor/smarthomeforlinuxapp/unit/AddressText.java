package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A SIP address (the text) with the name shown for it (the displayed name), as handed to a
 * new outgoing call.
 */
public class AddressText extends TextView {

    private String displayedName;

    public AddressText(Context context) {
        super(context);
    }

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayedName(String displayedName) {
        this.displayedName = displayedName;
    }

    public String getDisplayedName() {
        return displayedName;
    }
}
