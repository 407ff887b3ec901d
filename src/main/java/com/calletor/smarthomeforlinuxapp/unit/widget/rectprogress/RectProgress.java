package com.calletor.smarthomeforlinuxapp.unit.widget.rectprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RectProgress extends View {

    public RectProgress(Context context) {
        super(context);
    }

    public RectProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
