package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortAndOnRefreshListView extends ListView {

    public DragSortAndOnRefreshListView(Context context) {
        super(context);
    }

    public DragSortAndOnRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
