/*
 * Keeps at most one overlay view alive. onStartCommand builds the view only while floatingView is
 * null. showFloatingView records the view only when the window manager accepts it. onDestroy
 * removes the recorded view and clears the field. The click handler reopens the app through the
 * package's own launch intent.
 */
package com.calletor.smarthomeforlinuxapp.alterwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * The floating menu button shown over other apps while the menu setting is on (AppPrefs
 * isMenuShowing). A tap brings the app to the front. Starting the service again keeps the one
 * button; stopping it removes the button.
 */
public class AlterWindowService extends Service {

    private WindowManager windowManager;
    private View floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (floatingView == null) {
            showFloatingView();
        }
        // If the process is killed, the system does not recreate the service, so the button
        // returns only when something starts the service again.
        return START_NOT_STICKY;
    }

    private void showFloatingView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        ImageView button = new ImageView(this);
        button.setImageResource(R.drawable.ic_launcher);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    // NEW_TASK is needed to start an activity from a service context.
                    // REORDER_TO_FRONT brings a running instance forward instead of stacking a new
                    // one.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(launch);
                }
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            windowManager.addView(button, params);
            // The field is set only after a successful add. A failed add therefore leaves it null,
            // so a later start tries again and onDestroy never removes a view that was never
            // added.
            floatingView = button;
        } catch (RuntimeException e) {
            // Without the overlay permission the button is not shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
        super.onDestroy();
    }
}
