/*
 * Base fragment that, in onCreate, registers a receiver on its activity and creates a Timer, a
 * wait dialog and the shared ConnectionHelper; onDestroy cancels the timer and unregisters the
 * receiver. sendDatatoServer passes a command and callback Message to the ConnectionHelper, first
 * showing the wait dialog when loading is requested and the pending-request value is non-zero. The
 * receiver routes cache refresh and reset broadcasts to hooks for subclasses to override. onResume
 * logs the class name and calls findView each time the fragment resumes.
 */
package com.calletor.smarthomeforlinuxapp.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.calletor.smarthomeforlinuxapp.dialog.SendDataDialog;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.util.ConnectionHelper;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.Timer;

/**
 * 基类
 *
 */
public abstract class BaseFragement extends Fragment implements BaseView {

    private static final String TAG = "BaseFragment";

    /**
     * Log tag under which each fragment's class name is written on resume.
     */
    public static final String FRAGMENT_RESUME_TAG = "FragmentResume";

    /**
     * Created in onCreate and cancelled in onDestroy; a cancelled Timer drops its scheduled tasks
     * and cannot be scheduled again.
     */
    public Timer tShow;
    private receiver netReceiver;

    public SendDataDialog dialog;

    public Context mContext;
    public ConnectionHelper networkManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netReceiver = new receiver();
        // 添加网络状态监听广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addAction("com.boke.cache.refresh");
        myIntentFilter.addAction("com.boke.cache.reset");
        // 注册网络改变广播
        this.getActivity().registerReceiver(netReceiver, myIntentFilter);
        mContext = getActivity();
        tShow = new Timer();
        // A new dialog is made for each fragment instance, tied to the host activity.
        dialog = new SendDataDialog(this.getActivity());
        networkManager = ConnectionHelper.getInstance(mContext);
    }

    class receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.boke.cache.refresh")) {
                String refreshModule = intent.getStringExtra("refreshModule");
                // The module extra may be null; the hook does nothing unless a subclass overrides
                // it.
                refreshCacheData(refreshModule);
            } else if (action.equals("com.boke.cache.reset")) {
                resetCacheData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // log new page showed in debug
        LogUtil.logInfo(FRAGMENT_RESUME_TAG, this.getClass().getSimpleName());
        // Runs on every resume, not once, so subclasses look up their views again each time.
        findView();
    }

    /**
     * 重载子类findView方法
     */
    @Override
    public void findView() {
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     *
     * @param callback  消息任务队列处理接口
     */
    public void sendDatatoServer(String collection, Message callback) {
        // Always requests the wait dialog.
        sendDatatoServer(collection, callback, true);
    }

    /**
     *  未退出登录时显示等待窗口
     */
    private void showLoading() {
        SysApplication.getInstance();
        // The dialog shows only when the pending-request value is non-zero and onCreate has
        // created it.
        if (SysApplication.pendingRequests != 0) {
            if (dialog != null) {
                dialog.showDialog();
            }
        }
    }

    /**
     * 发送报文并且根据第三个参数控制loading窗口
     */
    public boolean sendDatatoServer(String collection, Message callback, boolean loading) {

        if (loading) {
            // 等待窗口
            showLoading();
        }
        // Fetched here if onCreate has not set it yet.
        if (networkManager == null) {
            networkManager = ConnectionHelper.getInstance(getActivity());
        }
        networkManager.sendMessage(collection, callback);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tShow != null) {
            tShow.cancel();
        }
        if (netReceiver != null) {
            // Relies on the fragment still having its activity when destroyed.
            getActivity().unregisterReceiver(netReceiver);
        }
    }

    /**
     * Each subclass must supply this; nothing in this class calls it.
     */
    public abstract void clearDataList();

    // 刷新缓存
    public void refreshCacheData(String module) {

    }

    // 重置缓存
    public void resetCacheData() {

    }

}
