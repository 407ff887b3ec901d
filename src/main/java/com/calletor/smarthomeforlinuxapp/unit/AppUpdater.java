/*
 * Shows an update dialog with release notes and a version label, and after the user taps update it
 * downloads the APK with OkHttpUtils into a fixed folder on external storage, moving the progress
 * button from the download callbacks. showUpdateDialog stores the URL before the dialog is built,
 * because startDownload reads downloadUrl later. On success the dialog is dismissed and installApk
 * hands the file to the package installer, then ends the app's own process. On failure the
 * progress button is hidden and the cancel/update row comes back, so the user can retry.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.widget.DownloadProgressButton;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class AppUpdater {
    /**
     * Built from the external storage root when the class loads. FileCallBack and installApk both
     * use this folder with the same file name, so the two must stay in step.
     */
    private static final String updateDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/boke/update/";
    private static final String apkPath = updateDir + "SmartHomeCellphone.apk";
    private Context context;
    private Dialog dialog;
    /**
     * Stays empty until showUpdateDialog sets it, and startDownload uses whatever value it holds
     * then.
     */
    private String downloadUrl = "";

    /**
     * Set in showDialog and written by the download callbacks, so a download must not start before
     * a dialog has been shown.
     */
    private DownloadProgressButton downloadButton;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public void showUpdateDialog(String info, String versionNumber, String url) {
        downloadUrl = url;
        showDialog(info, versionNumber);
    }

    private void showDialog(final String info, String versionNumber) {
        LogUtil.logInfo("apk升级信息----", info + "");
        // The final local copy lets the cancel listener dismiss this exact dialog, even after
        // onResponse has set the field to null.
        final Dialog dialog = new Dialog(context, R.style.dialog2);
        this.dialog = dialog;
        dialog.show();
        dialog.setContentView(R.layout.dialog_update_app);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvContent = (TextView) dialog.findViewById(R.id.tvcontent);

        TextView tvVersion = (TextView) dialog.findViewById(R.id.tv_version);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvVersion.setText(String.format("%s : %s", context.getString(R.string.version), versionNumber));
        tvContent.setText(info);
        downloadButton = (DownloadProgressButton) dialog.findViewById(R.id.downloadBtn);
        // In the listener only onRetryClick does anything, so clicks on the button's other states
        // have no effect.
        downloadButton.setOnDownLoadClickListener(downloadListener);
        final RelativeLayout cancelOkLayout = (RelativeLayout) dialog.findViewById(R.id.cancel_ok);
        // Update swaps the cancel/update row for the progress button and starts the download
        // through the listener's retry path, which a later retry click on the button also uses.
        dialog.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOkLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadListener.onRetryClick();
            }
        });
    }

    private void startDownload() {
        OkHttpUtils.get().url(downloadUrl).build().execute(new FileCallBack(updateDir, "SmartHomeCellphone.apk") {
            @Override
            public void inProgress(float progress, long total, int id) {
                // The callback gives a fraction from 0 to 1, and the cast truncates: 0.425 gives
                // 42 percent.
                int percent = (int) (progress * 100);
                LogUtil.logInfo("progress--", percent + "%" + "/Total=" + total + "/Curent=" + progress);
                downloadButton.setProgress(percent);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                // The error path checks for the dialog because onResponse nulls it. Showing the
                // cancel/update row again lets the update button call startDownload again.
                if (dialog != null) {
                    downloadButton.setVisibility(View.GONE);
                    dialog.findViewById(R.id.cancel_ok).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(File file, int i) {
                //已下载完成
                if (dialog != null) {
                    dialog.dismiss();
                    // Setting the field to null marks the dialog as finished, so a later error
                    // callback skips its view changes.
                    dialog = null;
                }
                installApk();
            }
        });
    }

    private void installApk() {
        //将下载好的apk安装
        File apkFile = new File(updateDir + "SmartHomeCellphone.apk");
        if (apkFile.exists()) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the stored context may not be an Activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, "com.calletor.smarthomeforlinuxapp.fileprovider", apkFile);
            } else {//android 7.0以下
                uri = Uri.fromFile(apkFile);
            }
            it.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(it);
            // The process is killed right after the installer activity is requested, so no code in
            // this app runs after this point.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    /**
     * Only the retry callback has a body, and it is the single entry into startDownload.
     */
    DownloadProgressButton.DownloadListener downloadListener = new DownloadProgressButton.DownloadListener() {
        @Override
        public void onDownloadClick() {

        }

        @Override
        public void onPauseClick() {
        }

        @Override
        public void onResumeClick() {
        }

        @Override
        public void onRetryClick() {
            //点击进行下载
            startDownload();
        }
    };
}
