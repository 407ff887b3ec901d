/*
 * Shows a blocking progress dialog that counts down ten seconds and then restarts into the host
 * list. startCountdown starts a background thread that sleeps one second, decrements secondsLeft
 * and messages the handler. The handler sets the title to the base title plus the seconds left
 * and, at zero, dismisses the dialog and calls restartApp.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;

/**
 * @Description: 重新启动
 */
public class RestartCountdown {
    private Context context;
    private String title = "";
    private String message = "";
    private ProgressDialog progressDialog;
    private int secondsLeft = 10;

    public RestartCountdown(Context context) {
        this.context = context;
        message = context.getString(R.string.is_restart_server);
        title = context.getString(R.string.please_wait_a_moment);
        secondsLeft = 10;
    }

    public void startCountdown() {
        secondsLeft = 10;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The first title is set here because the thread sends its first update only after one
        // second.
        progressDialog.setTitle(title + "10");
        progressDialog.setMessage(message);
        new Thread(countdownRunnable).start();
        progressDialog.show();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Opens the host list and finishes the calling screen; the context must be an Activity because
     * of the cast.
     */
    public void restartApp() {
        MainActivity.startHostList(context);
        ((Activity) context).finish();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            RestartCountdown.this.progressDialog.setTitle(title + secondsLeft);
            if (secondsLeft == 0) {
                progressDialog.dismiss();
                handler.removeCallbacks(countdownRunnable);
                restartApp();
            }
        }
    };

    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            while (secondsLeft > 0) {
                try {
                    Thread.sleep(1000);
                    // An interrupted sleep skips the decrement but still sends an update, so that
                    // second is counted again.
                    --secondsLeft;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.sendToTarget();
                }
            }
        }
    };
}
