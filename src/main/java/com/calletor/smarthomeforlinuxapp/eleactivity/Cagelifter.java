/*
 * Shows a dialog-style activity, anchored to the bottom of the screen, for a cage lifter with up,
 * down, stop and reversal buttons. ButterKnife.bind fills lifterName before initValue writes the
 * device name into it, and cageImage is looked up before initValue sets its visibility from
 * "Status". Up and down call baseOff and baseOn respectively and animate the cage image vertically
 * by its own height. Stop pauses a running animation and sends setStopRun. Pushed values for this
 * node show the image when above 0 and hide it otherwise.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Cagelifter extends BaseEleActivity {

    @BindView(R.id.lifter_name)
    TextView lifterName;
    private ImageView cageImage;

    /**
     * Last started animation, kept so the stop button can pause it; each up or down press replaces
     * it.
     */
    ObjectAnimator animator;

    /**
     * Direction flag toggled by the reversal button; it starts false, so the first press sends
     * value 1.
     */
    private boolean reversal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_cagelifter);

        ButterKnife.bind(this);

        //设置窗口属性
        configureWindow();

        findViewById(R.id.btn_up).setOnClickListener(createUpListener());
        findViewById(R.id.btn_down).setOnClickListener(createDownListener());
        findViewById(R.id.btn_stop).setOnClickListener(createStopListener());
        findViewById(R.id.btnReversal).setOnClickListener(createReversalListener());

        cageImage = (ImageView)findViewById(R.id.img_cagelifter);
        // Hidden until initValue or a push reports a positive status.
        cageImage.setVisibility(View.INVISIBLE);
        initValue();
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        params.y = DensityUtil.dip2px(context, 40.0F);//设置对话框距离底端有40dp距离
        // Width is 90% of the screen width, truncated by the int cast; for example a 1080 px
        // screen gives 972 px.
        params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应
        window.setBackgroundDrawableResource(R.drawable.shape_circle_dialog_bg);//设置圆角背景
        window.setAttributes(params);
    }

    @Override
    public void initValue() {
        int status = 0;
        try {
            // If "Status" fails to parse, the name is not set either, because setText follows
            // getInt in the same try; status then stays 0 and the cage stays hidden.
            status = jSONObject.getInt("Status");
            beforeControlStatus = status;
            lifterName.setText(eleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateCageVisibility(status);
    }

    protected void updateCageVisibility(int progress) {
        if (progress > 0) {
            cageImage.setVisibility(View.VISIBLE);
        } else {
            cageImage.setVisibility(View.INVISIBLE);
        }
    }

    protected View.OnClickListener createUpListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseOff();
                // Moves from rest to one image height up; a 200 px image goes from 0 to -200.
                // getHeight is 0 before layout, which gives no visible movement.
                animator = ObjectAnimator.ofFloat(cageImage,"translationY",0,-cageImage.getHeight());
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(1000);
                animator.start();
            }
        };
    }

    protected View.OnClickListener createDownListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseOn();
                // Reverses the up motion; a 200 px image goes from -200 back to 0.
                animator = ObjectAnimator.ofFloat(cageImage,"translationY",-cageImage.getHeight(),0);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(1000);
                animator.start();
            }
        };
    }

    protected View.OnClickListener createStopListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses only a running animator; a finished or never-started one is left alone,
                // and the stop command is sent either way.
                if (animator != null && animator.isRunning()) {
                    animator.pause();
                }
                sendDataServer("setStopRun?nid=" + nodeID + "&devId=" + devId);
            }
        };
    }
    protected View.OnClickListener createReversalListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reversal == true) {
                    sendReversal("setReversal?nid=" + nodeID + "&value=" + 0 + "&devId=" + devId + "\r\n", 10001);
                    reversal = false;
                } else {
                    sendReversal("setReversal?nid=" + nodeID + "&value=" + 1 + "&devId=" + devId + "\r\n", 10001);
                    reversal = true;
                }
            }
        };
    }

    @Override
    protected void updateView(JSONObject jsonObject) throws JSONException {
        int nid = 0;
        int percent = 0;
        try {
            nid = jsonObject.getInt("nid");
            percent =  jsonObject.getInt("value");
            // Values above 100 are capped at 100; visibility depends only on whether the value is
            // above 0.
            if (percent>100){
                percent=100;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // A push that fails to parse is ignored.
        if (nodeID == nid) {
            updateCageVisibility(percent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
