package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SlideSwitch extends View {

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
