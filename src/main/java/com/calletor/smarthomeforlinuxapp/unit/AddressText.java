package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AddressText extends TextView {

    public AddressText(Context context) {
        super(context);
    }

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
