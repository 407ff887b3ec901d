/*
 * A settings screen that acts either as the help page or as the host's other-settings page,
 * depending on the "from" intent extra. findView looks up the layout, sets the titles and wires
 * each row to another screen or to a stored preference. It runs again when a language-change
 * broadcast reloads the layout. Server requests are sent with a Message from messageHandler, and
 * its what code picks the branch that handles the reply: cache state query or toggle, server
 * rename, self-check results, stopping a self-check and status updates. progressDialog,
 * loadingDialog and cacheDataOpen are shared between those branches.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.dialog.NameInputDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.cache.CacheManager;
import com.calletor.smarthomeforlinuxapp.unit.SlideSwitch;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.DeviceCallbacks;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the clear-cache row. Its SlideListener open and close methods
 * send the cache toggle to the server as setCacheData(1) and setCacheData(0).
 */
public class SetOtherHelp extends BaseActivity implements View.OnClickListener, SlideSwitch.SlideListener {
    /**
     * Read from the intent in every findView call. "help" shows the help layout, and onCreate only
     * queries the cache state when it equals "host".
     */
    private String from;
    private FloorInfo floorInfo;
    /**
     * Created fresh by the stop-self-check listener, and dismissed by the 120, 1001 and
     * UPDATE_STATUS reply branches when showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Dismissed after self-check replies (120) and stop replies (1001).
     */
    private SendDataDialog loadingDialog;
    private RelativeLayout clearCacheLayout;

    private SlideSwitch cacheDataSwitch;//数据缓存按钮
    /**
     * Set only by the 10002 reply: true when the server answers with status 1, false for any other
     * status.
     */
    private boolean cacheDataOpen;//数据缓存状态

    private TextView languageText;
    private SlideSwitch desktopModeSwitch;//桌面模式开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_help_function);
        // Registered before the first findView and unregistered in onDestroy, so a language change
        // while this screen is alive rebuilds it in place.
        this.registerReceiver(languageReceiver, new IntentFilter("com.calletor.smarthomeforlinuxapp.chanagelanuage"));
        loadingDialog = new SendDataDialog(this);
        floorInfo = AppPrefs.getLastLoginInfo(this);
        findView();

