/*
 * Draws the counts as wedges of one pie. onDraw adds up the counts, with negative ones taken as
 * zero, then draws one wedge for each count, sized by its share of that total. When there are
 * fewer colours than counts, the colours are reused in turn. setCount replaces the counts and asks
 * for a redraw.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A pie chart of counts: each count a slice of its colour, in order, clockwise from the top.
 * The pie fills the given rectangle.
 */
public class PieChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect;
    private final int[] colors;
    private int[] counts;

    public PieChartView(Context context, RectF rect, int[] counts, int[] colors, int radius, int centerX, int centerY) {
        super(context);
        // With no rectangle given, the pie fills a square of side 2 × radius around the centre;
        // e.g. radius 50 at (100, 100) spans 50 to 150 on both axes.
        this.rect = rect != null ? rect : new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        this.counts = counts;
        this.colors = colors;
    }

    public void setCount(int[] counts) {
        this.counts = counts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (counts == null || colors == null) {
            return;
        }
        int total = 0;
        for (int c : counts) {
            total += Math.max(0, c);
        }
        // A zero total would make the sweeps below not finite, so nothing is drawn.
        if (total == 0) {
            return;
        }
        float start = -90;
        for (int i = 0; i < counts.length; i++) {
            // Each wedge starts where the last one ended; e.g. counts {1, 3} give sweeps of 90 and
            // 270 degrees.
            float sweep = 360f * Math.max(0, counts[i]) / total;
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(rect, start, sweep, true, paint);
            start += sweep;
        }
    }
}
