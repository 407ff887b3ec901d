package com.calletor.smarthomeforlinuxapp.unit.dslv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * A list whose rows are reordered by dragging: a long press picks a row up and letting go over
 * another row reports the move to the DropListener. A list whose rows take their own long press names
 * the view of its rows that is their drag handle (drag_handle_id): a finger put on a row's handle and
 * moved picks the row up, which follows the finger; a finger held still leaves the long press to the
 * row. With setmNoScroller(true) the list shows all its rows at full height and leaves scrolling to the
 * screen around it, which leaves a drag from a handle to the list.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean noScroller;
    private int from = AdapterView.INVALID_POSITION;
    private View draggedView;
    /** The id of the drag handle in a row, or 0 when rows are picked up by a long press alone. */
    private int dragHandleId;
    /** The row whose handle the finger went down on, until it moves or lifts. */
    private int handled = AdapterView.INVALID_POSITION;
    private float downY;
    private long downTime;
    /** Whether the picked-up row follows the finger (picked up by its handle). */
    private boolean following;
    private final int touchSlop;

    public DragSortListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
        dragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
        a.recycle();
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dropListener == null) {
                    return false;
                }
                pickUp(position, view);
                return true;
            }
        });
    }

    private void pickUp(int position, View view) {
        from = position - getHeaderViewsCount();
        draggedView = view;
        view.setAlpha(0.5f);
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

    /** The row at the point, when the point lies on that row's drag handle; else INVALID_POSITION. */
    private int rowByHandle(int x, int y) {
        int position = pointToPosition(x, y);
        if (dragHandleId == 0 || dropListener == null || position == AdapterView.INVALID_POSITION) {
            return AdapterView.INVALID_POSITION;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(dragHandleId);
        if (handle == null || !handle.isShown()) {
            return AdapterView.INVALID_POSITION;
        }
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        offsetDescendantRectToMyCoords(handle, bounds);
        return bounds.contains(x, y) ? position : AdapterView.INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (from != AdapterView.INVALID_POSITION) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handled = rowByHandle((int) event.getX(), (int) event.getY());
                if (handled != AdapterView.INVALID_POSITION) {
                    downY = event.getY();
                    downTime = event.getEventTime();
                    // the screen around the list does not scroll on this finger: its move is the drag
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handled != AdapterView.INVALID_POSITION && Math.abs(event.getY() - downY) > touchSlop) {
                    int position = handled;
                    handled = AdapterView.INVALID_POSITION;
                    // held still past the long press, the finger belongs to the row's own long press
                    if (event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
                        View row = getChildAt(position - getFirstVisiblePosition());
                        if (row != null) {
                            pickUp(position, row);
                            following = true;
                            return true;   // the row's own views get a cancel: no tap, no long press
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handled = AdapterView.INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (from == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && draggedView != null && following) {
            draggedView.setTranslationY(event.getY() - downY);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (draggedView != null) {
                // back in its place first, so that the row under the finger is the one dropped on
                draggedView.setAlpha(1f);
                draggedView.setTranslationY(0);
                draggedView = null;
            }
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position == AdapterView.INVALID_POSITION && getChildCount() > 0) {
                // let go above the first row or below the last: the row goes first or last
                if (event.getY() < getChildAt(0).getTop()) {
                    position = getFirstVisiblePosition();
                } else if (event.getY() >= getChildAt(getChildCount() - 1).getBottom()) {
                    position = getLastVisiblePosition();
                }
            }
            int to = position == AdapterView.INVALID_POSITION ? from : position - getHeaderViewsCount();
            int dragged = from;
            from = AdapterView.INVALID_POSITION;
            following = false;
            // the list's own touch state ends with the drag
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (action == MotionEvent.ACTION_UP && dropListener != null && to >= 0 && to != dragged
                    && getAdapter() != null && to < getAdapter().getCount() - getHeaderViewsCount()) {
                dropListener.drop(dragged, to);
            }
        }
        return true;
    }
}
