// A stand-in for the P2P camera SDK's GestureHandler, written for this project: turns the touches on a
// P2PView into taps, double taps, long presses, scrolls and lifts for a GestureCallback, and pinches
// for an optional scale listener.
package com.p2p.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GestureHandler implements View.OnTouchListener {

    /** Override the gestures wanted; each answers whether it used the event. */
    public static class GestureCallback {
        public boolean onClick(MotionEvent ev) {
            return false;
        }

        public boolean onDoubleClick(MotionEvent e) {
            return false;
        }

        public boolean onPress(MotionEvent ev) {
            return false;
        }

        public void onUp(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    }

    private final GestureDetector detector;
    private final ScaleGestureDetector scaleDetector;
    private final GestureCallback callback;

    public GestureHandler(Context context, final GestureCallback callback,
                          ScaleGestureDetector.OnScaleGestureListener scaleListener, boolean longPressEnabled) {
        this.callback = callback;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return callback.onClick(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return callback.onDoubleClick(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                callback.onPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return callback.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        detector.setIsLongpressEnabled(longPressEnabled);
        scaleDetector = scaleListener == null ? null : new ScaleGestureDetector(context, scaleListener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        boolean used = detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            callback.onUp(event);
        }
        return used;
    }
}
