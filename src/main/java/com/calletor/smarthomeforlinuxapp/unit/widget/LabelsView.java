package com.calletor.smarthomeforlinuxapp.unit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LabelsView extends ViewGroup {

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
