/*
 * Shows a non-cancelable yes/no ConfirmDialog that asks whether to control a device, and reports
 * the choice through ResultCallback2. The positive click only sets userConfirmed and dismisses,
 * and the dismiss listener then passes userConfirmed to the callback. So a result is reported once
 * per dismissal, and the callback can be set before or after show() as long as it is set before
 * the dialog closes.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;

/**
 * 重连确认对话框（"是否控制"确认）
 */
public class ReconnectDialogHelper {
    private Context context;
    private ConfirmDialog confirmDialog;
    /**
     * Reset to false at the start of every show(), so a previous "yes" cannot carry into a later
     * dialog.
     */
    private boolean userConfirmed = false;
    private ResultCallback2 resultCallback;

    /** 对话框结果回调（true=用户确认控制，false=用户取消） */
    public interface ResultCallback2 {
        void onResult(boolean shouldControl);
    }

    public ReconnectDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * 显示重连确认对话框
     * 调用方通过 setResultCallback() 接收结果
     */
    public void show() {
        // Each call builds a new dialog and replaces the stored one.
        userConfirmed = false;
        confirmDialog = new ConfirmDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userConfirmed = true;
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads the callback and the flag when the dialog closes, not when it is created.
                // Any dismissal that did not come through the positive click reports false.
                if (resultCallback != null) {
                    resultCallback.onResult(userConfirmed);
                }
            }
        });
        // Together with the next line, this means the back key and outside touches cannot close
        // the dialog, so it ends only through its buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setTitle(context.getString(R.string.ALARM));
        confirmDialog.setPositiveText(context.getString(R.string.YES));
        confirmDialog.setNegativeText(context.getString(R.string.NO));
        confirmDialog.setMessage(context.getString(R.string.is_control_faided_ele));
        confirmDialog.setContentView(R.layout.dialog_again_connect_network_layout);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect outRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
        // Sets the dialog to 180dp tall and the full screen width, offset down by half the screen
        // height.
        params.height = DensityUtil.dpToPx(context, 180);
        params.width = dm.widthPixels;
        params.y = ScreenUtil.getScreenHeight(context) / 2;
        confirmDialog.getWindow().setWindowAnimations(R.style.mystyle);
        confirmDialog.show();
    }

    /**
     * 设置结果回调
     *
     * @param callback 回调接口（true=用户确认控制，false=用户取消）
     */
    public void setResultCallback(ResultCallback2 callback) {
        this.resultCallback = callback;
    }
}
