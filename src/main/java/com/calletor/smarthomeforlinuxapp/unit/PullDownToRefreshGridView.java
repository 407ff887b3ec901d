package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullDownToRefreshGridView extends GridView {

    public PullDownToRefreshGridView(Context context) {
        super(context);
    }

    public PullDownToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
