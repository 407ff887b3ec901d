package com.calletor.smarthomeforlinuxapp.unit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaveSideBar extends View {

    public WaveSideBar(Context context) {
        super(context);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
