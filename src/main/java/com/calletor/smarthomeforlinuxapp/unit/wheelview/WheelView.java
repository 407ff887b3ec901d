/*
 * Draws the current item at the vertical centre with visibleItems / 2 neighbours on each side,
 * faded by distance, and turns vertical drags into item changes. A drag builds up in dragged,
 * which also offsets every drawn row so the text follows the finger; each full row height moves
 * currentItem by one through setCurrentItem, which wraps or clamps and tells every added listener.
 * Lifting the finger drops the partial offset, so the rows jump back to their places.
 */
package com.calletor.smarthomeforlinuxapp.unit.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item in the middle, the neighbours above and below.
 * Dragging moves one item per row height; with setCyclic(true) it wraps around the ends.
 */
public class WheelView extends View {

    /** Told when the current item changes (the package's OnWheelChangedListener is one). */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Called in the order added, each on every change; a listener added twice is called twice.
     */
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private ArrayWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private Interpolator interpolator;
    private float lastY;
    /**
     * Finger travel in pixels not yet turned into a step, positive downward.
     */
    private float dragged;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // Listeners hear this move only when the wheel was on another item.
        setCurrentItem(0);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** The easing of the wheel's movement. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            currentItem = 0;
            return;
        }
        if (cyclic) {
            // The double modulo keeps negatives in range: with 5 items, -1 gives ((-1 % 5) + 5) %
            // 5 = 4, the last item.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Listeners hear only real changes, and only after currentItem is set, so they can read
        // the new value from the wheel.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : listeners) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** The text of the current item, or null when the wheel is empty. */
    public String getCurrentItemValue() {
        return adapter == null ? null : adapter.getItem(currentItem);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float rowHeight() {
        // Two text sizes per row: 18 sp text at scaledDensity 2 is 36 px, so a row is 72 px and
        // five visible items measure 360 px.
        return paint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight() * visibleItems), heightMeasureSpec);
        int width = resolveSize((int) (paint.getTextSize() * 4), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // distance runs from 0 at the centre toward 1: with half 2, offsets ±1 and ±2 give 1/3
            // and 2/3, so it never reaches 1.
            float distance = Math.abs(offset) / (float) (half + 1);
            float fade = interpolator == null ? distance : Math.min(1f, Math.abs(interpolator.getInterpolation(distance)));
            // Alpha falls to 30% of 255 as fade goes from 0 to 1: fade 1/3 gives (int) (255 *
            // 0.7667) = 195.
            paint.setColor(offset == 0 ? Color.BLACK : Color.argb((int) (255 * (1 - fade * 0.7f)), 120, 120, 120));
            // Adding dragged moves every row with the finger; the ascent and descent term centres
            // the text on its row line.
            float y = centerY + offset * row + dragged - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // A drag down by a full row gives a positive step and an earlier item, since the
                // row above slides into the middle; the remainder stays in dragged, so no travel
                // is lost.
                int steps = (int) (dragged / rowHeight());
                if (steps != 0) {
                    setCurrentItem(currentItem - steps);
                    dragged -= steps * rowHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = 0;
                invalidate();
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
