/*
 * Wraps a loading dialog that covers the screen while data is sent and closes itself after a
 * timeout. showDialog and dismissDialog only post messages 111 and 110 to the handler. The handler
 * shows or hides the dialog and sets the application's offlineMode flag; for a show it also
 * increments generation and starts a TimeoutThread. Each thread records the generation it was
 * started for, so a newer show makes older threads exit without dismissing. A broadcast with the
 * cancel action also dismisses the dialog through CancelDialogReceiver.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

public class SendDataDialog {
    private ProgressDialog dialog;
    private Context context;
    private boolean running;
    /**
     * Number of 10 ms sleeps a TimeoutThread makes before timing out; 800 gives about 8 seconds.
     */
    private int timeoutTicks = 800;
    private SysApplication app;
    private CancelDialogReceiver cancelReceiver;
    private IntentFilter receiverFilter;
    /**
     * Counts shows; volatile because TimeoutThread reads it on its own thread while the handler
     * writes it.
     */
    private volatile int generation;

    public SendDataDialog(Context context) {
        running = false;
        this.context = context;
        // If the activity is already finishing, no dialog, application or receiver is set up, and
        // the handler's null checks turn later show and dismiss requests into no-ops.
        if (!((Activity) context).isFinishing()) {
            dialog = new LoadingDialog(context, R.style.dialog);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.x = ScreenUtil.getScreenHeight(context) / 1;
            layoutParams.y = -ScreenUtil.getScreenHeight(context) / 2;
            window.setAttributes(layoutParams);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            app = (SysApplication) ((Activity) context).getApplication();
            registerCancelReceiver();
        }
    }

    /**
     * Variant that cannot be cancelled by touch or the back key; isCancel and notifyMessage are
     * passed on to LoadingDialog.
     */
    public SendDataDialog(Context context, boolean isCancel, String notifyMessage) {
        running = false;
        this.context = context;
        dialog = new LoadingDialog(context, R.style.dialog, isCancel, notifyMessage);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = ScreenUtil.getScreenHeight(context) / 1;
        layoutParams.y = -ScreenUtil.getScreenHeight(context) / 2;
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        app = (SysApplication) ((Activity) context).getApplication();
        registerCancelReceiver();
    }

    private void registerCancelReceiver() {
        if (cancelReceiver == null) cancelReceiver = new CancelDialogReceiver();
        if (receiverFilter == null) receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.calletor.smarthomeforlinuxapp.canceldialog");
        app.registerReceiver(cancelReceiver, receiverFilter);
        // Unregistered when the dialog's activity is destroyed, so it does not keep the activity.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityDestroyed(Activity activity) {
                if (activity == context) {
                    app.unregisterReceiver(cancelReceiver);
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
    }

    public void dismissDialog() {
        handler.sendEmptyMessage(110);
        // Clearing running also ends the current TimeoutThread loop; that thread then sends 110
        // again, which does nothing once the dialog is hidden.
        running = false;
    }

    public synchronized void showDialog() {
        handler.sendEmptyMessage(111);
    }

    class TimeoutThread extends Thread {
        /**
         * Captured when the handler constructs the thread, right after generation++, so it equals
         * the generation of the show that started it.
         */
        private final int gen = generation;

        public void run() {
            int ticks = 0;
            int ticksCount = timeoutTicks;
            // Ends on timeout, when running is cleared, or when a newer show replaces this thread;
            // only the current thread dismisses.
            while (running && gen == generation) {
                ticks++;
                // With 800 ticks, the timeout message goes out on the 800th pass, after 799 sleeps
                // of 10 ms.
                if (ticks != ticksCount) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(10);
                    break;
                }
            }
            if (gen == generation) {
                running = false;
                handler.sendEmptyMessage(110);
            }
            super.run();
        }
    }

    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // A show is ignored while one is already running, so repeated showDialog calls
                    // start no extra threads.
                    if ((dialog != null) && (!dialog.isShowing()) && (!running) && (!((Activity) context).isFinishing())) {
                        app.offlineMode = true;
                        running = true;
                        // Incremented before the thread is created, so the new thread's gen
                        // differs from every older thread's.
                        generation++;
                        try {
                            new TimeoutThread().start();
                            if ((dialog != null) && (!dialog.isShowing()) && (!((Activity) context).isFinishing()))
                                dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 110:
                    if ((dialog != null) && (dialog.isShowing()) && (!((Activity)context).isFinishing())) {
                        dialog.dismiss();
                        // offlineMode is cleared only if the dialog was actually showing.
                        app.offlineMode = false;
                        LogUtil.logInfo("SendDataDialog", "dismiss");
                    }
                    break;
                // Timeout notice: it is only logged, and the dismissal comes from the 110 the
                // thread sends afterwards.
                case 10:
                    LogUtil.logInfo("sendDataDialog..handler","网络信号差提示");
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    class CancelDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissDialog();
        }
    }

}
