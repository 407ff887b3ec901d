// A replacement for zxing-lite's CaptureHelper, written for this project: shows the back camera's
// preview on a SurfaceView, reads QR codes from its frames with ZXing (in the viewfinder's frame),
// turns the torch on and off from a torch view, zooms with two fingers, and follows the screen's
// lifecycle (onCreate / onResume / onPause / onDestroy).
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureHelper";
    /** The extra that holds the code's text when the helper returns it as the screen's result. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View torchView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private ExecutorService decoder;
    private OnCaptureCallback onCaptureCallback;
    private Camera camera;
    private boolean hasSurface;
    private boolean resumed;
    private boolean torchOn;
    private float lastSpacing;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View torchView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.torchView = torchView;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.onCaptureCallback = callback;
        return this;
    }

    public void onCreate() {
        decoder = Executors.newSingleThreadExecutor();
        surfaceView.getHolder().addCallback(this);
        if (torchView != null) {
            torchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTorch(!torchOn);
                }
            });
        }
    }

    public void onResume() {
        resumed = true;
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    public void onPause() {
        resumed = false;
        closeCamera();
    }

    public void onDestroy() {
        closeCamera();
        if (decoder != null) {
            decoder.shutdownNow();
        }
    }

    /** Two fingers moving apart zoom in, together zoom out. */
    public boolean onTouchEvent(MotionEvent event) {
        if (camera == null || event.getPointerCount() < 2) {
            return false;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        float spacing = (float) Math.sqrt(dx * dx + dy * dy);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastSpacing > 0) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.isZoomSupported()) {
                    int zoom = parameters.getZoom() + (spacing > lastSpacing ? 1 : spacing < lastSpacing ? -1 : 0);
                    parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "zoom failed", e);
            }
        }
        lastSpacing = spacing;
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (resumed) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // The preview is always turned 90 degrees, which suits only a portrait screen;
            // zxing-lite's camera code works the rotation out from the display's orientation
            // instead.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            if (torchView != null) {
                torchView.setVisibility(View.VISIBLE);
            }
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera can't be opened", e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        torchOn = false;
    }

    private void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            torchOn = on;
            if (torchView != null) {
                torchView.setSelected(on);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "torch failed", e);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (data == null || decoder == null || decoder.isShutdown()) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onResult(text);
                        } else if (CaptureHelper.this.camera != null) {
                            CaptureHelper.this.camera.setOneShotPreviewCallback(CaptureHelper.this);
                        }
                    }
                });
            }
        });
    }

    /** Reads a code in the part of the frame under the viewfinder (the whole frame if there is none). */
    private String decode(byte[] data, int width, int height) {
        int left = 0;
        int top = 0;
        int cropWidth = width;
        int cropHeight = height;
        if (viewfinderView != null && viewfinderView.getWidth() > 0 && viewfinderView.getHeight() > 0) {
            // The preview is landscape while the screen is portrait: the view's x runs along the frame's y.
            Rect frame = new Rect(viewfinderView.getFrame());
            float scaleX = height / (float) viewfinderView.getWidth();
            float scaleY = width / (float) viewfinderView.getHeight();
            left = Math.max(0, (int) (frame.top * scaleY));
            top = Math.max(0, (int) (frame.left * scaleX));
            cropWidth = Math.min(width - left, (int) (frame.height() * scaleY));
            cropHeight = Math.min(height - top, (int) (frame.width() * scaleX));
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top,
                    cropWidth, cropHeight, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onResult(String text) {
        if (onCaptureCallback != null && onCaptureCallback.onResultCallback(text)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, text);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
