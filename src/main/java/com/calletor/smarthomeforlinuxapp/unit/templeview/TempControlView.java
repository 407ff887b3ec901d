package com.calletor.smarthomeforlinuxapp.unit.templeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TempControlView extends View {

    public TempControlView(Context context) {
        super(context);
    }

    public TempControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
