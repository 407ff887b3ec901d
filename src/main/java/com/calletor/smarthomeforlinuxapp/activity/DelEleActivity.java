/*
 * Deletes a single device and shows a countdown while the delete runs. onCreate reads the device
 * name, type and devId from the intent, builds the title bar and views, starts a 120-second
 * countdown and then sends the delete command. Server replies reach messageHandler, which tells
 * them apart by what: 2002 answers the delete and 2014 answers an abort. An abort can come from
 * the cancel row, from the back button after a confirmation, or from the countdown running out,
 * and each of these sends abortDelElectric for the same devId.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import org.json.JSONObject;

/**
 * 删除单个设备
 */
public class DelEleActivity extends BaseActivity {
    private String eleName;
    private String devId;
    private String eleType;

    private LinearLayout cancelLayout;//取消按钮
    private TextView countdownText;
    private ImageView promptImage;

    private DeleteCountDownTimer countDownTimer;
    /**
     * 倒计时时长（毫秒）
     */
    private int countdownMillis = 120000;



    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            String message = null;

            // Parses the reply as JSON; if parsing fails or "msg" is null, message stays null and
            // the toast gets null.
            try {
                JSONObject jObj = new JSONObject(msg.obj.toString());
                jObj.getInt("status");
                if (!jObj.isNull("msg"))
                    message = jObj.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                // Reply to sendDelete: shows the server's message, then closes the screen.
                case 2002:{//删除结果
                    dialog.dismissDialog();
                    ToastUtil.show(DelEleActivity.this,message);
                    finish();
                }
                // Reply to sendAbort, whether the abort came from the cancel row, the back dialog
                // or the timer.
                case 2014:{// 删除取消，两个都会走删除取消回调函数
                    dialog.dismissDialog();
                    finish();
                }break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_ele);
        Intent intent1 = getIntent();
        eleName = intent1.getStringExtra("eleName");
        eleType = intent1.getStringExtra("eleType");
        devId  = intent1.getStringExtra("devId");
        initTitleBar();
        initViews();
        //开始删除设备
        sendDelete();
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        String titleString = getString(R.string.ele_delete);
        String eleNameString = "(" + eleName + ")";
        titleBar.setTitleText(titleString + eleNameString);
        titleBar.setSaveAction("", null);
        titleBar.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog2(DelEleActivity.this).builder()
                        .setMsg(getString(R.string.finish_while_deleting))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only sends the abort; the screen closes when the 2014 reply
                                // reaches the handler.
                                sendAbort();
                            }
                        }).setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        });
    }

    private void initViews() {
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel_addele);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        promptImage = (ImageView) findViewById(R.id.img_prompt_img);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAbort();
            }
        });
        if (promptImage != null)
            promptImage.setImageResource(IconResolver.getDeviceIcon(eleType));
        startCountDown(countdownMillis);// 开始倒计时显示时间
    }

    /**
     * 开始删除
     */
    private void sendDelete() {
        Message msg = messageHandler.obtainMessage();
        msg.what = 2002;
        // The command carries the devId as a query parameter and ends with CR LF.
        String action = "delElectric?devId="+devId+"\r\n";
        sendDatatoServer(action, msg,false);
    }

    /**
     * 取消删除
     */
    private void sendAbort() {
        Message msg = messageHandler.obtainMessage();
        msg.what = 2014;
        String action = "abortDelElectric?devId="+devId+"\r\n";
        sendDatatoServer(action, msg);
    }



    private void startCountDown(int countdownMillis) {
        Log.i("startCountDownTimer=", "" + this.countdownMillis);
        // Stops any timer that is already running, so only one countdown ever updates the text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new DeleteCountDownTimer(countdownMillis, 1000);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks and stops onFinish from sending an abort after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    class DeleteCountDownTimer extends CountDownTimer {
        public DeleteCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the milliseconds, so 4999 ms remaining shows "4".
            countdownText.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // When time runs out the delete is aborted and the screen closes without waiting for
            // the reply.
            sendAbort();
            DelEleActivity.this.finish();
        }
    }
}
