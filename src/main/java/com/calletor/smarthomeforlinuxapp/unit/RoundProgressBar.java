/*
 * Draws a progress value from 0 to 100 as a ring with the number in its centre. The ring is sized
 * from the view's smaller half minus a 6 dp stroke. The coloured arc starts at the top, and the
 * text size is half the ring's radius.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: a grey ring filled clockwise in blue, with the percentage in the
 * middle. Progress runs from 0 to 100.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped; e.g. 150 shows as 100% and -5 as 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        // postInvalidate lets progress be set from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 6;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking the stroke off the smaller half keeps the ring inside the view's bounds.
        float radius = Math.min(cx, cy) - stroke;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E2E3E8"));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.parseColor("#1590E9"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep is in proportion to progress; e.g. 25 gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2);
        paint.setColor(Color.parseColor("#333333"));
        // Moving the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
