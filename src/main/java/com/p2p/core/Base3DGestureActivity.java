/*
 * Abstract activity that adds gesture mode constants and public on/off switches (pan and rotate
 * on; zoom, double tap and fling off) to the P2P view activity.
 */
package com.p2p.core;

import android.os.Bundle;

public abstract class Base3DGestureActivity extends BaseP2PviewActivity implements MediaPlayer.VideoPtsListener
{
    private final int defaultMode = 2;
    private final int minZoomDistance = 100;
    private final int maxZoomDistance = 100;
    private final int modeNone = 0;
    private final int modeDrag = 1;
    private final int modeZoom = 2;
    private final int modeRotate = 3;
    public boolean zoomEnabled = false;
    public boolean panEnabled = true;
    public boolean rotateEnabled = true;
    public boolean doubleTapEnabled = false;
    public boolean flingEnabled = false;

    private String logTag = "BaseMonitorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the parent's onCreate, so a status bar view is shown from the start, and
        // the parent swaps it out again on orientation changes.
        addStatusBarView();
    }


}
