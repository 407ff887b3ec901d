/*
 * A horizontal track with a dot at each step and a thumb at value, mapped from 0..MAX onto the
 * track inset by a 12 dp pad at each end. setValue and touches both pass through snap, so value is
 * always 0, 50 or 100, and each change is reported with MAX as the upper end.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from 0 to 100 with one thumb that snaps to its steps (0, 50, 100). The listener
 * hears when a drag starts, each value on the way, and when it stops.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
    }

    private static final float MAX = 100f;
    private static final float STEP = 50f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(Float value) {
        // A null value counts as 0; the listener is told even when the value is unchanged, flagged
        // as not from the user.
        this.value = snap(value == null ? 0f : value);
        if (listener != null) {
            listener.onRangeChanged(this, this.value, MAX, false);
        }
        invalidate();
    }

    private float snap(float v) {
        v = Math.max(0f, Math.min(MAX, v));
        // Clamps, then rounds to the nearest step: 20 gives 0, 30 gives 50, and 25 gives 50
        // because Math.round rounds halves up.
        return Math.round(v / STEP) * STEP;
    }

    private float pad() {
        // The inset keeps the thumb, whose radius is 0.8 of the pad, inside the view at either
        // end.
        return getResources().getDisplayMetrics().density * 12;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = pad();
        float cy = getHeight() / 2f;
        float width = getWidth() - 2 * pad;
        paint.setStrokeWidth(pad / 4);
        paint.setColor(Color.parseColor("#E2E3E8"));
        canvas.drawLine(pad, cy, pad + width, cy, paint);
        // Adding 50 stays exact in float, so the loop draws exactly three dots: 0, 50 and 100.
        for (float s = 0; s <= MAX; s += STEP) {
            canvas.drawCircle(pad + width * s / MAX, cy, pad / 3, paint);
        }
        paint.setColor(Color.parseColor("#1590E9"));
        canvas.drawCircle(pad + width * value / MAX, cy, pad * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = pad();
        float width = getWidth() - 2 * pad;
        // A view with no room for a track skips the division; a touch left of the track gives a
        // negative value that snap turns into 0.
        float v = width <= 0 ? 0 : (event.getX() - pad) / width * MAX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    // There is one thumb, so isLeft is always true.
                    listener.onStartTrackingTouch(this, true);
                }
                // fall through: the pressed point is a value too
            case MotionEvent.ACTION_MOVE:
                value = snap(v);
                if (listener != null) {
                    listener.onRangeChanged(this, value, MAX, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or cancel also moves the thumb to the point under the finger before
                // the stop is reported.
                value = snap(v);
                if (listener != null) {
                    listener.onRangeChanged(this, value, MAX, true);
                    listener.onStopTrackingTouch(this, true);
                }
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
