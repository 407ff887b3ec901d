/*
 * A thin horizontal bar that animates toward a progress percentage and then on to full width.
 * setProgress stores the value and restarts ProgressAnimator. The animator moves the shared
 * barWidth forward each animation frame, and onDraw paints the drawable from x 0 to barWidth. Once
 * the bar reaches the view's width, the animator hides the view.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class WebViewProgressBar extends View {

    private int progress;
    private int barWidth;

    private Drawable drawable;
    private ProgressAnimator animator;

    public WebViewProgressBar(Context context) {
        super(context);
        initDrawable();
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawable();
    }

    private void initDrawable() {
        //默认的颜色
        drawable = new ColorDrawable(0xFF4FD922);
    }

    public void setProgressColor(int color) {
        drawable = new ColorDrawable(color);
        invalidate();
    }

    /**
     * Values outside 0–100 are ignored. Removing the pending callback before start() keeps a
     * single frame chain running.
     */
    public void setProgress(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }

        this.progress = progress;

        if (animator == null) {
            animator = new ProgressAnimator();
        } else {
            removeCallbacks(animator);
        }
        animator.start();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != drawable) {
            //每次改变宽度
            drawable.setBounds(0, 0, barWidth, getHeight());
            drawable.draw(canvas);
        }
    }

    class ProgressAnimator implements Runnable {
        /**
         * 每次跑动的步伐
         */
        int step = 1;

        /**
         * 需达到的目标宽度
         */
        int targetWidth = 0;

        public void start() {
            //可见性改变
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
                //初始化
                barWidth = 0;
            }
            // Converts the percentage into pixels with integer math; for example, width 720 and
            // progress 25 give 180. A bar already past the target is pulled back to it.
            targetWidth = getWidth() * progress / 100;
            if (barWidth > targetWidth) {
                barWidth = targetWidth;
            }
            postOnAnimation(this);
        }

        public void stop() {
            barWidth = getWidth();
            setVisibility(GONE);
            removeCallbacks(this);
        }


        @Override
        public void run() {
            // The step grows by one each frame while the bar is short of the target, then drops
            // back to 1 px per 10 ms. The bar therefore keeps creeping until it reaches full width
            // and stop() hides it.
            if (barWidth < targetWidth) {
                step++;
            } else {
                //还原步伐
                step = 1;
            }
            barWidth += step;
            progress = getWidth() > 0 ? barWidth * 100 / getWidth() : progress;
            if (barWidth < getWidth()) {
                invalidate();
                postOnAnimationDelayed(this, 10);
            } else {
                stop();
            }
        }
    }
}
