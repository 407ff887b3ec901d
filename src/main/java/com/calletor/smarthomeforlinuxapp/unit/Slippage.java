/*
 * Lays its children side by side, each as wide as the row. It shows one of them at a time by
 * scrolling to currentScreen times the width. onInterceptTouchEvent takes the gesture once a touch
 * moves more than 10 dp sideways, calling checkScreenPassword with the key first. On release,
 * onTouchEvent picks the next screen, the previous one or the same one. currentScreen changes only
 * in snapToScreen, which also tells the listener.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of screens side by side, each as wide as the row; a horizontal swipe or snapToScreen
 * moves to another screen. The listener is asked when a swipe starts and told where it ended;
 * the row's key is its tag as text.
 */
public class Slippage extends LinearLayout {

    public interface ScreenStateListener {
        /** Asked when a swipe starts on the row with the given key. */
        boolean checkScreenPassword(String pwd);

        void onScreenChanged(int currentScreen, String pwd);

        void onScreenClosed(boolean closeAction);
    }

    private ScreenStateListener listener;
    private int currentScreen;
    private float downX;
    private boolean swiping;

    public Slippage(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public Slippage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setScreenListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * With no tag set, this gives the text "null".
     */
    private String key() {
        return String.valueOf(getTag());
    }

    /** Moves to the given screen (0 is the first). */
    public void snapToScreen(int screen) {
        // The target is clamped to the children; e.g. with 3 children, screen 5 goes to 2 and -1
        // to 0. With no children it is 0.
        int target = Math.max(0, Math.min(getChildCount() - 1, screen));
        int previous = currentScreen;
        currentScreen = target;
        scrollTo(target * getWidth(), 0);
        if (listener != null) {
            // onScreenClosed is called only on a move back to the first screen from another
            // screen. onScreenChanged follows on every snap, even when the screen stays the same.
            if (target == 0 && previous != 0) {
                listener.onScreenClosed(true);
            }
            listener.onScreenChanged(target, key());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Every screen is as wide as the row.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Reapplying the scroll after layout keeps the current screen in view when the width
        // changes.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first sideways move past 10 dp counts. Returning true takes the rest of
                // the gesture from the children and sends it to onTouchEvent.
                if (!swiping && Math.abs(ev.getX() - downX) > DensityUtil.dip2px(getContext(), 10.0)) {
                    if (listener != null) {
                        listener.checkScreenPassword(key());
                    }
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                // A swipe must cover more than a sixth of the width; e.g. on a 600 px row, 120 px
                // to the left goes to the next screen, while 80 px snaps back.
                if (dx < -getWidth() / 6f) {
                    snapToScreen(currentScreen + 1);
                } else if (dx > getWidth() / 6f) {
                    snapToScreen(currentScreen - 1);
                } else {
                    snapToScreen(currentScreen);
                }
                swiping = false;
                return true;
            default:
                // Returning true keeps the rest of the gesture coming here even when no child took
                // the touch.
                return true;
        }
    }
}
