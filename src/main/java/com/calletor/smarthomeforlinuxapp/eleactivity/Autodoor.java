/*
 * Shows a dialog-style activity with a two-leaf sliding door animation. The open button always
 * calls baseOn. If no cycle is running, it also slides the left leaf 250 px left and the right
 * leaf 250 px right over 1.5 s, sets animating to 1 and schedules delayHandler 3 s later.
 * delayHandler then slides both leaves back over 1.5 s and resets animating to 0. Presses in the 3
 * s before the close starts still reach baseOn but start no second animation. onDestroy empties
 * the handler's queue.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;

public class Autodoor extends BaseEleActivity implements BaseView {
    private Button openButton;
    private ImageView rightDoor;
    private ImageView leftDoor;
    Animation leftOpenAnim;
    Animation rightOpenAnim;
    Animation leftCloseAnim;
    Animation rightCloseAnim;
    /**
     * 0 while the doors are closed or closing; 1 from the start of opening until the delayed close
     * begins.
     */
    int animating = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_autodoor);

        //设置窗口属性
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the screen width; for example a 1080 px screen gives 864 px.
        params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应
        window.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);//设置圆角背景
        window.setAttributes(params);

        findView();
        initValue();
    }

    @Override
    public void findView() {
        openButton = (Button) findViewById(R.id.btn_autodoor);
        rightDoor = (ImageView)findViewById(R.id.img_autodoor_right);
        leftDoor = (ImageView)findViewById(R.id.img_autodoor_left);
        openButton.setOnClickListener(createOpenListener());
    }

    @Override
    public void initValue() {
        leftOpenAnim = AnimationUtils.loadAnimation(Autodoor.this, R.anim.animleft);
        rightOpenAnim = AnimationUtils.loadAnimation(Autodoor.this, R.anim.animright);
        leftCloseAnim = AnimationUtils.loadAnimation(Autodoor.this, R.anim.animleftoff);
        rightCloseAnim = AnimationUtils.loadAnimation(Autodoor.this, R.anim.animrightoff);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending close runnable or message so it cannot animate the door views after
        // the activity is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 开门动画结束后延时关门
    private Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Closes only when an open is recorded. Both leaves animate from their ±250 px offsets
            // back to 0, and the flag resets at once, so a new open is allowed while they are
            // still closing.
            if (animating == 1) {
                ObjectAnimator.ofFloat(leftDoor, "translationX", -250f, 0f).setDuration(1500).start();
                ObjectAnimator.ofFloat(rightDoor, "translationX", 250f, 0f).setDuration(1500).start();
                animating = 0;
            }
        }
    };

    //开
    private View.OnClickListener createOpenListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseOn();
                if(animating == 0) {
                    ObjectAnimator.ofFloat(leftDoor, "translationX", 0f, -250f).setDuration(1500).start();
                    ObjectAnimator.ofFloat(rightDoor, "translationX", 0f, 250f).setDuration(1500).start();
                    animating = 1;
                    // The runnable only posts a message to the same handler, so the close runs
                    // 3000 ms after the open starts, which is 1.5 s after the opening animation
                    // ends.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = delayHandler.obtainMessage();
                            msg.what = 1;
                            msg.sendToTarget();
                        }
                    }, 3000);
                }
            }
        };
    }

}