        // Must run after findView, because that is where from is first assigned. The query is sent
        // only for server versions 340 and up.
        if (SysApplication.serverVersion >= 340 && from.equals("host")) {
            queryCacheDataState();
        }


    }

    //重新加载界面
    public void reloadLayout() {
        // Setting the content view again discards every old view and listener, so findView has to
        // look everything up and rewire it.
        setContentView(R.layout.activity_set_help_function);
        findView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(languageReceiver);
    }

    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("onReceive", intent.getAction());
            // Checks the same action string the receiver was registered with before rebuilding the
            // layout.
            if (intent.getAction().equals("com.calletor.smarthomeforlinuxapp.chanagelanuage")) {
                reloadLayout();

            }
        }
    };

    @Override
    public void findView() {
        super.findView();
        LinearLayout layoutHelp = (LinearLayout) findViewById(R.id.layoutHelp);
        from = getIntent().getStringExtra("from");
        // Both branches build a TitleBarHelper on the same two views. Only the help variant shows
        // layoutHelp and uses the back and help titles.
        if (from.equals("help")) {
            layoutHelp.setVisibility(View.VISIBLE);
            TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
            titleBarHelper.setTitles(this.getString(R.string.back), this.getString(R.string.help_function));
        } else {
            layoutHelp.setVisibility(View.GONE);
            TitleBarHelper titleBarHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
            titleBarHelper.setTitles(this.getString(R.string.main_other_set), this.getString(R.string.host_set));
        }


        findViewById(R.id.fontsizeset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetOtherHelp.this, FontSizeSetActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.relative_set_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetOtherHelp.this, SetLanuage.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.relative_set_electric).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetOtherHelp.this, ElectricInfo.class);
                startActivity(intent);
            }
        });

        languageText = (TextView) findViewById(R.id.language_txt);

        RelativeLayout cacheRelativeLayout = (RelativeLayout) findViewById(R.id.app_cacheData);
        cacheDataSwitch = (SlideSwitch) findViewById(R.id.appcacheDataButton);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clearappcache);
        // These rows are only switched to visible for server versions 400 and up. Otherwise they
        // keep the visibility the layout gives them.
        if (SysApplication.serverVersion >= 400) {
            cacheRelativeLayout.setVisibility(View.VISIBLE);
            clearCacheLayout.setVisibility(View.VISIBLE);
        }
        clearCacheLayout.setOnClickListener(this);
        // The switch starts from the stored cache preference, not from the server state kept in
        // cacheDataOpen.
        cacheDataSwitch.setState(AppPrefs.isAppCached(this));
        cacheDataSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                AppPrefs.saveAppCache(SetOtherHelp.this, true);
                // Either direction saves the flag first and then empties every cache through
                // CacheManager, so nothing cached under the old setting remains.
                CacheManager.getInstance(SetOtherHelp.this).clearAllCaches();
            }

            @Override
            public void close() {
                AppPrefs.saveAppCache(SetOtherHelp.this, false);
                CacheManager.getInstance(SetOtherHelp.this).clearAllCaches();
            }
        });

        RelativeLayout desktopModeRelativeLayout = (RelativeLayout) findViewById(R.id.app_desktop_mode);
        desktopModeSwitch = (SlideSwitch) findViewById(R.id.appDesktopModeButton);
        if (SysApplication.serverVersion >= 510) {
            desktopModeRelativeLayout.setVisibility(View.VISIBLE);
        }
        // Inverted mapping: desktop mode on means the no-home-room preference is false. For
        // example, a stored true shows the switch off.
        desktopModeSwitch.setState(!AppPrefs.isNoHomeRoom(this));
        desktopModeSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                AppPrefs.saveNoHomeRoom(SetOtherHelp.this, false);
                // Only turning desktop mode on resets the application's retryCount, here to 1.
                SysApplication.getInstance().retryCount = 1;
            }

            @Override
            public void close() {
                AppPrefs.saveNoHomeRoom(SetOtherHelp.this, true);
            }
        });

        findViewById(R.id.relative_home_page_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetOtherHelp.this, HomePageSettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearappcache:
                // Clears all caches, confirms with a toast, then broadcasts the cache reset action
                // for any receiver listening for it.
                CacheManager.getInstance(this).clearAllCaches();
                ToastUtil.showToast(this, getString(R.string.app_cache_clear_ok));
                sendBroadcast(new Intent("com.boke.cache.reset"));
                break;
            default:
                break;
        }
    }

    // resultStatus, resultMsg and resultJson are fields of SafeHandler2
    private Handler messageHandler = new SafeHandler2() {

        // super.handleMessage runs first so the SafeHandler2 result fields are filled before any
        // branch reads them. The inherited dialog is dismissed for every message, including
        // unknown codes that fall to default.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dialog.dismissDialog();

            int status;
            switch (msg.what) {
                // Reply to the rename request sent by nameSubmitListener; shows the server's
                // message text.
                case 102:
                    ToastUtil.showToast(SetOtherHelp.this, resultMsg);
                    break;

                // Self-check reply. If parsing fails, status stays 0 and msgcontent stays empty,
                // so the else path shows an empty toast and nothing else.
                case 120:
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (msg.obj != null) {
                        status = 0;
                        String msgcontent = "";
                        JSONObject root = null;
                        try {
                            root = new JSONObject(msg.obj.toString());
                            status = root.getInt("status");
                            msgcontent = root.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // Cancels any pending timeout post now that a reply arrived.
                        messageHandler.removeCallbacks(timeoutRunnable);
                        // Statuses 112 and 113 both open the self-check screen with the reply and
                        // store it. 112 skips the toast, while 113 shows the message first.
                        if (status == 112) {
                            openSelfCheck(root);
                            AppPrefs.saveSelfCheckData(SetOtherHelp.this, root.toString());
                        } else {
                            ToastUtil.showToast(SetOtherHelp.this, msgcontent);
                            // For example, {"status":111,"msg":"..."} toasts the message, then
                            // asks whether to stop. NO just closes the dialog, and YES runs
                            // createStopCheckListener.
                            if (status == 111) {//系统正在自检,是否停止自检
                                new AlertDialog.Builder(SetOtherHelp.this)
                                        .setMessage(getString(R.string.is_stop_checking))
                                        .setNeutralButton(getString(R.string.NO), null)
                                        .setNegativeButton(
                                                getString(R.string.YES),
                                                createStopCheckListener()).show();

                            } else if (status == 113) {
                                openSelfCheck(root);
                                AppPrefs.saveSelfCheckData(SetOtherHelp.this, root.toString());
                            }

                        }
                        loadingDialog.dismissDialog();
                    }
                    break;
                // Any parse failure leaves cacheDataOpen unchanged, because the assignment is
                // inside the try.
                case 10002: //数据缓存是否开启
                    dialog.dismissDialog();
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        if (json.getInt("status") == 1) {
                            LogUtil.logInfo("是否开启==", json.toString());
                            cacheDataOpen = true;
                        } else {
                            cacheDataOpen = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // On success the state is queried again, so cacheDataOpen follows the server's
                // answer instead of the requested value.
                case 10001: //数据缓存开关
                    dialog.dismissDialog();
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        if (json.getInt("status") == 1) {//成功
                            queryCacheDataState();//查询数据缓存状态
                        } else {
                            ToastUtil.showToast(SetOtherHelp.this, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The current name comes from data.name in resultJson. The input dialog is shown
                // only when resultStatus is 1, and its submission goes to nameSubmitListener.
                case 10242: //修改服务器名
                    dialog.dismissDialog();
                    try {
                        String name = resultJson.getJSONObject("data").getString("name");
                        if (resultStatus == 1) {
                            NameInputDialog nameInputDialog = new NameInputDialog(SetOtherHelp.this, R.style.dialog, name);
                            nameInputDialog.setInputCallback(nameSubmitListener);
                            if (nameInputDialog != null && !nameInputDialog.isShowing()) {
                                nameInputDialog.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Stop-self-check reply sent from the thread in createStopCheckListener. The
                // status is parsed but only the dialogs are closed.
                case 1001:// 服务器停止自检
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (msg.obj != null) {
                        status = 0;

                        JSONObject root = null;
                        try {
                            root = new JSONObject(msg.obj.toString());
                            status = root.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    loadingDialog.dismissDialog();
                    break;
                // A string resource id is used as the what code. Only status 117 closes the
                // progress dialog, cancels the timeout and shows the message.
                case R.string.UPDATE_STATUS:
                    JSONObject object = null;
                    try {
                        object = new JSONObject(msg.obj + "");
                        int isover = object.getInt("status");
                        if (isover == 117) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                messageHandler.removeCallbacks(timeoutRunnable);
                            }
                            ToastUtil.showToast(SetOtherHelp.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        Log.e(SetOtherHelp.class.getName(), e.getMessage(), e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts a message with what 300, which reaches the handler's default branch. It is cancelled
     * by removeCallbacks in the 120 and UPDATE_STATUS branches.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = messageHandler.obtainMessage();
            message.what = 300;
            messageHandler.sendMessage(message);

        }
    };

    /**
     * The device id comes from the last stored login info. The reply is handled as code 10002.
     */
    private void queryCacheDataState() {
        Message message = messageHandler.obtainMessage();
        message.what = 10002;
        sendDatatoServer("CacheDataState?devId=" + AppPrefs.getLastLoginInfo(this).getDevid(), message);
    }

    /**
     * open is sent as the IsOpen value, 1 to enable and 0 to disable. The reply is handled as code
     * 10001.
     */
    private void setCacheData(int open) {
        Message message = messageHandler.obtainMessage();
        message.what = 10001;
        sendDatatoServer("CacheData?IsOpen=" + open, message);
    }

    /**
     * The entered name is appended unchanged and the request line ends in CRLF. The reply arrives
     * as code 102.
     */
    private DeviceCallbacks.InputCallback nameSubmitListener = new DeviceCallbacks.InputCallback() {
        @Override
        public void onInput(String name) {

            Message message = messageHandler.obtainMessage();
            message.what = 102;

            StringBuilder builder = new StringBuilder("modifyServerName?")
                    .append("name=").append(name).append("\r\n");
            sendDatatoServer(builder.toString(), message);
        }
    };

    /**
     * Passes the whole reply JSON as a string in the "selfcheck" extra of SelfCheckActivity.
     */
    private void openSelfCheck(JSONObject root) {
        Intent intent = new Intent();
        intent.setClass(this, SelfCheckActivity.class);
        intent.putExtra("selfcheck", root.toString());
        startActivity(intent);
    }

    /**
     * Replaces any showing progress dialog with a new one, sends the stop command on a background
     * thread so the UI thread is not blocked, then shows the dialog. The reply is handled as code
     * 1001.
     */
    private DialogInterface.OnClickListener createStopCheckListener() {

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                progressDialog = new ProgressDialog(SetOtherHelp.this);
                progressDialog.setTitle(R.string.please_wait_a_moment);
                progressDialog.setMessage(getString(R.string.is_stop_system_checking));//正在执行停止系统自检命令...
                progressDialog.setCanceledOnTouchOutside(false);
                new Thread() {
                    @Override
                    public void run() {


                        Message message = messageHandler.obtainMessage();
                        message.what = 1001;

                        sendDatatoServer("stopSelfChecking\r\n", message);

                    }
                }.start();

                progressDialog.show();
            }
        };
    }

    /**
     * Turning the switch on asks the server to enable data caching with IsOpen=1; close sends
     * IsOpen=0.
     */
    @Override
    public void open() {
        //开启缓存
        setCacheData(1);
    }

    @Override
    public void close() {
        //关闭缓存
        setCacheData(0);
    }
}
