/*
 * Fills the lower part of the view in proportion to progress over a full-size background. Touches
 * turn the finger's height into a value, store it through setProgress so it is clamped, and then
 * report it. A direct setProgress call only redraws and tells the listener nothing.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget.rectprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rectangular brightness bar filled from the bottom up to its progress (0 to 100). Sliding
 * on it sets the progress; the listener hears each value and the value it ends at.
 */
public class RectProgress extends View {

    public interface OnProgressChangedListener {
        void onValueChanged(int min, int max);

        void onValueChangeFinished(int value);
    }

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private OnProgressChangedListener listener;

    public RectProgress(Context context) {
        super(context);
    }

    public RectProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#E2E3E8"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.parseColor("#FFC107"));
        // The fill's top is height times (1 - progress/100): 25 on a 200-pixel view starts the
        // fill at 150.
        canvas.drawRect(0, getHeight() * (1 - progress / (float) MAX), getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The top edge means 100 and the bottom 0: y = 50 on a 200-pixel view gives 75. A finger
        // above or below the view gives values past the ends, which setProgress clamps; a view of
        // zero height gives 0.
        int value = getHeight() == 0 ? 0 : Math.round((1 - event.getY() / getHeight()) * MAX);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setProgress(value);
                if (listener != null) {
                    // The clamped progress goes out on every down and move, with MAX as the second
                    // argument.
                    listener.onValueChanged(progress, MAX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setProgress(value);
                if (listener != null) {
                    listener.onValueChangeFinished(progress);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ignores its own position and reports the last stored progress as final.
                if (listener != null) {
                    listener.onValueChangeFinished(progress);
                }
                return true;
            default:
                // Every other action is consumed as well.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
