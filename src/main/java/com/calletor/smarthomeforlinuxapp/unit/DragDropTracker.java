package com.calletor.smarthomeforlinuxapp.unit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The drag-to-reorder behaviour the sortable lists share: a long press picks a row up, moving
 * shows where it would land, and letting go reports the move (from, to) when the row changed
 * place.
 */
class DragDropTracker {

    interface Callback {
        void onDrop(int from, int to);
    }

    private final ListView list;
    private Callback callback;
    private int from = AdapterView.INVALID_POSITION;
    private View draggedView;

    DragDropTracker(ListView list) {
        this.list = list;
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback == null) {
                    return false;
                }
                from = position - DragDropTracker.this.list.getHeaderViewsCount();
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
