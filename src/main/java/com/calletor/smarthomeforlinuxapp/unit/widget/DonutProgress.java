package com.calletor.smarthomeforlinuxapp.unit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
