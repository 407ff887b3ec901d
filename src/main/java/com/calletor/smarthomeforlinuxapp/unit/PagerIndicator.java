/*
 * Draws page dots: setCircleSize sets the dot count and setPageOffset the current page and scroll
 * fraction, each asking for a redraw. onDraw centres a row of grey dots and draws one blue dot
 * over them.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under a pager: one grey dot a page and a blue dot that follows the page offset.
 */
public class PagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int position;
    private float offset;

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number of dots (pages). */
    public void setCircleSize(int count) {
        this.count = count;
        invalidate();
    }

    public void setPageOffset(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        // Dots have a 4 dp radius and sit 16 dp apart; with a 400-pixel-wide view at density 1 and
        // 3 dots, the first dot's centre is at (400 - 32) / 2 = 184.
        float radius = getResources().getDisplayMetrics().density * 4;
        float gap = radius * 4;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.parseColor("#CCCCCC"));
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * gap, cy, radius, paint);
        }
        paint.setColor(Color.parseColor("#1590E9"));
        // Position 1 with offset 0.5 puts the blue dot halfway between the second and third dots.
        canvas.drawCircle(start + (position + offset) * gap, cy, radius, paint);
    }
}
