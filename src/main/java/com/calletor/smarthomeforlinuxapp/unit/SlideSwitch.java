/*
 * Draws a two-state switch that flips on each finger lift. onTouchEvent inverts the state through
 * setState, which repaints. It then calls open or close on the listener according to the new state
 * and performs a click. onMeasure asks for 52 by 30 dp unless the layout sets the size. onDraw
 * scales the track and thumb to whatever size the view gets.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sliding on/off switch: a rounded track with a round thumb, blue when on and grey when off.
 * A tap flips it and tells the listener; setState changes it without telling the listener.
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private static final int COLOR_ON = Color.parseColor("#1590E9");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean isOpen;
    private SlideListener listener;

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default only where the parent's spec allows it; e.g. at density 2
        // the view asks for 104 by 60 px.
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height rounds both ends of the track fully.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb's centre sits half the height in from the right end when on, and from the left
        // end when off. Its radius of h/2 - 2 leaves a 2 px edge of track around it.
        float radius = h / 2 - 2;
        canvas.drawCircle(isOpen ? w - h / 2 : h / 2, h / 2, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled switch returns false, so it neither flips nor consumes the touch.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The state is flipped before the listener runs, so open or close sees the new value.
            setState(!isOpen);
            if (listener != null) {
                if (isOpen) {
                    listener.open();
                } else {
                    listener.close();
                }
            }
            performClick();
        }
        // Returning true for every action, down included, keeps the gesture coming to this view so
        // that the up event arrives.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
