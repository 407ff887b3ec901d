/*
 * Shows a wait dialog while an air-conditioner button learns an infrared code, with a countdown
 * that ends the learning session by itself. Calling show() starts a 30-second LearnCountdownTimer.
 * Its ticks write the remaining seconds to the countdown text, and its finish dismisses the dialog
 * and sends the same command as the close icon. Each exit path builds a command from eid, devId
 * and btnIndex and passes it to sendCommand with a handler message (what 1204), so the setters and
 * setHandler must be called before show().
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

/**
 * Des:空调学习等待框
 */

public class AircondLearnDialog extends BaseDialog {
    private ImageView iconImage;
    private Button learnButton;
    private TextView countdownText;

    /**
     * Learning window in milliseconds; startTimer ticks through it once per second.
     */
    private int timeoutMillis = 30000;
    private LearnCountdownTimer timer;

    private int eid;
    private String devId;
    private int btnIndex;

    /**
     * Receives the message for every command; while it is null, exitLearn and deleteIr send
     * nothing.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setBtnIndex(int btnIndex) {
        this.btnIndex = btnIndex;
    }

    public AircondLearnDialog(Context context) {
        super(context, R.style.myNewsDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guid_aircond_learn);
        iconImage = (ImageView) findViewById(R.id.imv_delete);
        learnButton = (Button) findViewById(R.id.btn_aircond_learn);
        countdownText = (TextView) findViewById(R.id.tv_time_countdown);
        setOnKeyListener(keyListener);//关闭返回键关闭窗口

        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the timer here keeps its onFinish from sending a second exit command
                // after this one.
                dismiss();
                if (timer != null) {
                    timer.cancel();
                }
                //退出学习状态
                if (SysApplication.serverVersion < 340) {
                    exitLearn(eid);
                } else {
                    deleteIr();
                }
            }
        });

        learnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (timer != null) {
                    timer.cancel();
                }
                // The learn button always uses exitLearn, whatever the server version.
                exitLearn(eid);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Each show restarts the countdown from the full timeout, because startTimer cancels any
        // timer still running.
        startTimer(timeoutMillis);
    }

    /**
     * 退出学习状态
     */
    private void exitLearn(int eid) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1204;
            sendCommand("exitLearn?eid=" + eid + "&devId=" + this.devId, msg);
        }
    }

    /**
     * 删除红外编码
     */
    private void deleteIr() {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1204;
            // For example, eid 5, btnIndex 2 and devId a1 give
            // delIR2btnLearn?eid=5&btnIndex=2&devId=a1.
            sendCommand(String.format("delIR2btnLearn?eid=%d&btnIndex=%d&devId=%s", eid, btnIndex, devId), msg);
        }
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            //关闭返回键返回
            if (i == KeyEvent.KEYCODE_BACK) {
                // Consumes both the down and the up event of the back key, so it can neither close
                // the dialog nor skip the exit command; other keys fall through.
                return true;
            }
            return false;
        }
    };

    /**
     * 开启学习超时的计时器
     */
    private void startTimer(int timeoutMillis) {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        timer = new LearnCountdownTimer(timeoutMillis, 1000L);
        timer.start();
    }


    /**
     * 开启超时计时器的内部类
     */
    class LearnCountdownTimer extends CountDownTimer {

        public LearnCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (AircondLearnDialog.this != null) {
                AircondLearnDialog.this.dismiss();
            }
            if (SysApplication.serverVersion < 340) {
                exitLearn(eid);
            } else {
                deleteIr();
            }
        }

        //millisUntilFinished 剩余的毫秒数
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 29,600 ms left shows 29.
            countdownText.setText("" + millisUntilFinished / 1000);
        }
    }
}
