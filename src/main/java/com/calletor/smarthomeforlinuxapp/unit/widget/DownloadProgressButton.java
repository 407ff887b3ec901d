/*
 * A text view whose background is filled from the left by a translucent rectangle in proportion to
 * the progress, under the "n%" text. The click handler and setProgress share the downloading and
 * paused flags, and the click handler uses them to choose which listener callback to fire.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A download button that fills with the download's progress (0 to 100) and shows it as its
 * text. A tap starts the download, pauses it while it runs, resumes it when paused, and starts
 * it again once it has finished.
 */
public class DownloadProgressButton extends TextView {

    public interface DownloadListener {
        void onDownloadClick();

        void onPauseClick();

        void onResumeClick();

        void onRetryClick();
    }

    private final Paint paint = new Paint();
    /**
     * -1 means no progress has been set yet: nothing is filled, and since it is under 100 a first
     * tap starts a download instead of retrying.
     */
    private int progress = -1;
    private boolean downloading;
    private boolean paused;
    private DownloadListener listener;

    public DownloadProgressButton(Context context) {
        super(context);
        init();
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#551590E9"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps change no state.
                if (listener == null) {
                    return;
                }
                if (downloading) {
                    downloading = false;
                    paused = true;
                    listener.onPauseClick();
                } else if (paused) {
                    downloading = true;
                    paused = false;
                    listener.onResumeClick();
                } else if (progress >= 100) {
                    downloading = true;
                    listener.onRetryClick();
                } else {
                    downloading = true;
                    listener.onDownloadClick();
                }
            }
        });
    }

    public void setOnDownLoadClickListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        // Reaching 100 clears downloading so the next tap retries; while paused, updates keep
        // downloading false, so the next tap still resumes.
        downloading = this.progress < 100 && !paused;
        setText(this.progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            // 40 on a 300-pixel-wide button fills 120 pixels; drawn before super.onDraw so the
            // text lies on top.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
