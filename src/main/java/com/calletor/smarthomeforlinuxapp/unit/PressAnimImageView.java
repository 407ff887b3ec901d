/*
 * Image view that handles its own touches. A press starts a press animation, and lifting the
 * finger starts a release animation and then the click callback. Sliding too far cancels the click
 * and lets the parent take the gesture. A down within 500 ms of the last accepted down is ignored.
 * The clickHandled flag makes the release and the callback run at most once per gesture.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PressAnimImageView extends ImageView {
    private OnViewClickListener clickListener;
    private int downX;
    private int downY;
    private long lastClickTime;
    private AnimatorSet pressAnimator;
    private AnimatorSet releaseAnimator;
    /**
     * Set false on an accepted down, and true once the gesture is released or cancelled. A
     * rejected rapid down leaves it true, so the up that follows fires nothing.
     */
    private boolean clickHandled;

    protected PressAnimImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 防连点
                if (isRapidClick()) {
                    return true;
                }
                // 阻止父控件拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // 记录点击触摸屏位置
                downX = (int) motionEvent.getX();
                downY = (int) motionEvent.getY();
                // 设置可以点击
                clickHandled = false;
                // 运行按压动画
                post(new Runnable() {
                    public void run() {
                        if (pressAnimator != null) {
                            pressAnimator.start();
                        }
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
                // 控件未完成点击事件处理
                if (!clickHandled) {
                    // 完成点击事件处理
                    clickHandled = true;
                    // 运行放松按压动画
                    post(new Runnable() {
                        public void run() {
                            if (releaseAnimator != null) {
                                releaseAnimator.start();
                            }
                        }
                    });
                    // 执行点击事件回调
                    post(new Runnable() {
                        public void run() {
                            if (clickListener != null) {
                                clickListener.onClick(PressAnimImageView.this);
                            }
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取实时位置
                int moveX = (int) motionEvent.getX();
                int moveY = (int) motionEvent.getY();
                // 按移动方向计算到控件边缘的距离
                int areaWidth = Math.abs(moveX) - downX > 0 ? getWidth() - downX : downX;
                if ((Math.abs(Math.abs(moveY) - downY) > dp2px(10) || Math.abs(Math.abs(moveX) - downX) >= areaWidth - dp2px(10))
                        && !clickHandled) {
                    // 允许父控件拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // 运行放松按压动画
                    clickHandled = true;
                    post(new Runnable() {
                        public void run() {
                            if (releaseAnimator != null) {
                                releaseAnimator.start();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so this view keeps receiving the move and up events of a
        // gesture it accepted.
        return true;
    }

    public void setOnClickListener(OnViewClickListener onViewClickListener) {
        clickListener = onViewClickListener;
    }

    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public boolean isRapidClick() {
        long clickTime = System.currentTimeMillis();
        // 比较这次点击的时间和上次完成点击的事件响应时间
        boolean flag = clickTime - lastClickTime < 500;
        // The time is stored only for accepted downs. Downs at 0, 300 and 600 ms are accepted,
        // rejected and accepted, since 600 is 600 ms after the last accepted down.
        if (!flag) {
            lastClickTime = clickTime;
        }
        return flag;
    }

    public interface OnViewClickListener {
        void onClick(View view);
    }

}
