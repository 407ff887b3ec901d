package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down from its top (the header shows above the rows) and
 * whose rows are reordered by dragging (a long press picks a row up).
 */
public class DragSortAndOnRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnDropListener {
        void onDrop(int from, int to);
    }

    private final PullDownToRefreshGridView.PullHeader header = new PullDownToRefreshGridView.PullHeader(this);
    private final ListViewInterceptor.DragTracker tracker = new ListViewInterceptor.DragTracker(this);
    /** The normal height of a row, in pixels. */
    private int mItemHeightNormal;

    public DragSortAndOnRefreshListView(Context context) {
        super(context);
        addHeaderView(header.getView(), null, false);
    }

    public DragSortAndOnRefreshListView(Context context, AttributeSet attrs) {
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

    public void setDropListener(final OnDropListener listener) {
        tracker.setCallback(listener == null ? null : new ListViewInterceptor.DragTracker.Callback() {
            @Override
            public void onDrop(int from, int to) {
                listener.onDrop(from, to);
            }
        });
    }

    public void setmItemHeightNormal(int itemHeightNormal) {
        this.mItemHeightNormal = itemHeightNormal;
    }

    public void onRefreshComplete() {
        header.complete();
    }

    public void completeRefresh() {
        onRefreshComplete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (tracker.onTouch(ev)) {
            return true;
        }
        header.onTouch(ev);
        return super.onTouchEvent(ev);
    }
}
