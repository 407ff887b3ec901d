/*
 * Abstract activity that plays the shared MediaPlayer stream into a P2PView. onCreate registers a
 * receiver for the window-ready broadcast and makes this activity the player's capture and PTS
 * listener. When the broadcast arrives, a background thread initializes the native player,
 * attaches whatever p2pView holds at that moment and starts it. Capture results and PTS values go
 * to the abstract onPlayStateChanged and onPtsChanged, tagged with the index that captureSnapshot
 * stored. Orientation changes switch full screen on or off and add or remove the status bar view.
 */
package com.p2p.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.p2p.core.util.DeviceInfoUtil;
import com.p2p.core.util.WindowUtil;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

public abstract class BaseP2PviewActivity extends BaseCoreActivity implements MediaPlayer.CaptureListener, MediaPlayer.VideoPtsListener {

    public P2PView p2pView;
    private View status_bar_view;


    /**
     * Static, so it is shared by every instance, and it is read only when the player starts; a
     * change affects later starts in any activity.
     */
    public static int bufferSeconds = 15;
    private Disposable disposable;
    private boolean receiverRegistered = false;
    /**
     * Stays -1 until captureSnapshot sets it, so a capture result that arrives before any snapshot
     * is reported with index -1.
     */
    private int displayIndex = -1;
    /** The activity whose listeners the shared player holds; only it clears them in onDestroy. */
    private static BaseP2PviewActivity listenerOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReadyReceiver();
        MediaPlayer.getInstance().setCaptureListener(this);
        MediaPlayer.getInstance().setVideoPTSListener(this);
        listenerOwner = this;
        MediaPlayer.native_init_hardMessage(DeviceInfoUtil.getDeviceModel(this), DeviceInfoUtil.getDeviceVersion(this));
        // These listeners are cleared again in onDestroy, unless a newer activity has set its own.
    }

    public void registerReadyReceiver() {
        final BroadcastReceiver networdStateReceiver = readyReceiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.p2p.core.P2P_WINDOW_READY_TO_START");
        registerReceiver(networdStateReceiver, filter);
        // onDestroy unregisters only when this flag is set, which keeps it from unregistering a
        // receiver that was never registered.
        receiverRegistered = true;
    }

    public boolean panoramaMode = false;

    private BroadcastReceiver readyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.p2p.core.P2P_WINDOW_READY_TO_START")) {
                Log.e("BaseP2PViewActivity", "P2P_WINDOW_READY" + intent.getAction());
                final MediaPlayer player = MediaPlayer.getInstance();

                //start mediaplayer on background
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The native side is initialized before the display is attached and
                            // playback starts with the buffer seconds.
                            MediaPlayer.nativeInit(player);
                            player.setDisplay(p2pView);
                            player.start(bufferSeconds);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            onCaptureResult(0);
                        }

                    }
                });

                t.start();

            }
        }
    };

    /**
     * @param DeviceType      the device type
     * @param modeType        the layout type
     * @param gestureCallback receives the gestures on the view
     */

    public void initP2PView(int DeviceType, int modeType, GestureHandler.GestureCallback gestureCallback) {

        // A null p2pView makes this call do nothing; otherwise the layout type is set before
        // initView, then the gesture handler and device type.
        if (p2pView != null) {
            p2pView.setLayoutType(modeType);

            p2pView.initView();
            p2pView.setGestureDetector(new GestureHandler(this, gestureCallback, null, true));
            p2pView.setDeviceType(DeviceType);
        }


    }


    @Override
    public void onCaptureResult(final int result) {
        // Results can come from the player or from the background start thread, so the callback is
        // posted to the UI thread; 1 means playing, and any other value, including 0 from
        // failures, means not playing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    onPlayStateChanged(true, displayIndex);
                } else
                    onPlayStateChanged(false, displayIndex);
            }
        });
    }


    @Override
    protected int getActivityType() {
        return 0;
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        // Listeners are cleared only by their owner; if activity A and then B were created,
        // destroying A leaves B's listeners in place.
        if (listenerOwner == this) {
            listenerOwner = null;
            MediaPlayer.getInstance().setCaptureListener(null);
            MediaPlayer.getInstance().setVideoPTSListener(null);
        }
        super.onDestroy();
        // The receiver is unregistered after the parent's onDestroy, and the flag is reset so a
        // later call does not unregister twice.
        if (this.receiverRegistered) {
            unregisterReceiver(readyReceiver);
            receiverRegistered = false;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait leaves full screen and restores the status bar view; every other orientation
        // goes full screen and removes it.
        if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
            addStatusBarView();
        } else {
            setFullScreen(true);
            removeStatusBarView();
        }



    }

    private void setFullScreen(boolean flag) {
        if (flag) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    public void addStatusBarView() {
        // Each call removes the stored view before creating and storing a new one.
        removeStatusBarView();
        status_bar_view = WindowUtil.createStatusView(this, android.R.color.white);
        WindowUtil.addStatusView(this, status_bar_view);
    }

    public void removeStatusBarView() {
        if (status_bar_view != null) {
            WindowUtil.removeStatusView(this, status_bar_view);
            status_bar_view = null;
        }
    }


    /**
     * Empty hook; captureSnapshot calls it with device type 1 and the display index before asking
     * for a capture.
     */
    public void onLayoutChanged(int deviceType, int displayType) {

    }


    /**
     * The index is stored first, so the asynchronous onCaptureResult reports it; an IOException is
     * reported at once as result 0.
     */
    public void captureSnapshot(int displayIndex) {
        this.displayIndex = displayIndex;
        onLayoutChanged(1, displayIndex);
        try {
            MediaPlayer.getInstance()._CaptureScreen();
        } catch (IOException ex) {
            ex.printStackTrace();
            onCaptureResult(0);
        }
    }

    public void setPanoramaMode(int mode) {
        // Modes 33 to 36 turn panorama on and any other value turns it off; for example 34 gives
        // true and 32 gives false. Errors are only printed.
        boolean isPanoramaMode = false;
        if (mode == 33 || mode == 35 || mode == 34 || mode == 36)
            isPanoramaMode = true;

        try {
            MediaPlayer.getInstance()._setPanorama(isPanoramaMode);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    protected abstract void onPtsChanged(long pts);

    protected abstract void onPlayStateChanged(boolean isPlaying, int displayIndex);

    @Override
    public void onVideoPts(long pts) {
        onPtsChanged(pts);
    }

    @Override
    public void onVideoSize(int width, int height) {
        // Video sizes reach the view only while it is in panorama mode; otherwise they are
        // dropped.
        if(p2pView != null && p2pView.isPanorama())
        p2pView.setVideoSize(width, height);
    }


}
