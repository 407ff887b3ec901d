// A stand-in for the P2P camera SDK's P2PView, written for this project: the surface the video is drawn
// on. With no video here it stays empty; it keeps its layout and device type and hands touches to its
// gesture handler.
package com.p2p.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class P2PView extends SurfaceView {

    private int layoutType;
    private int deviceType;
    private int videoWidth;
    private int videoHeight;
    private boolean animating;
    private GestureHandler gestureHandler;

    public P2PView(Context context) {
        super(context);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void initView() {
        setKeepScreenOn(true);
    }

    public void setGestureDetector(GestureHandler handler) {
        this.gestureHandler = handler;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /** Layouts 33 to 36 are the panorama (fish-eye) views. */
    public boolean isPanorama() {
        return layoutType >= 33 && layoutType <= 36;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /** Starts the panorama view's own rotation. */
    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureHandler != null && gestureHandler.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
