package com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RoundMenuView extends View {

    public RoundMenuView(Context context) {
        super(context);
    }

    public RoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
