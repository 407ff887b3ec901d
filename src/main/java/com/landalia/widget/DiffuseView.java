/*
 * Animates expanding rings from the view's centre. startDiffuse seeds one ring at radius 0. Each
 * onDraw draws every ring, grows it by STEP, adds a new ring once the newest reaches SPACING,
 * drops the oldest once it passes half the shorter side, and schedules the next frame 40 ms later.
 * stopDiffuse clears the rings so that onDraw returns before rescheduling, which ends the loop.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索时由中心向外扩散的圆环
 */
public class DiffuseView extends View {
    private static final int STEP = 4;
    private static final int SPACING = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> radii = new ArrayList<>();
    private boolean diffusing = false;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3F, 0x7F, 0xBF));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void startDiffuse() {
        diffusing = true;
        radii.clear();
        radii.add(0);
        invalidate();
    }

    public void stopDiffuse() {
        diffusing = false;
        radii.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!diffusing) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int max = Math.min(getWidth(), getHeight()) / 2;
        for (int i = 0; i < radii.size(); i++) {
            int r = radii.get(i);
            // Rings fade with radius. With max 150, a ring at radius 75 gets 255 - 255*75/150 =
            // 128 in integer arithmetic.
            paint.setAlpha(max > 0 ? Math.max(0, 255 - 255 * r / max) : 255);
            canvas.drawCircle(cx, cy, r, paint);
            radii.set(i, r + STEP);
        }
        // At 4 px per frame, a new ring starts every 15 frames, about every 600 ms. The isEmpty
        // guards matter when a zero-size view has removed its only ring.
        if (!radii.isEmpty() && radii.get(radii.size() - 1) >= SPACING) {
            radii.add(0);
        }
        if (!radii.isEmpty() && radii.get(0) > max) {
            radii.remove(0);
        }
        postInvalidateDelayed(40);
    }
}
