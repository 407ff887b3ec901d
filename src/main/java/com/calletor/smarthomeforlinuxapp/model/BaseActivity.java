/*
 * Base for the app's activities: onCreate fixes portrait orientation, records the activity in
 * ActivityStack and the application, applies language and status bar, and sets up the shared
 * ConnectionHelper, SDK client, wait dialog and broadcast receiver. The sendDatatoServer overloads
 * hand a command and a callback Message to the ConnectionHelper, optionally showing the wait
 * dialog first. BaseReceiver, registered from onCreate to onDestroy, handles connectivity,
 * loading-dialog, cache and locale broadcasts. CommunityOfflineReceiver, registered only between
 * onResume and onPause, shows a logoff dialog offering a return to login or a community re-login.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.LoginActivity;
import com.calletor.smarthomeforlinuxapp.activity.community.MainCommunityActivity;
import com.calletor.smarthomeforlinuxapp.alterwindow.AlterWindowService;
import com.calletor.smarthomeforlinuxapp.control.PushManager;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.dialog.LogoffDialog;
import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.model.community.CommunityLoginBean;
import com.calletor.smarthomeforlinuxapp.network.community.CommunityServiceFactory;
import com.calletor.smarthomeforlinuxapp.network.community.base.BaseObserver;
import com.calletor.smarthomeforlinuxapp.unit.SharedPrefsUtil;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.util.ConnectionHelper;
import com.calletor.smarthomeforlinuxapp.util.LanguageUtil;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;
import com.calletor.smarthomeforlinuxapp.util.NetworkHelper;
import com.calletor.smarthomeforlinuxapp.util.ScreenObserver;
import com.calletor.smarthomeforlinuxapp.util.SipLoginHelper;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.sipphone.sdk.SipCoreManager;
import com.norratra.sdk.callback.Callbacks;
import com.norratra.sdk.login.BundleDispatcher;
import com.norratra.sdk.login.LoginSession;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 系统基础Activity 统一属性
 */
public class BaseActivity extends AppCompatActivity implements BaseView{
    /**
     * 日志输出标志
     */
    private String TAG = "BaseActivity";
    public static int screenState = -1;
    /**
     * 网络操作对象
     */
    public ConnectionHelper networkManager;

    /**
     * BundleDispatcher对象
     */
    public BundleDispatcher async;

    /**
     * 自定义发送数据的等待窗口
     */
    public SendDataDialog dialog;

    /**
     * Set to this activity in onCreate; both receivers and the logoff dialog reach the activity
     * through it.
     */
    public Context context;

    /**
     * Created empty in onCreate for subclasses to fill.
     */
    public HashMap<String, Object> params;

    private SysApplication app;

    /**
     * 添加广播监听,判断网络连接状态和推送取消etc
     */
    private BaseReceiver receiver;

    public ScreenObserver screenObserver;

    // 超时后关闭等待窗口
    public Runnable timeoutRunable = new Runnable() {
        @Override
        public void run() {
            // Relies on onCreate having created dialog; it dismisses only a dialog that is still
            // showing.
            if (dialog.isShowing()) {
                dialog.dismissDialog();
            }
        }
    };

