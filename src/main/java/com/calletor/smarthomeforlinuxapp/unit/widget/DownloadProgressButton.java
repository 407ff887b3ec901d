package com.calletor.smarthomeforlinuxapp.unit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DownloadProgressButton extends TextView {

    public DownloadProgressButton(Context context) {
        super(context);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
