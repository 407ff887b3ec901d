// A stand-in for the P2P camera SDK's native video player, written for this project. The cameras and
// the P2P network that carries their video can't be had here, so no frame ever arrives: the player
// keeps its settings and listeners, a snapshot reports failure, and the recording and playback
// controls answer 0 (nothing done).
package com.p2p.core;

import android.util.Log;

import java.io.IOException;

public final class MediaPlayer {

    /** Told whether a snapshot was taken (1) or not. */
    public interface CaptureListener {
        void onCaptureResult(int result);
    }

    /** Told of each frame's time stamp and of the video's size. */
    public interface VideoPtsListener {
        void onVideoPts(long pts);

        void onVideoSize(int width, int height);
    }

    private static final String TAG = "MediaPlayer";
    private static final MediaPlayer INSTANCE = new MediaPlayer();

    private CaptureListener captureListener;
    private VideoPtsListener videoPtsListener;
    private P2PView display;
    private boolean mute;
    private boolean panorama;

    private MediaPlayer() {
    }

    public static MediaPlayer getInstance() {
        return INSTANCE;
    }

    public void setCaptureListener(CaptureListener listener) {
        this.captureListener = listener;
    }

    public void setVideoPTSListener(VideoPtsListener listener) {
        this.videoPtsListener = listener;
    }

    /** Tells the decoder the phone's model and Android version. */
    public static void native_init_hardMessage(String model, String version) {
        Log.i(TAG, "decoder for " + model + " / Android " + version);
    }

    public static void nativeInit(MediaPlayer player) {
        Log.i(TAG, "player ready, no video source: the P2P network can't be reached");
    }

    public void setDisplay(P2PView view) {
        this.display = view;
    }

    /** Starts playing with the given buffer; no frame arrives, so the display stays empty. */
    public void start(int bufferSeconds) {
        Log.w(TAG, "start (" + bufferSeconds + " s buffer): no video, the P2P network can't be reached");
    }

    /** Takes a snapshot of the current frame: there is none, so the capture listener hears 0. */
    public void _CaptureScreen() throws IOException {
        if (captureListener != null) {
            captureListener.onCaptureResult(0);
        }
    }

    public void _setPanorama(boolean isPanorama) throws IOException {
        this.panorama = isPanorama;
    }

    public void _SetMute(boolean isMute) throws IOException {
        this.mute = isMute;
    }

    /** A touch gesture (type, fingers, x, y) for the panorama renderer; nothing is rendered here. */
    public void _OnGesture(int type, int fingers, float x, float y) throws IOException {
    }

    /** Feeds one raw frame to the renderer; with no renderer here it is dropped. */
    public void _FillVideoRawFrame(byte[] data, int size, int width, int height, int channels) {
    }

    /** Local recording controls (0: is video enabled, 1: is recording): answers 0, nothing records. */
    public static int iLocalVideoControl(int command) {
        return 0;
    }

    /** Recorded-file playback controls (pause, resume, speed, file): answers 0, nothing plays. */
    public static int iRecFilePlayingControl(int command, int value, byte[] data) {
        return 0;
    }
}