    private LogoffDialog logoffDialog;
    private CommunityOfflineReceiver communityOfflineReceiver;
    /**
     * Shows a logoff dialog built from the broadcast's description text. The first button logs the
     * user out to LoginActivity, and the second retries the community login and opens
     * MainCommunityActivity on success.
     */
    class CommunityOfflineReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("community_api_code",-1);
            String desc = intent.getStringExtra("community_api_desc");
            // Recreated on every broadcast, so the field always refers to the most recent dialog
            // and both buttons dismiss that one.
            logoffDialog = new LogoffDialog(BaseActivity.this.context,desc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != logoffDialog){
                        logoffDialog.dismiss();
                    }
                    // Marks the user as exited and switching, then removes the cached approval
                    // flag, token and SIP number and resets the shared pending-request counter to
                    // 0.
                    AppPrefs.saveUserExit(true,BaseActivity.this.context);
                    AppPrefs.saveSwitchUser(BaseActivity.this.context,true);
                    //清空登录账号时缓存的有关账号信息
                    SharedPrefsUtil.removePreference(BaseActivity.this.context, "IS_APPROVE");
                    SharedPrefsUtil.removePreference(BaseActivity.this.context,"TOKEN");
                    SharedPrefsUtil.removePreference(BaseActivity.this.context,"SIP_NO");
                    SysApplication.pendingRequests = 0;
                    Intent intent2 = new Intent();
                    // Starts LoginActivity, finishes this activity and then
                    // ActivityStack.finishAll closes every other recorded activity.
                    intent2.setClass(BaseActivity.this.context,
                            LoginActivity.class);
                    BaseActivity.this.context.startActivity(intent2);
                    ((Activity) BaseActivity.this.context).finish();
                    ActivityStack.finishAll();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored community id (-1 when none is stored) and posts it as JSON;
                    // an id of 7 gives the body {"communityId":7}.
                    int communityId = (int) SharedPrefsUtil.getPreference(app,"COMMUNITY_ID", -1);
                    ArrayMap params = new ArrayMap();
                    params.put("communityId", communityId);
                    String dataString = new Gson().toJson(params);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataString);
                    // The request runs on the io scheduler and its callbacks run on the main
                    // thread, so they can touch the dialog and start activities.
                    CommunityServiceFactory.createLoginApi().login(requestBody)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<CommunityLoginBean>() {
                                @Override
                                public void showLoading(io.reactivex.disposables.Disposable d) {
                                    //注册
                                    compositeDisposable.add(d);
                                }

                                @Override
                                public void requestSuccess(CommunityLoginBean o) {
                                    // Opens the community screen without finishing this activity
                                    // or clearing the login cache.
                                    Intent intent2 = new Intent();
                                    intent2.setClass(BaseActivity.this.context,
                                            MainCommunityActivity.class);
                                    BaseActivity.this.context.startActivity(intent2);
                                }

                                @Override
                                public void requestFailed(int code, String msg) {
                                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void hideLoading() {
                                    // Closes the logoff dialog once the request ends, whether it
                                    // succeeded or failed.
                                    if(null != logoffDialog){
                                        logoffDialog.dismiss();
                                    }
                                }
                            });
                }
            });
            // Back and outside taps cannot close the dialog, so the user must pick one of its two
            // buttons.
            logoffDialog.setCancelable(false);
            logoffDialog.setCanceledOnTouchOutside(false);
            logoffDialog.show();
        }
    }

    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before anything else in onCreate, so every subclass is fixed in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 添加Activity到堆栈
        ActivityStack.addActivity(this);

        // 切换语言
        LanguageUtil.applyLanguage(this);

        context = this;
        // The application object must be a SysApplication, or this cast throws ClassCastException.
        app = (SysApplication) getApplication();
        app.addActivity(this);
        initStatusBar();
        // 取得公用网络对象
        networkManager = ConnectionHelper.getInstance(this);
        // 连接通信服务: prepares the prompt shown when the gateway is not connected
        networkManager.initLoginPrompt();
        // 接收BundleDispatcher对象
        async = app.sdkClient;
        params = new HashMap<String, Object>();

        // The dialog is created before the receiver is registered because the loading broadcasts
        // call dialog directly.
        initSendDataDialog();

        // 启动广播接收
        initReceiver();
        // Exists before onResume registers CommunityOfflineReceiver, so the login callback can
        // always add to it.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * 沉浸式状态栏
     */
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //状态栏颜色
                .statusBarDarkFont(true,0.2f)  //状态栏字体是深色
                .init();

    }

    //动态权限获取
    public void checkPermission(Callbacks.CodeCallback callback, String... permissions) {
        // The single Boolean is true only when every listed permission is granted; it reaches the
        // callback as 1, or as 0 otherwise.
        new RxPermissions(BaseActivity.this)
                .request(permissions)
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        callback.onResult(aBoolean ? 1 : 0, null, null);
                    }
                });
    }

    // 开启sip验证、非对应登录模式且sip未初始化时登录sip
    public void sipLogin1() {
        // The stored "sipVerify" flag replaces the shared themeChanged value, with the current
        // value as default. A SIP access token is requested only when that flag is set, the last
        // login model is false and the SIP core is not yet instantiated.
        SysApplication.themeChanged = AppPrefs.getBoolean2("sipVerify", SysApplication.themeChanged);
        boolean loginModel = AppPrefs.getLastLoginInfo(context).isLoginModel();
        boolean instanciated = SipCoreManager.isInstanciated();
        LogUtil.logDebug(TAG, "sipLogin: " + instanciated + ",loginType:" + loginModel);
        if (SysApplication.themeChanged && !loginModel && !instanciated) {
            new SipLoginHelper(this).requestAccessToken();
        }
    }

    @Override
    protected void onResume() {
        // Points PushManager at whichever activity resumed most recently.
        PushManager.activity = this;
        boolean isShow = AppPrefs.isMenuShowing(this);
        // The floating window service starts on every resume while the stored menu flag is set.
        if (isShow) {
            Intent aintp = new Intent(this, AlterWindowService.class);
            startService(aintp);
        }

        super.onResume();
        // A new receiver is registered locally on each resume and unregistered in onPause, so it
        // only hears broadcasts while this activity is in the foreground.
        communityOfflineReceiver = new CommunityOfflineReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("community_offline_receiver");
        LocalBroadcastManager.getInstance(this).registerReceiver(communityOfflineReceiver,intentFilter);
    }


    @Override
    public Resources getResources() {
        // Every call rewrites fontScale from the stored "fontsize" value (1.0 by default) and
        // reapplies the configuration; a stored 1.2, for example, makes scaled text 20% larger.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        float fontSize = AppPrefs.getFloat2("fontsize", Float.valueOf(1.0F));
        config.fontScale = fontSize;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Blocks the calling thread for i milliseconds; any exception, such as an interruption, is
     * only printed.
     */
    private void threadSleep(int i) {
        try {
            Thread.sleep(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true; the result arrives later in the callback Message that ConnectionHelper
     * delivers.
     */
    public boolean sendDatatoServer(String collection, Message callback, boolean loading) {
        if (loading) {
            dialog.showDialog();
        }
        networkManager.sendMessage(collection, callback);

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(communityOfflineReceiver);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from both activity lists, closes any no-network dialog and
        // releases the receiver and pending requests.
        super.onDestroy();
        ActivityStack.removeActivity(this);
        app.removeActivity(this);
        NetworkHelper.getInstance().dismissNoNetworkDialog();

        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(receiver);
        if(compositeDisposable != null){
            compositeDisposable.dispose();
        }
    }

    class BaseReceiver extends BroadcastReceiver {
        NetworkInfo netInfo;
        /**
         * Fetched once, when the receiver is built in onCreate.
         */
        ConnectivityManager connManager = (ConnectivityManager) BaseActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logInfo("BaseActivity:", "onReceive=" + intent.getAction());
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                netInfo = connManager.getActiveNetworkInfo();
                // When a usable connection returns, the no-network dialog is closed, and if the
                // push session is down the thread waits 500 ms before PushManager reconnects.
                if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                    LogUtil.logInfo(TAG, "网络恢复,tag:"+ SysApplication.pendingRequests + ",connected:"+ LoginSession.isConnected());
                    NetworkHelper.getInstance().dismissNoNetworkDialog();
                    if (!LoginSession.isConnected()) {
                        threadSleep(500);
                        // 恢复后推送重连
                        PushManager pm = new PushManager();
                        pm.reconnect();
                    }
                } else {
                    LogUtil.logInfo(TAG, "网络断开");
                    // A pending-request value of 1 becomes 2 when the network drops; any other
                    // value is left as it is.
                    if (SysApplication.pendingRequests == 1) {
                        SysApplication.pendingRequests = 2;
                    }
                    LoginSession.disconnect();
                    NetworkHelper.getInstance().showNoNetworkDialog(BaseActivity.this);
                }
            }
            // 启动等待窗口
            else if (action.equals("reconnect.loading")) {
                // Relies on dialog, which onCreate creates before registering this receiver.
                dialog.showDialog();
            }
            // 取消等待窗口
            else if (action.equals("cancel.loading.dialog")) {
                dialog.dismissDialog();
            } else if (action.equals("com.boke.cache.refresh")) {
                // The module extra is passed through as is and may be null; refreshCacheData is a
                // hook that does nothing unless a subclass overrides it.
                String refreshModule = intent.getStringExtra("refreshModule");
                refreshCacheData(refreshModule);
            } else if (action.equals("com.boke.cache.reset")) {
                resetCacheData();
            }
            // 切换语言后,广播通知
            else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                // The language is reapplied and sent to the server only when the pending-request
                // value is exactly 1.
                if (1 == SysApplication.pendingRequests) {
                    LanguageUtil.applyLanguage(BaseActivity.this);
                    SysApplication.getInstance().sendLanguageToServer(LanguageUtil.getLanguageSetting(BaseActivity.this));
                }
            }
        }
    }

    public boolean sendDatatoServer(String collection, Message callback) {
        // Always shows the wait dialog and always returns true.
        sendDatatoServer(collection, callback, true);
        return true;
    }

    /**
     * 未退出登录时显示等待窗口
     */
    public void sendDatatoServer(String collection, boolean checkLogin) {
        SysApplication.getInstance();
        // Shows the wait dialog when the pending-request value is non-zero and the activity is not
        // finishing; it passes nothing to the server.
        if (SysApplication.pendingRequests != 0 && !isFinishing()) {
            dialog.showDialog();
        }
    }

    private void initReceiver() {
        receiver = new BaseReceiver();
        IntentFilter filter = new IntentFilter();
        // 接受网络改变,取消等待动画窗口的广播
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("cancel.loading.dialog");
        filter.addAction("reconnect.loading");
        filter.addAction("com.boke.cache.refresh");
        filter.addAction("com.boke.cache.reset");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered on the activity itself and kept until onDestroy, so these broadcasts also
        // reach activities that are paused.
        registerReceiver(receiver, filter);

    }


    /**
     * 初始化发送数据等待对话框
     */
    public void initSendDataDialog() {
        dialog = new SendDataDialog(this);

    }

    /**
     * 重载子类findView方法
     */
    @Override
    public void findView() {
    }

    /**
     * 重载子类initValue方法
     */
    @Override
    public void initValue() {
    }

    // 刷新缓存
    public void refreshCacheData(String module) {

    }

    // 重置缓存
    public void resetCacheData() {

    }
}
