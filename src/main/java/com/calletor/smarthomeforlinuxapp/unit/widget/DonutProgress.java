/*
 * Draws a 10 dp ring and, on top of it, an arc swept clockwise from twelve o'clock in proportion
 * to the stored percentage, with that number written in the centre. Both setters clamp into 0..100
 * before a redraw, so onDraw never sees any other value.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A donut-shaped progress: a ring filled clockwise up to the progress (0 to 100), with the
 * percentage in the hole.
 */
public class DonutProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // 150 draws a full ring and -5 an empty one; postInvalidate lets this be called from a
        // thread other than the main one.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public void setProgress(long progress) {
        // Clamping before the cast makes a long such as 5,000,000,000 become 100 instead of
        // wrapping to an unrelated int.
        setProgress((int) Math.max(0, Math.min(100, progress)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 10;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the ring stays inside the view: a 200 by 200 view at
        // density 2 gives stroke 20 and radius 90, whose outer edge reaches 100.
        float radius = Math.min(cx, cy) - stroke / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E2E3E8"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#1590E9"));
        // 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2);
        paint.setColor(Color.parseColor("#333333"));
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centred on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
