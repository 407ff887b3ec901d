/*
 * Base activity that registers itself with the application object, sets up a request dispatcher, a
 * shared parameter map and a loading dialog, and listens for connectivity and app-wide broadcasts.
 * Subclasses call sendDatatoServer. It passes a command to the dispatcher only when the network
 * type is not 0, no login is in progress and SysApplication.pendingRequests equals 1, and it can
 * show the dialog first. The receiver answers lost connectivity by disconnecting the login session
 * and showing a no-network dialog. Its own actions show or hide the dialog, or call the refresh
 * and reset hooks that subclasses override. onCreate must run before any send, because it creates
 * the dispatcher, the map and the dialog.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.calletor.smarthomeforlinuxapp.alterwindow.AlterWindowService;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.NetworkHelper;
import com.calletor.smarthomeforlinuxapp.util.ScreenObserver;
import com.norratra.sdk.login.BundleDispatcher;
import com.norratra.sdk.login.LoginSession;

import java.util.HashMap;

public class BaseFragmentActivity extends FragmentActivity implements
        BaseView {
    private SysApplication app;
    private String TAG = "BaseFragmentActivity";
    /**
     * Set in onCreate and null before it, so no send may happen earlier.
     */
    public BundleDispatcher async;
    /**
     * One map reused for every request from this activity; the entry put in onCreate stays, and
     * each message-taking send overwrites "msg".
     */
    public HashMap<String, Object> params;
    public SendDataDialog dialog;
    public static int screenState = -1;
    private BaseReceiver receiver;
    public ScreenObserver screenObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (SysApplication) this.getApplication();
        app.addActivity(this);
        // The dispatcher is looked up from the application object rather than created per
        // activity.
        async = BundleDispatcher.getInstance(app);
        params = new HashMap<String, Object>();
        params.put("IsSdk", "smarthome_sola");
        // The dialog is created before the receiver is registered, because the receiver's handlers
        // call dialog methods.
        initSendDataDialog();
        initReceiver();
    }

    @Override
    protected void onResume() {
        // Each return to the foreground publishes this activity to PushManager as the current one.
        PushManager.activity = this;
        // When the menu preference is on, the floating window service is started on every resume;
        // a repeated start only sends another start request to a running service.
        if (AppPrefs.isMenuShowing(this)) {
            Intent intent = new Intent(this, AlterWindowService.class);
            this.startService(intent);
        }
        super.onResume();
    }

    /**
     * Returns true when the command was passed to the dispatcher and false when the gate failed;
     * msg travels in the shared params under "msg".
     */
    public boolean sendDatatoServer(String command, Message msg, boolean isDiaShow) {
        boolean flag = true;
        System.out.println("sendDatatoServer" + command );
        // Example: network type 0, loginInProgress true or pendingRequests 2 each skip the send
        // and return false.
        if ((NetworkHelper.getNetworkType(this) != 0)
                && !LoginSession.loginInProgress
                && SysApplication.pendingRequests == 1) {
            if (SysApplication.pendingRequests == 1) {
                // The dialog appears only when isDiaShow is true and the dialog exists.
                if (isDiaShow && dialog != null) {
                    if (SysApplication.pendingRequests == 1) {
                        LogUtil.logError("baseActivity2", "showDialog");
                        dialog.showDialog();
                    }
                }
            }
            params.put("msg", msg);
            async.sendRequest(command, params, null);
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Called once from onCreate, and onDestroy unregisters this same receiver, so the two calls
     * must stay paired.
     */
    private void initReceiver() {
        receiver = new BaseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("cancel.loading.dialog");
        filter.addAction("reconnect.loading");
        filter.addAction("com.boke.cache.refresh");
        filter.addAction("com.boke.cache.reset");
        registerReceiver(receiver, filter);
    }

    public void initSendDataDialog() {
        dialog = new SendDataDialog(this);
    }

    /**
     * Overload that always asks for the dialog.
     */
    public boolean sendDatatoServer(String command, Message msg) {
        return sendDatatoServer(command, msg, true);
    }

    /**
     * Same gate as the boolean overload, but it returns nothing and puts no "msg", so params still
     * hold whatever message an earlier send stored.
     */
    public void sendDatatoServer(String command , boolean isDiaShow) {
        if ((NetworkHelper.getNetworkType(this) != 0)
                && !LoginSession.loginInProgress
                && SysApplication.pendingRequests == 1) {
            if (SysApplication.pendingRequests == 1) {
                if (isDiaShow && dialog != null) {
                    if (SysApplication.pendingRequests == 1) {
                        LogUtil.logError("baseActivity1", "showDialog");
                        dialog.showDialog();
                    }
                }
            }
            async.sendRequest(command, params, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
        // Unregisters the receiver registered in initReceiver.
        unregisterReceiver(receiver);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initValue() {

    }

    /**
     * Inner class, so it can reach the activity's dialog and hooks directly.
     */
    class BaseReceiver extends BroadcastReceiver {
        NetworkInfo netInfo;
        /**
         * The connectivity service is fetched once, when the receiver is built.
         */
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                netInfo = connManager.getActiveNetworkInfo();
                // Connected: the no-network dialog is dismissed, and if pendingRequests is 2 the
                // receiver waits 500 ms and then asks a new PushManager to reconnect.
                if (netInfo != null && netInfo.isAvailable()
                        && netInfo.isConnected()) {
                    NetworkHelper.getInstance().dismissNoNetworkDialog();
                    if (SysApplication.pendingRequests == 2) {
                        threadSleep(500);
                        new PushManager().reconnect();
                    }
                } else {
                    // No usable network: the login session is disconnected and the no-network
                    // dialog is shown over this activity.
                    LoginSession.disconnect();
                    NetworkHelper.getInstance().showNoNetworkDialog(
                            BaseFragmentActivity.this);
                }
            } else if (action.equals("reconnect.loading")) {
                dialog.showDialog();
            } else if (action.equals("cancel.loading.dialog")) {
                dialog.dismissDialog();
            } else if (action.equals("com.boke.cache.refresh")) {
                // getStringExtra returns null when the extra is absent, so refreshCacheData can
                // receive null.
                String module = intent.getStringExtra("refreshModule");
                refreshCacheData(module);
            } else if (action.equals("com.boke.cache.reset")) {
                resetCacheData();
            }
        }
    }

    /**
     * Empty by default; subclasses override it to react to the refresh broadcast for the named
     * module.
     */
    public void refreshCacheData(String moduleName) {

    }

    /**
     * Empty by default; subclasses override it to react to the reset broadcast.
     */
    public void resetCacheData() {

    }

    /**
     * Closes the loading dialog only if it is still showing; this class never posts it, and it is
     * public so others can run it.
     */
    public Runnable timeoutRunable = new Runnable() {

        @Override
        public void run() {
            if (dialog.isShowing()) {
                dialog.dismissDialog();
            }
        }
    };

    /**
     * Blocks the calling thread for t milliseconds; an interruption is printed and swallowed.
     */
    private void threadSleep(int t) {
        try {
            Thread.sleep(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
