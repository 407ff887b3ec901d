/*
 * Shows a water valve with one toggle button and a flowing-water animation. A tap calls the
 * inherited baseOn or baseOff depending on isOn. The on-screen state flips only when a message
 * with what R.string.control_back_result and status 1 reaches the handler set in onCreate. A
 * failed reply shows its message and leaves everything as it was.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Faucet extends BaseEleActivity {

    private Button powerButton; //电源按钮
    private ImageView waterView;//水
    private Animation waterAnimation;//水动画效果
    /**
     * Changed only in the handler after a successful reply, so it follows confirmed state rather
     * than taps.
     */
    private boolean isOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_faucet);

        TitleBarHelper titleHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
        titleHelper.setTitles(backName, eleName);

        //初始化电源按钮
        powerButton = (Button) this.findViewById(R.id.btn_induction_poweroff);
        waterView = (ImageView) this.findViewById(R.id.img_water);
        // Starts in the off state: the water is hidden and the button offers to turn the valve on.
        waterView.setVisibility(View.INVISIBLE); //动画隐藏
        isOn = false;
        powerButton.setText(R.string.ele_on);
        powerButton.setOnClickListener(createToggleListener());

        /*流水动画*/
        waterAnimation = AnimationUtils.loadAnimation(this,
                R.anim.anim_water);

        // Replaces the inherited handler field; it reacts only to what
        // R.string.control_back_result.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int status = 0;
                // This default text is used if the reply isn't valid JSON; status then stays 0, so
                // the failure toast shows it.
                String message = getString(R.string.ERROR);
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    status = jsonObject.getInt("status");
                    message = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case R.string.control_back_result: {// 控制返回
                        System.out.println("控制返回");
                        dialog.dismissDialog();
                        if (status == 1) {
                            // The reply's status and msg are the only fields read, so a success
                            // simply flips whatever state was current.
                            if (!isOn) {  //水阀打开
                                isOn = true;
                                powerButton.setText(R.string.ele_off);
                                waterView.setVisibility(View.VISIBLE);
                                waterView.startAnimation(waterAnimation);
                            } else {      //阀关闭
                                isOn = false;
                                powerButton.setText(R.string.ele_on);
                                // The animation is cleared before the view is hidden.
                                waterView.clearAnimation();
                                waterView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ToastUtil.showToast(Faucet.this, message);
                        }
                    }
                    break;
                }
            }
        };
    }

    protected View.OnClickListener createToggleListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // The call is chosen from isOn. A second tap before the reply repeats the same
                // call, since isOn hasn't changed yet.
                if (!isOn) {
                    baseOn();
                } else {
                    baseOff();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
