package com.calletor.smarthomeforlinuxapp.unit.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a long press picks a row up and letting go over
 * another row reports the move to the DropListener. With setmNoScroller(true) the list shows all
 * its rows at full height and leaves scrolling to the screen around it.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean noScroller;
    private int from = AdapterView.INVALID_POSITION;
    private View draggedView;

    public DragSortListView(Context context) {
        super(context);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dropListener == null) {
                    return false;
                }
                from = position - getHeaderViewsCount();
                draggedView = view;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setmNoScroller(boolean noScroller) {
        this.noScroller = noScroller;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (noScroller) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (from == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            int to = position == AdapterView.INVALID_POSITION ? from : position - getHeaderViewsCount();
            int dragged = from;
            from = AdapterView.INVALID_POSITION;
            if (draggedView != null) {
                draggedView.setAlpha(1f);
                draggedView = null;
            }
            if (action == MotionEvent.ACTION_UP && dropListener != null && to >= 0 && to != dragged
                    && getAdapter() != null && to < getAdapter().getCount() - getHeaderViewsCount()) {
                dropListener.drop(dragged, to);
            }
        }
        return true;
    }
}
