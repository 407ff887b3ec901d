// A replacement for the pull-to-refresh library's PullToRefreshBase, written for this project: a
// layout around one scrolling view that the user, at the view's top, pulls down to refresh; a header
// grows as it is pulled and says what a release does, and the app calls onRefreshComplete() when done.
package com.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    static final String PULL_LABEL = "Pull down to refresh";
    static final String RELEASE_LABEL = "Release to refresh";
    static final String REFRESHING_LABEL = "Refreshing...";

    private final T refreshableView;
    private final TextView headerView;
    private final int touchSlop;
    private final int headerHeight;
    private OnRefreshListener<T> onRefreshListener;
    private boolean showIndicator = true;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private CharSequence lastUpdatedLabel;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(PULL_LABEL);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /** Makes the view that scrolls inside this layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the scrolling view is at its top, so that a pull down refreshes. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Whether the header shows its text while pulled. */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        // Here the flag only hides the header's text by making it transparent; in the
        // pull-to-refresh library it shows or hides the indicator arrows, and the header's text is
        // left alone.
        headerView.setTextColor(showIndicator ? 0xFF666666 : 0x00000000);
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdatedLabel = label;
                setLabel(headerView.getText().toString().split("\n")[0]);
            }
        };
    }

    private void setLabel(String text) {
        headerView.setText(lastUpdatedLabel == null || lastUpdatedLabel.length() == 0 ? text
                : text + "\n" + lastUpdatedLabel);
    }

    /** Ends a refresh: the header closes. */
    public final void onRefreshComplete() {
        refreshing = false;
        // The header snaps shut at once; the pull-to-refresh library scrolls it closed with an
        // animation.
        setHeaderHeight(0);
        setLabel(PULL_LABEL);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull() && event.getY() - initialY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged || (isReadyForPull() && event.getY() - initialY > touchSlop)) {
                    beingDragged = true;
                    int pulled = Math.round((event.getY() - initialY) / FRICTION);
                    setHeaderHeight(pulled);
                    setLabel(pulled >= headerHeight ? RELEASE_LABEL : PULL_LABEL);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (headerView.getLayoutParams().height >= headerHeight) {
                        refreshing = true;
                        setHeaderHeight(headerHeight);
                        setLabel(REFRESHING_LABEL);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }
}
