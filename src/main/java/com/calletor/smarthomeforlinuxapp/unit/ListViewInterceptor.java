package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging (a long press picks a row up); the move is
 * reported to the DropListener. While a row is dragged the list does not scroll.
 */
public class ListViewInterceptor extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private final DragDropTracker tracker = new DragDropTracker(this);
    /** The normal height of a row, in pixels. */
    private int mItemHeightNormal;

    public ListViewInterceptor(Context context) {
        super(context);
    }

    public ListViewInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmItemHeightNormal(int itemHeightNormal) {
        this.mItemHeightNormal = itemHeightNormal;
    }

    public void setDropListener(final DropListener listener) {
        tracker.setCallback(listener == null ? null : new DragDropTracker.Callback() {
            @Override
            public void onDrop(int from, int to) {
                listener.drop(from, to);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return tracker.onTouch(ev) || super.onTouchEvent(ev);
    }
}
