/*
 * Presents a settings screen whose seven rows either open the upgrade, info and host-upload
 * screens or send backup, restore, factory-reset and cloud-update requests. Each host command goes
 * through the inherited sendDatatoServer with a Message whose what code picks the branch of
 * handler that reacts to the reply. Cloud requests go through CloudSoapApi with a StringCallback
 * instead. Backup and restore take two steps: tapping the row first asks for the last backup or
 * restore info, and that reply shows actionDialog, whose save button sends the real command. A
 * restore or upgrade reply with status 205 drops the session and runs a ten-second countdown that
 * ends on the host list.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.CommonDialog;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.dialog.GatewayListDialog;
import com.calletor.smarthomeforlinuxapp.dialog.UpgradeProgressDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.network.CloudSoapApi;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.norratra.sdk.callback.StringCallback;
import com.norratra.sdk.login.LoginSession;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Upgrade progress dialog; the cancel listener and the failed branch of 100045 dismiss it when
     * it is set.
     */
    UpgradeProgressDialog waitDialog;
    /**
     * Shared by backup and restore: onClick builds a new CommonDialog on each row tap, and the
     * info reply fills in its message before showing it.
     */
    private CommonDialog actionDialog;
    private ImageView badgeImage;
    /**
     * Prefix of the countdown title, with the current count appended; it stays empty until
     * initTitleBar fills it from resources.
     */
    private String waitTitle = "";
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance of this activity shares one counter; startCountdown and the
     * countdown thread both reset it to 10, and case 0 of handler reads it.
     */
    private static int countdown = 10;
    private FloorInfo floorInfo;
    private AlertDialog timeoutDialog;
    private String timeoutTitle = "";
    /**
     * Body text of the countdown dialog: a resource string by default, replaced by the host's
     * message when a restore reply carries status 205.
     */
    private String restartMessage = "";
    /**
     * Seconds left for timeoutRunnable, which lowers it once a second and sends each new value as
     * a 1012 message.
     */
    private int timeoutSeconds;
    // status, responseMsg and responseJson are filled in by SafeHandler2.handleMessage
    protected Handler handler = new SafeHandler2() {
        @Override
        public void handleMessage(Message msg) {

            // A 1012 tick calls setTimeoutMessage(true) here and setTimeoutMessage(false) in its
            // own case, so the shared steps below run between the two calls.
            if(msg.what == 1012) {
                setTimeoutMessage(true);
            }
            // The loading dialog is closed for every message, so any reply or tick ends a wait
            // begun with dialog.showDialog.
            dialog.dismissDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case 1013:
                    ToastUtil.showToast(SystemInfoActivity.this, R.string.host_update_sucess, Toast.LENGTH_LONG);
                    break;

                // Status 205 means the host accepted and will restart: the session is dropped and
                // the pending-request count is zeroed before the countdown starts. Any other
                // status shows the host's message and closes the upgrade dialog.
                case 100045:
                    LogUtil.logInfo("upgreadeAbove340:", msg.obj.toString());
                    if (status == 205) {
                        LoginSession.disconnect();
                        SysApplication.pendingRequests = 0;
                        startCountdown();
                    } else {
                        ToastUtil.showToast(SystemInfoActivity.this, responseMsg);
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                    break;

                case 1045:
                    dialog.dismissDialog();
                    try {
                        // The reply to CancelDownload is parsed from msg.obj rather than from
                        // responseJson. Status 1 shows the host's text in a confirm dialog, any
                        // other status only a toast, and a parse error is only printed.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int status = json.getInt("status");
                        String title = json.getString("msg");
                        if (status == 1) {
                            new ConfirmDialog2(SystemInfoActivity.this).builder().setMsg(title).
                                    setPositiveButton(getString(R.string.sure), null).show();
                        } else {
                            ToastUtil.showToast(SystemInfoActivity.this, title);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 102://备份
                    // The backup command's reply is silent on success; only a status other than 1
                    // shows the host's message.
                    if (status != 1) {
                        ToastUtil.showToast(SystemInfoActivity.this, responseMsg);
                    }
                    break;
                case 1000://恢复出厂设置
                    // With no parsed reply the case returns and shows nothing; otherwise only a
                    // failed reset is reported.
                    if(responseJson == null) return;
                    if (status != 1) {
                        ToastUtil.showToast(SystemInfoActivity.this, responseMsg);
                    }
                    break;
                case 120://回传备份信息
                    if(responseJson == null) return;
                    String versionName = "";
                    String date = "";
                    // On status 1 the version and time come from data.toSvnCode and data.datetime.
                    // A missing key keeps what was read so far and prints the error. On failure
                    // both values stay empty, so the dialog still opens with blank fields after
                    // the toast.
                    if (status == 1) {
                        try {
                            JSONObject jsonData = responseJson.getJSONObject("data");
                            jsonData.getString("fromSvnCode");
                            versionName = jsonData.getString("toSvnCode");
                            date = jsonData.getString("datetime");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(SystemInfoActivity.this, responseMsg);
                    }
                    if(dialog != null) {
                        // The dialog opens with its save button enabled whatever the status, so a
                        // backup can still be started after a failed info request.
                        actionDialog.setMessage(getString(R.string.version_backup) + "：" + versionName + "\n" +
                                getString(R.string.the_last_time) + "：" + date + "\n");
                        actionDialog.show();
                        actionDialog.saveButton.setEnabled(true);
                    }
                    break;
                case 1://回传还原版本信息
                    if(responseJson == null) return;
                    String svnCode = "";
                    // On status 1 the current version comes from data.svnCode; on failure it stays
                    // empty and the dialog still opens, ready to restore.
                    if (status == 1) {
                        try {
                            JSONObject jsonData = responseJson.getJSONObject("data");
                            svnCode = jsonData.getString("svnCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(SystemInfoActivity.this, responseMsg);
                    }
                    if (actionDialog != null) {
                        actionDialog.setMessage(getString(R.string.version_current) + "：" + svnCode);
                        actionDialog.show();
                        actionDialog.saveButton.setEnabled(true);
                    }
                    break;

                case 109://系统还原
                    Log.i("系统还原:", msg.obj.toString());
                    // A restore reply ends any timeout wait: pending timeoutRunnable posts are
                    // removed and the timeout dialog is closed before the status is checked.
                    handler.removeCallbacks(timeoutRunnable);
                    if (timeoutDialog != null) {
                        timeoutDialog.dismiss();
                    }
                    //启动倒计时
                    if (status == 205) {
                        // This is the same 205 path as an upgrade, but the countdown dialog's body
                        // becomes the host's own message instead of the default restart text.
                        LoginSession.disconnect();
                        SysApplication.pendingRequests = 0;
                        restartMessage = responseMsg;
                        startCountdown();
                    } else {
                        ToastUtil.showToast(SystemInfoActivity.this, responseMsg);
                    }
                    break;

                case 402:
                    // Shows the host's message in actionDialog and reveals its operation buttons
                    // only on status 1; with no parsed reply nothing changes.
                    if(responseJson == null) return;
                    actionDialog.setMessage(responseMsg);
                    actionDialog.show();

                    if (status == 1) {
                        actionDialog.operateLayout.setVisibility(View.VISIBLE);
                    } else {
                        actionDialog.operateLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1000003:
                    LogUtil.logInfo("SERVER_INTERRUPT", "gotoLoginActivity");
                    break;

                case 0:
                    // The title reads the shared static countdown, not msg.obj. The thread sends
                    // about one tick a second, 9, 8, … 0, so the title shows e.g. "please wait
                    // 7", and the first tick at or below zero closes the dialog and goes to the
                    // host list.
                    progressDialog.setTitle(waitTitle + countdown);
                    if (countdown <= 0) {
                        handler.removeCallbacks(countdownRunnable);
                        progressDialog.dismiss();
                        gotoHostList();
                    }
                    break;
                case 1012://超时提示,关闭时自动跳到主机列表
                    setTimeoutMessage(false);
                    Log.d(SystemInfoActivity.class.getName(), "TIME_OUT");
                    // msg.obj holds the seconds left, as boxed by timeoutRunnable. A positive
                    // value refreshes the title, for example timeoutTitle followed by 4. Zero or
                    // below closes the dialog and leaves for the host list.
                    int time = (Integer) msg.obj;
                    if (time > 0) {
                        if (timeoutDialog != null && timeoutDialog.isShowing()) {
                            timeoutDialog.setTitle(timeoutTitle + time);
                        }
                    } else {
                        if (timeoutDialog != null && timeoutDialog.isShowing()) {
                            timeoutDialog.dismiss();
                        }
                        handler.removeCallbacks(timeoutRunnable);
                        gotoHostList();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Compared with 100 by cancelDownloadListener; any other value, including its initial 0, makes
     * closing the upgrade dialog also send CancelDownload.
     */
    private int downloadState;
    private View.OnClickListener cancelDownloadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closing the dialog always happens first; the cancel request is sent only while the
            // state is not 100, and its reply arrives as case 1045.
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (downloadState != 100) {
                cancelDownload();
            }
        }
    };
    /**
     * Clears the host-update badge. It stores false for the last logged-in account and device,
     * which onResume reads, and hides the badge at once instead of waiting for the next resume.
     */
    private View.OnClickListener clearBadgeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
            FloorInfo lastLoginInfo = AppPrefs.getLastLoginInfo(SystemInfoActivity.this);
            AppPrefs.saveHostUpdateFlag(SystemInfoActivity.this, lastLoginInfo.getAccount(), lastLoginInfo.getDevid(), false);
            badgeImage.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_system_info);
        initTitleBar();
        // Must be loaded here, before onResume reads its account and device id for the badge
        // check.
        floorInfo = AppPrefs.getLastLoginInfo(this);
        badgeImage = (ImageView) findViewById(R.id.badgeView);
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);
        findViewById(R.id.layout4).setOnClickListener(this);
        findViewById(R.id.layout5).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layout6)).setOnClickListener(this);
        RelativeLayout layout7 = (RelativeLayout) findViewById(R.id.layout7);
        layout7.setOnClickListener(this);
        // The cloud update row is hidden when floorInfo.isLoginModel() is true, so statusCallback
        // is reachable only in the other mode.
        if (floorInfo.isLoginModel()) {
            layout7.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        // Besides the title bar, this loads the countdown title prefix and the default restart
        // text, which startCountdown relies on.
        waitTitle = getString(R.string.please_wait_a_moment);
        restartMessage = getString(R.string.will_restart_in_10);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.system_info));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge shows only when debug logging is on and the stored host-update flag for this
        // account and device is set; restoreClickListener sets that flag and clearBadgeListener
        // clears it.
        if (SysApplication.debugLogging && AppPrefs.isHostUpdateShown(SystemInfoActivity.this, floorInfo.getAccount(), floorInfo.getDevid())) {
            badgeImage.setVisibility(View.VISIBLE);
        } else {
            badgeImage.setVisibility(View.GONE);
        }
    }

    private void gotoHostList() {
        LogUtil.logInfo("gotoHostList", "aaa");
        // Finishing after starting the host list removes this screen from the back stack, so back
        // navigation does not return here.
        MainActivity.startHostList(this);
        finish();
    }

    /**
     * Builds a password prompt. Submit sends a factory reset only when the field is non-empty,
     * picking resetAllV2 on host versions 331 and up and resetAll below, with the text appended as
     * psw. It then closes and clears the prompt.
     */
    protected void showResetDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(R.layout.view_reset_dialog);
        dialog.dismiss();
        dialog.setCanceledOnTouchOutside(true);
        final EditText et = (EditText) dialog
                .findViewById(R.id.passwordET);
        dialog.findViewById(R.id.returnBtn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.submitButton).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (et.getText() != null
                                && et.getText().toString().length() > 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1000;
                            // For a host at version 330 and the password 1234, this sends
                            // resetAll?psw=1234, and the reply is handled as case 1000.
                            if (SysApplication.serverVersion >= 331)
                                sendDatatoServer("resetAllV2?psw=" + et.getText().toString(), msg);
                            else
                                sendDatatoServer("resetAll?psw=" + et.getText().toString(), msg);
                            dialog.dismiss();
                            et.setText("");
                        } else {
                            ToastUtil.showToast(SystemInfoActivity.this, R.string.hint_input_password);
                        }
                    }
                });
        dialog.show();
    }

    protected void requestRestoreInfo() {
        // The reply lands in case 1, which fills and shows actionDialog, so actionDialog must
        // already be built, as onClick does for row 3.
        Message handlermsg = handler.obtainMessage();
        handlermsg.what = 1;
        sendDatatoServer("lastRestoreInfo\r\n", handlermsg);
    }

    protected void requestBackupInfo() {
        // The reply lands in case 120, which fills and shows the backup dialog built in onClick
        // for row 2.
        Message handlermsg = handler.obtainMessage();
        handlermsg.what = 120;
        sendDatatoServer("lastBackupInfo\r\n", handlermsg);
    }

    private void cancelDownload() {
        // The reply is handled as case 1045, which reads status and msg straight from the reply
        // text.
        Message msg = handler.obtainMessage();
        msg.what = 1045;
        sendDatatoServer("CancelDownload", msg);
    }

    /**
     * Sends restore under code 109 and at once sets the host-update flag for the last login. The
     * badge therefore appears on the next onResume whether or not the restore succeeds.
     */
    protected View.OnClickListener restoreClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                Message handlerMsg = handler.obtainMessage();
                handlerMsg.what = 109;
                sendDatatoServer("restore", handlerMsg);
                FloorInfo lastLoginInfo = AppPrefs.getLastLoginInfo(SystemInfoActivity.this);
                AppPrefs.saveHostUpdateFlag(SystemInfoActivity.this, lastLoginInfo.getAccount(), lastLoginInfo.getDevid(), true);
            }
        };
    }

    /**
     * Closes the info dialog and sends backup under code 102; only a failure is reported back.
     */
    protected View.OnClickListener backupClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                Message msg = handler.obtainMessage();
                msg.what = 102;
                sendDatatoServer("backup", msg);
            }
        };

    }

    /**
     * Resets the shared counter and shows a non-cancelable dialog titled, for example, waitTitle
     * followed by 10, then runs countdownRunnable on a new thread. The dialog closes only on the
     * tick that reaches zero or in onDestroy.
     */
    private void startCountdown() {
        countdown = 10;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(waitTitle + countdown);
        progressDialog.setMessage(restartMessage);
        progressDialog.show();
        new Thread(countdownRunnable).start();
    }

    /**
     * Runs on its own thread and only talks to the UI through handler messages. It starts at 10
     * and each pass sleeps, then decrements, so ten ticks are sent and the last carries 0.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown = 10;
            while (countdown > 0) {
                try {
                    Thread.sleep(1000);
                    countdown--;
                } catch (InterruptedException e) {
                    // An interrupted sleep skips the decrement but still sends a tick, so the same
                    // count can appear twice.
                    e.printStackTrace();
                }
                // A null handler skips only the send; the counter has already dropped, so the loop
                // still ends after ten passes.
                if (handler == null) continue;
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = countdown;
                msg.sendToTarget();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Closes both dialogs so none stays attached to a finished window, then removes handler
        // from GatewayListDialog's handler list when that list exists.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissDialog();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (GatewayListDialog.getHandlers() != null) {
            GatewayListDialog.getHandlers().remove(handler);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                Intent intent = new Intent(this, SystemUpgrade.class);
                startActivity(intent);
                break;
            case R.id.layout2:
                actionDialog = new CommonDialog(this, R.style.dialog2);
                actionDialog.setTitleText(getString(R.string.system_backup));
                actionDialog.setSaveText(getString(R.string.btn_backup));
                actionDialog.setSaveListener(backupClickListener());
                requestBackupInfo();
                break;
            case R.id.layout3:
                actionDialog = new CommonDialog(this, R.style.dialog2);
                actionDialog.setTitleText(getString(R.string.system_restore));
                actionDialog.setSaveText(getString(R.string.btn_restore));
                actionDialog.setSaveListener(restoreClickListener());
                requestRestoreInfo();
                break;
            case R.id.layout4:
                showResetDialog();
                break;
            case R.id.layout5:
                Intent infoIntent = new Intent(this, InfoActivity.class);
                startActivity(infoIntent);
                break;
            case R.id.layout6:
                // Hosts below version 530 get only a notice; the upload screen opens for 530 and
                // above.
                if (SysApplication.serverVersion < 530) {
                    new ConfirmDialog2(this).builder().setTitle(getString(R.string.title_nosupport)).setNegativeButton(getString(R.string.dialog_gotit), null)
                            .setMsg(getString(R.string.xb_hostversion_unsupport)).show();
                } else {
                    Intent i = new Intent(this, UploadHostInfoActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.layout7:
                // Shows the loading dialog, which statusCallback closes when the cloud replies.
                dialog.showDialog();
                CloudSoapApi.getUpdateState(floorInfo.getDevid(), floorInfo.getUid(), LanguageUtil.getLanguageSetting(this), statusCallback);
                break;
        }
    }

    /**
     * Handles the reply to getUpdateState. Status 3 leads to a second cloud call, addUpdateApply,
     * with the same device, uid and language, and that reply's msg is toasted. Any other status
     * toasts msg directly, and parse errors are only printed.
     */
    private StringCallback statusCallback = new StringCallback() {

        @Override
        public void onResult(String result) {
            dialog.dismissDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 3) {
                    dialog.showDialog();
                    CloudSoapApi.addUpdateApply(floorInfo.getDevid(), floorInfo.getUid(), LanguageUtil.getLanguageSetting(SystemInfoActivity.this), new StringCallback() {

                        @Override
                        public void onResult(String result) {
                            try {
                                dialog.dismissDialog();
                                JSONObject jsonObject = new JSONObject(result);
                                ToastUtil.showToast(SystemInfoActivity.this, jsonObject.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    ToastUtil.showToast(SystemInfoActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Counts timeoutSeconds down once a second while the value is non-negative and timeoutDialog
     * exists, sending each new value as a 1012 message. Starting from 3 it sends 2, 1, 0 and -1,
     * and handler leaves for the host list at the first value not above zero.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            while (timeoutSeconds >= 0 && timeoutDialog != null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Unlike countdownRunnable, a null handler here skips the decrement too, so the
                // loop waits without counting.
                if (handler == null) continue;
                timeoutSeconds--;
                Message msg = handler.obtainMessage();
                msg.what = 1012;
                msg.obj = timeoutSeconds;
                msg.sendToTarget();
            }
        }
    };
}
