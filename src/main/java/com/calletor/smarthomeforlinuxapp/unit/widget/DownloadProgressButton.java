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
 * text. A tap before or during the download tells the listener to start it or to pause it.
 */
public class DownloadProgressButton extends TextView {

    public interface DownloadListener {
        void onDownloadClick();

        void onPauseClick();
    }

    private final Paint paint = new Paint();
    private int progress = -1;
    private boolean downloading;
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
                if (listener == null) {
                    return;
                }
                if (downloading) {
                    downloading = false;
                    listener.onPauseClick();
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
        downloading = this.progress < 100;
        setText(this.progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
