/*
 * Abstract activity for playing recorded files. setupPlayback installs a gesture callback that
 * forwards taps, presses, scrolls and finger-up events. The control methods send different command
 * codes and arguments to MediaPlayer.iRecFilePlayingControl.
 */
package com.p2p.core;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;

public abstract class BasePlayBackActivity extends BaseP2PviewActivity {

    /**
     * onPress restarts the view animation only while this is false, then sets it back to true.
     */
    boolean playing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private class PlaybackGestureListener extends GestureHandler.GestureCallback {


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
            if (!playing) {
                playing = true;
                p2pView.startAnimation();
            }
            onGestureTap();
            return super.onPress(ev);
        }

        @Override
        public void onUp(MotionEvent e) {
            try {
                // Finger-up goes to the player as gesture 3 with the touch point; an IOException
                // is only printed and the event is not passed on.
                MediaPlayer.getInstance()._OnGesture(3, 1, e.getX(), e.getY());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                // A scroll is sent as gesture 2 with the scroll distances rather than a position,
                // and is then passed on to the parent callback.
                MediaPlayer.getInstance()._OnGesture(2, 1, distanceX, distanceY);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }


    }

    public void setupPlayback(int DeviceType, int modeType) {
        initP2PView(DeviceType, modeType, new PlaybackGestureListener());
        // The animation starts only for a panorama view; a null or non-panorama view just logs a
        // debug line.
        boolean panoramaMode = p2pView != null && p2pView.isPanorama();
        if (panoramaMode)
            p2pView.startAnimation();
        else
            Log.d("BasePlayBackActivity", "initP2PView pView is null or pView is not Panorama");
    }

    protected abstract void onSingleTap();

    public void onGestureTap() {

    }

    public void pausePlayback() {
        // Pause, resume and speed send fixed bytes as the data argument, and only the command code
        // and the integer argument differ.
        MediaPlayer.iRecFilePlayingControl(2, 0, "test".getBytes());
    }

    public void resumePlayback() {
        MediaPlayer.iRecFilePlayingControl(3, 0, "test".getBytes());
        boolean panoramaMode = p2pView != null && p2pView.isPanorama();
        if (panoramaMode)
            p2pView.startAnimation();
        else
            Log.d("BasePlayBackActivity", "startPlayBack pView is null or pView is not Panorama");
    }

    public boolean setPlaybackFile(String filePath, int tf) {
        // True for any nonzero native result; the path is encoded with the platform default
        // charset by getBytes.
        return MediaPlayer.iRecFilePlayingControl(6, tf, filePath.getBytes()) != 0;
    }

    public boolean playFile(String fileName, int type) {
        return MediaPlayer.iRecFilePlayingControl(5, type, fileName.getBytes()) != 0;
    }

    public void setPlaybackSpeed(int speed) {
        MediaPlayer.iRecFilePlayingControl(4, speed, "test".getBytes());
    }
}
