package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomBtnGridView extends GridView {

    public CustomBtnGridView(Context context) {
        super(context);
    }

    public CustomBtnGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
