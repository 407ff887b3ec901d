package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NewSwitch extends View {

    public NewSwitch(Context context) {
        super(context);
    }

    public NewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
