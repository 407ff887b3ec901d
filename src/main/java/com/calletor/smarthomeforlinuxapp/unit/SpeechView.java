/*
 * Draws a solid inner circle at 70% of the view's half-size. Around it is a translucent circle
 * whose radius follows an animated phase between 0 and 1. startAnimation runs that phase back and
 * forth without end. stopAnimation cancels it and puts the ring back at rest.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The press-to-talk button: a round button whose ring pulses while speech is being listened
 * to (startAnimation) and rests when it stops (stopAnimation).
 */
public class SpeechView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator pulse;
    /**
     * Pulse phase from 0 to 1, where 0 is the resting size.
     */
    private float ring;

    public SpeechView(Context context) {
        super(context);
    }

    public SpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        // Stopping first keeps a repeated call from leaving an older animator running.
        stopAnimation();
        pulse = ValueAnimator.ofFloat(0f, 1f);
        pulse.setDuration(800);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        // Reverse mode makes each repeat run back from 1 to 0, so the ring grows and shrinks
        // smoothly instead of jumping.
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ring = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulse.start();
    }

    public void stopAnimation() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        // Resetting the phase makes the outer circle match the inner one at rest.
        ring = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setColor(Color.parseColor("#551590E9"));
        // The outer circle grows from 70% to 100% of the radius; e.g. phase 0.5 draws it at 85%.
        canvas.drawCircle(cx, cy, radius * (0.7f + 0.3f * ring), paint);
        paint.setColor(Color.parseColor("#1590E9"));
        canvas.drawCircle(cx, cy, radius * 0.7f, paint);
    }
}
