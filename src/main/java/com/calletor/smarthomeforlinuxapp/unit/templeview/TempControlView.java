/*
 * Draws a track arc and a filled arc whose sweep is the set temperature's share of the range, with
 * the temperature written at the centre. onTouchEvent measures the finger's angle about the view's
 * centre, adds up the signed turn between events and spends it in steps of angleRate degrees
 * through setTemp, which clamps and redraws; the listener hears only changes that survive the
 * clamp.
 */
package com.calletor.smarthomeforlinuxapp.unit.templeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round temperature dial: a 270-degree arc from the lowest to the highest temperature with
 * the set temperature marked and written in the middle. Turning around the dial changes the
 * temperature by one degree for every angleRate degrees turned; the listener hears each change.
 */
public class TempControlView extends View {

    public interface TempChangeListener {
        void onTempChange(int temp);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int minTemp = 16;
    private int maxTemp = 30;
    private int temp = 16;
    private int angleRate = 1;
    private TempChangeListener listener;
    private double lastAngle = Double.NaN;
    /**
     * Turn in degrees not yet spent on a step; after each move it keeps its sign and stays smaller
     * than angleRate.
     */
    private double turned;

    public TempControlView(Context context) {
        super(context);
    }

    public TempControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The degrees of turning for one degree of temperature. */
    public void setAngleRate(int angleRate) {
        this.angleRate = Math.max(1, angleRate);
    }

    public void setTempRange(int minTemp, int maxTemp, int temp) {
        this.minTemp = minTemp;
        // A maximum below the minimum is raised to it, leaving a single-value range.
        this.maxTemp = Math.max(minTemp, maxTemp);
        setTemp(temp);
    }

    public void setTemp(int temp) {
        this.temp = Math.max(minTemp, Math.min(maxTemp, temp));
        invalidate();
    }

    public void setOnTempChangeListener(TempChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 8;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E2E3E8"));
        // Canvas angles run clockwise from the right, so 135 starts at the lower left and the
        // 270-degree sweep ends at 405, the lower right.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(Color.parseColor("#1590E9"));
        // With a range of 16 to 30 and temp 23, part is 7/14 = 0.5 and the arc sweeps 135 degrees;
        // a one-value range draws it full.
        float part = maxTemp == minTemp ? 1f : (temp - minTemp) / (float) (maxTemp - minTemp);
        canvas.drawArc(oval, 135, 270 * part, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2);
        paint.setColor(Color.parseColor("#333333"));
        // Shifting the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(temp + "℃", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // atan2 gives -180 to 180 degrees with y growing downward, so clockwise movement raises
        // the angle.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastAngle = angle;
                turned = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                double delta = angle - lastAngle;
                // Crossing the ±180 seam gives a raw jump near 360; folding brings it back to the
                // small turn made: 170 to -170 gives -340, folded to +20.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                lastAngle = angle;
                turned += delta;
                // The cast truncates toward zero: with angleRate 10, a turn of 25 gives 2 steps
                // and keeps 5, and -25 gives -2 and keeps -5.
                int steps = (int) (turned / angleRate);
                if (steps != 0) {
                    turned -= steps * angleRate;
                    int old = temp;
                    setTemp(temp + steps);
                    // At an end of the range setTemp leaves temp as it was, so nothing is
                    // reported, though the spent turn is still dropped.
                    if (temp != old && listener != null) {
                        listener.onTempChange(temp);
                    }
                }
                return true;
            default:
                performClick();
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
