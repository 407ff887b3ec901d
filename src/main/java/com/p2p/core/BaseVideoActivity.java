/*
 * Abstract activity that starts the shared MediaPlayer on a P2PView when the window-ready
 * broadcast arrives. Unlike the P2P view base, it sets no capture or PTS listeners, and start
 * failures are only printed. It also feeds raw frames, sets mute and reads local video state
 * through the player. The deprecated initPlayer attaches a gesture callback in which each long
 * press switches the view animation on or off.
 */
package com.p2p.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;

import java.io.IOException;

public abstract class BaseVideoActivity extends BaseCoreActivity {
    public P2PView p2pView;
    private final int maxBufferMs = 50;
    private final int minBufferMs = 25;
    /**
     * Static and shared by all instances; it is read only when the background thread starts the
     * player.
     */
    public static int startBufferSeconds = 15;
    boolean receiverRegistered = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReadyReceiver();
    }


    public void registerReadyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.p2p.core.P2P_WINDOW_READY_TO_START");
        registerReceiver(readyReceiver, filter);
        // onDestroy checks this flag, so only a registered receiver is unregistered.
        receiverRegistered = true;
    }

    /**
     * onPress flips this flag: the first press sets it and starts the view animation, and the next
     * press clears it and stops it.
     */
    boolean paused = false;

    private BroadcastReceiver readyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.p2p.core.P2P_WINDOW_READY_TO_START")) {
                final MediaPlayer player = MediaPlayer.getInstance();

                //start mediaplayer on background
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaPlayer.nativeInit(player);
                            player.setDisplay(p2pView);
                            player.start(startBufferSeconds);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

                t.start();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The parent is torn down first, then the receiver is unregistered once and the flag is
        // reset.
        super.onDestroy();
        if (this.receiverRegistered) {
            unregisterReceiver(readyReceiver);
            receiverRegistered = false;
        }
    }


    private final int MODE_DISABLED = 0;
    private final int MODE_RAW_FRAME = 1;
    private final int MODE_FILE = 2;
    private final int MODE_RTMP = 3;


    @Override
    protected int getActivityType() {
        return 0;
    }

    /**
     * A direct pass-through; size, width, height and channels are handed to the player as given.
     */
    public void fillVideoFrame(byte[] data, int size, int width, int height, int channels) {
        MediaPlayer.getInstance()._FillVideoRawFrame(data, size, width, height, channels);
    }

    @Deprecated
    public void initPlayer(int DeviceType) {
        // Unlike initP2PView, this has no null check, so p2pView must be set before the call. It
        // also sets no layout type.
        p2pView.initView();
        p2pView.setGestureDetector(new GestureHandler(this, new VideoGestureListener(), null, true));
        p2pView.setDeviceType(DeviceType);
    }


    private class VideoGestureListener extends GestureHandler.GestureCallback {


        @Override
        public boolean onClick(MotionEvent ev) {
            onSingleTap();
            return super.onClick(ev);
        }

        @Override
        public boolean onDoubleClick(MotionEvent e) {
            return super.onDoubleClick(e);
        }

        @Override
        public boolean onPress(MotionEvent ev) {
            if (!paused) {
                paused = true;
                p2pView.startAnimation();
            } else {
                paused = false;
                p2pView.stopAnimation();
            }
            return super.onPress(ev);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns true without calling the parent, so scrolls are consumed here and never
            // reach the player.
            return true;
        }
    }

    protected abstract void onSingleTap();


    public void setMute(boolean isMute) {
        try {
            MediaPlayer.getInstance()._SetMute(isMute);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public boolean isLocalRecording() {
        // Query 1 counts as true only when the native result equals 1; any other value gives
        // false.
        return MediaPlayer.iLocalVideoControl(1) == 1 ? true : false;
    }

    public boolean isLocalVideoEnabled() {
        // Query 0 follows the same rule as isLocalRecording: only a result of 1 gives true.
        return MediaPlayer.iLocalVideoControl(0) == 1 ? true : false;
    }
}
