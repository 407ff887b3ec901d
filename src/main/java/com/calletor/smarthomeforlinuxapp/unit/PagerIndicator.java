package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PagerIndicator extends View {

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
