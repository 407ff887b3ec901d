/*
 * Gives a ListView a pull-down-to-refresh gesture through the grid's PullHeader. Each touch goes
 * to the header before the list handles it. Both constructors add the header's text as the list's
 * first row. setOnRefreshListener and setonRefreshListener do the same thing.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down from its top; the header above the rows tells the
 * pull's state, and onRefreshComplete ends a refresh.
 */
public class RefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Created before either constructor body runs, so addHeaderView can add its view right after
     * super.
     */
    private final PullDownToRefreshGridView.PullHeader header = new PullDownToRefreshGridView.PullHeader(this);

    public RefreshListView(Context context) {
        super(context);
        // The false flag makes the header row unselectable, so tapping it picks no item.
        addHeaderView(header.getView(), null, false);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(header.getView(), null, false);
    }

    public void setonRefreshListener(final OnRefreshListener listener) {
        header.setCallback(listener == null ? null : new PullDownToRefreshGridView.PullHeader.Callback() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        setonRefreshListener(listener);
    }

    public void onRefreshComplete() {
        header.complete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        header.onTouch(ev);
        return super.onTouchEvent(ev);
    }
}
