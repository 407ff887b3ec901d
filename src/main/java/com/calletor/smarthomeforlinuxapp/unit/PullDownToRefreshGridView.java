/*
 * Gives a GridView a pull-down-to-refresh gesture by passing every touch to a PullHeader before
 * the grid handles it. PullHeader follows the drag from the point where it began at the top of the
 * list. It shows and relabels a text view as the drag goes on. On a release past a threshold it
 * marks itself refreshing and calls the callback. Touches are ignored for pulling until complete()
 * clears the refreshing state.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;
import com.calletor.smarthomeforlinuxapp.R;

/**
 * A grid that refreshes when pulled down from its top. Its header (getView) is placed by the
 * screen, above the grid; onRefreshComplete ends a refresh.
 */
public class PullDownToRefreshGridView extends GridView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Built in the field initialiser, after super has set the context that PullHeader reads, so
     * both constructors get it.
     */
    private final PullHeader header = new PullHeader(this);

    public PullDownToRefreshGridView(Context context) {
        super(context);
    }

    public PullDownToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null listener clears the callback, so a release past the threshold then only hides the
     * header.
     */
    public void setonRefreshListener(final OnRefreshListener listener) {
        header.setCallback(listener == null ? null : new PullHeader.Callback() {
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
        // The header's work has no return value; the grid's own onTouchEvent still decides whether
        // the touch is consumed.
        header.onTouch(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * The pull-down-to-refresh behaviour the refreshing lists share: a header text that shows while
     * the list is pulled down from its top, and a refresh that starts when it is let go far enough.
     */
    static class PullHeader {

        interface Callback {
            void onRefresh();
        }

        private final AbsListView list;
        private final TextView header;
        /**
         * Pull distance in pixels (60 dp) that a release must exceed to start a refresh; the move
         * handler uses the same value to switch the label.
         */
        private final int threshold;
        /**
         * Y where the pull began, or -1 while no pull is followed; each check below treats a
         * negative value as not tracking.
         */
        private float startY = -1;
        /**
         * Set when a refresh starts and cleared only by complete(), so no second refresh can start
         * in between.
         */
        private boolean refreshing;
        private Callback callback;

        PullHeader(AbsListView list) {
            this.list = list;
            Context context = list.getContext();
            header = new TextView(context);
            header.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dip2px(context, 12.0);
            header.setPadding(0, padding, 0, padding);
            header.setText(R.string.common_pull_to_refresh);
            header.setVisibility(View.GONE);
            threshold = DensityUtil.dip2px(context, 60.0);
        }

        View getView() {
            return header;
        }

        void setCallback(Callback callback) {
            this.callback = callback;
        }

        /** Follows the touch; returns nothing, the list handles the event as usual. */
        void onTouch(MotionEvent event) {
            if (refreshing) {
                return;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch that lands while the list is scrolled down does not start a pull.
                    startY = atTop() ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began mid-list starts tracking once the list reaches its top,
                    // measuring from that point.
                    if (startY < 0 && atTop()) {
                        startY = event.getY();
                    }
                    if (startY >= 0) {
                        float distance = event.getY() - startY;
                        // Dragging back above the start hides the header; e.g. with a threshold of
                        // 180 px, a 200 px pull shows the release text and a 100 px pull the pull
                        // text.
                        header.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
                        header.setText(distance > threshold ? R.string.common_release_to_refresh
                                : R.string.common_pull_to_refresh);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel counts as a release here, so a cancelled gesture past the threshold
                    // also starts a refresh.
                    if (startY >= 0 && event.getY() - startY > threshold && callback != null) {
                        refreshing = true;
                        header.setVisibility(View.VISIBLE);
                        header.setText(R.string.common_refreshing);
                        callback.onRefresh();
                    } else {
                        header.setVisibility(View.GONE);
                    }
                    startY = -1;
                    break;
                default:
                    break;
            }
        }

        /** Ends a refresh: the header goes away. */
        void complete() {
            refreshing = false;
            header.setVisibility(View.GONE);
            header.setText(R.string.common_pull_to_refresh);
        }

        /**
         * An empty list counts as at the top; otherwise the first item must be showing with its
         * top not above the list's top padding.
         */
        private boolean atTop() {
            return list.getFirstVisiblePosition() == 0
                    && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
    }
}
