/*
 * Draws a disc with a smaller centre disc and four dividers on the diagonals, and maps touches
 * onto the same five parts through indexAt. A down records the pressed part and schedules a
 * long-press callback 500 ms later. An up cancels that callback and reports a click only if the
 * long press has not fired and the finger lifts over the same part. pressedIndex and longPressed
 * carry this state between the touch handler and the delayed runnable.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.geometry.GeometryUtils;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnAngleChangedListener;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnItemSelectedListener;
import com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.listener.OnTouchEventListener;

/**
 * A round direction pad: a centre button and four quarters around it. A tap reports -1 for the
 * centre and 0 up, 1 right, 2 down, 3 left for the quarters; a long press reports the same
 * index to the long-click listener. Every touch is also passed on as it is.
 */
public class RoundMenuView extends View {

    /**
     * Share of the radius taken by the centre button: with radius 100 the centre reaches 35.
     */
    private static final float CENTER_RATIO = 0.35f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAngleChangedListener clickListener;
    private OnTouchEventListener touchListener;
    private OnItemSelectedListener longClickListener;
    /**
     * MIN_VALUE marks no press, since -1 is the centre's index.
     */
    private int pressedIndex = Integer.MIN_VALUE;
    private boolean longPressed;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // This check keeps a long press from firing once the press has ended; setting
            // longPressed keeps the release from also sending a click.
            if (pressedIndex != Integer.MIN_VALUE && longClickListener != null) {
                longPressed = true;
                longClickListener.onItemSelected(pressedIndex);
            }
        }
    };

    public RoundMenuView(Context context) {
        super(context);
    }

    public RoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuClickListener(OnAngleChangedListener listener) {
        this.clickListener = listener;
    }

    public void setOnMenuTouchListener(OnTouchEventListener listener) {
        this.touchListener = listener;
    }

    public void setOnMenuLongClickListener(OnItemSelectedListener listener) {
        this.longClickListener = listener;
    }

    /** The index under a point: -1 centre, 0 up, 1 right, 2 down, 3 left, or MIN_VALUE outside. */
    private int indexAt(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        double distance = GeometryUtils.distance(cx, cy, x, y);
        // Points in the view's corners, outside the disc, hit nothing.
        if (distance > radius) {
            return Integer.MIN_VALUE;
        }
        if (distance <= radius * CENTER_RATIO) {
            return -1;
        }
        // Angle clockwise from straight up, in degrees.
        double angle = Math.toDegrees(Math.atan2(x - cx, cy - y));
        if (angle < 0) {
            angle += 360;
        }
        // Adding 45 moves each quarter's edges to the diagonals: 0 degrees gives 0 (up), 90 gives
        // 1 (right), 46 gives 91 and so 1, and 350 wraps to 35 and gives 0.
        return (int) (((angle + 45) % 360) / 90);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E2E3E8"));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * CENTER_RATIO, paint);
        paint.setColor(Color.parseColor("#999999"));
        paint.setStrokeWidth(2);
        float inner = radius * CENTER_RATIO;
        for (int i = 0; i < 4; i++) {
            // Dividers at 45, 135, 225 and 315 degrees, the same edges indexAt uses; sin for x and
            // minus cos for y follow its clockwise-from-up angle.
            double a = Math.toRadians(45 + 90 * i);
            canvas.drawLine(cx + (float) (Math.sin(a) * inner), cy - (float) (Math.cos(a) * inner),
                    cx + (float) (Math.sin(a) * radius), cy - (float) (Math.cos(a) * radius), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // The touch listener sees every event first, even ones outside the disc that this
            // method then refuses.
            touchListener.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = indexAt(event.getX(), event.getY());
                longPressed = false;
                if (pressedIndex == Integer.MIN_VALUE) {
                    // Returning false on a down outside the disc means the rest of that gesture is
                    // not delivered here.
                    return false;
                }
                postDelayed(longPress, 500);
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (!longPressed && pressedIndex != Integer.MIN_VALUE
                        && indexAt(event.getX(), event.getY()) == pressedIndex && clickListener != null) {
                    clickListener.onAngleChanged(pressedIndex);
                }
                pressedIndex = Integer.MIN_VALUE;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops the press without a click, and the removed callback means no long
                // press fires.
                removeCallbacks(longPress);
                pressedIndex = Integer.MIN_VALUE;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
