package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that refreshes when pulled down from its top. Its header (getView) is placed by the
 * screen, above the grid; onRefreshComplete ends a refresh.
 */
public class PullDownToRefreshGridView extends GridView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final PullRefreshHeader header = new PullRefreshHeader(this);

    public PullDownToRefreshGridView(Context context) {
        super(context);
    }

    public PullDownToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(final OnRefreshListener listener) {
        header.setCallback(listener == null ? null : new PullRefreshHeader.Callback() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /** The header that tells the pull's state. */
    public View getView() {
        return header.getView();
    }

    public void onRefreshComplete() {
        header.complete();
    }

    public void completeRefresh() {
        onRefreshComplete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        header.onTouch(ev);
        return super.onTouchEvent(ev);
    }
}
