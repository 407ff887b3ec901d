package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.view.View;
import android.widget.AdapterView;

/**
 * A list whose rows are reordered by dragging (a long press picks a row up); the move is
 * reported to the DropListener. While a row is dragged the list does not scroll.
 */
public class ListViewInterceptor extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private final DragTracker tracker = new DragTracker(this);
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
        tracker.setCallback(listener == null ? null : new DragTracker.Callback() {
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

    /**
     * The drag-to-reorder behaviour the sortable lists share: a long press picks a row up, moving
     * shows where it would land, and letting go reports the move (from, to) when the row changed
     * place.
     */
    static class DragTracker {

        interface Callback {
            void onDrop(int from, int to);
        }

        private final ListView list;
        private Callback callback;
        private int from = AdapterView.INVALID_POSITION;
        private View draggedView;

        DragTracker(ListView list) {
            this.list = list;
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (callback == null) {
                        return false;
                    }
                    from = position - DragTracker.this.list.getHeaderViewsCount();
                    draggedView = view;
                    view.setAlpha(0.5f);
                    return true;
                }
            });
        }

        void setCallback(Callback callback) {
            this.callback = callback;
        }

        boolean isDragging() {
            return from != AdapterView.INVALID_POSITION;
        }

        /** Returns true while a row is being dragged, so the list does not scroll meanwhile. */
        boolean onTouch(MotionEvent event) {
            if (!isDragging()) {
                return false;
            }
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int position = list.pointToPosition((int) event.getX(), (int) event.getY());
                int to = position == AdapterView.INVALID_POSITION ? from : position - list.getHeaderViewsCount();
                int dragged = from;
                from = AdapterView.INVALID_POSITION;
                if (draggedView != null) {
                    draggedView.setAlpha(1f);
                    draggedView = null;
                }
                int count = list.getAdapter() == null ? 0
                        : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
                if (action == MotionEvent.ACTION_UP && callback != null && to >= 0 && to < count && to != dragged) {
                    callback.onDrop(dragged, to);
                }
            }
            return true;
        }
    }
}
