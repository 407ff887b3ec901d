/*
 * Provisions a Wi-Fi voice device onto the user's network with EsptouchTask, then registers it
 * with the server, while a 30-second progress ring runs alongside. onCreate reads the network and
 * room/device extras and then starts two streams whose subscriptions share one
 * CompositeDisposable: the provisioning run on an IO thread and a one-second countdown. Either
 * stream can end the screen through finishWithResult, which hands a result string back to the
 * caller. A successful run instead sends an addWifiVoicer request tagged 1001, which ConfigHandler
 * handles. Leaving through the back dialog or onDestroy disposes both streams and interrupts the
 * task.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.wifivoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.widget.DonutProgress;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.calletor.smarthomeforlinuxapp.util.TitleBar;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiVoiceConfiguringActivity extends BaseActivity {

    @BindView(R.id.progress)
    DonutProgress progress;
    private Unbinder unbinder;
    /**
     * Network name, access point BSSID text and password from the launching intent; startConfig
     * turns them into bytes.
     */
    private String ssid;
    private String macs;
    private String passwords;
    /**
     * Written on the IO thread inside startConfig and read on the main thread by showExitDialog
     * and onDestroy, hence volatile; it stays null until the provisioning subscription runs.
     */
    private volatile IEsptouchTask configTask;
    private Handler handler;
    /**
     * Seconds left; tick decrements it before computing progress, so it passes 0 and reaches -1 on
     * the 31st tick.
     */
    private int countdown = 30;
    private CompositeDisposable compositeDisposable;
    /**
     * Room id from the "roomid" extra, -1 when absent; passed unchanged to addWifiVoicer.
     */
    private int rid;
    private String type;
    private String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_voice_configuring);
        unbinder = ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
        handler = new ConfigHandler(this);
        // Extras must be read before startConfig, which converts ssid, macs and passwords to
        // bytes.
        readIntentExtras();
        setupTitleBar(getString(R.string.ele_add));
        startConfig();
        // The countdown runs on its own, also during the later server request; if nothing has
        // closed the screen after about 30 seconds, tick ends it with a failure result.
        startCountdown();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        rid = intent.getIntExtra("roomid", -1);
        devId = intent.getStringExtra("devId");
        type = intent.getStringExtra("eleType");
        ssid = intent.getStringExtra("wifiSsid");
        macs = intent.getStringExtra("wifiBssid");
        passwords = intent.getStringExtra("wifiPaw");
    }

    private void setupTitleBar(String tilte) {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(tilte);
        titleBar.setSaveAction("", null);
        titleBar.setCancelAction(getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    /**
     * Only the positive button tears anything down; the negative button is given no listener.
     */
    private void showExitDialog() {
        ConfirmDialog2 dialog = new ConfirmDialog2(this)
                .builder()
                .setMsg(getString(R.string.finish_while_adding))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disposing first stops the countdown and drops a pending provisioning
                        // result, so neither can call finishWithResult after this finish;
                        // interrupt then asks a running EsptouchTask to stop.
                        disposeAll();
                        // configTask is still null if the IO subscription has not created it yet.
                        if (configTask != null) {
                            configTask.interrupt();
                        }
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    private void startConfig() {
        byte[] ssids = ByteUtil.getBytesByString(ssid);
        byte[] macss = TouchNetUtil.parseBssid2bytes(macs);
        byte[] password = ByteUtil.getBytesByString(passwords);
        // The task is created and run inside subscribe so the blocking executeForResults(1) call
        // happens on Schedulers.io(); its list is delivered on the main thread, where views and
        // finish may be used.
        Observable.create(new ObservableOnSubscribe<List<IEsptouchResult>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IEsptouchResult>> e) throws Exception {
                configTask = new EsptouchTask(ssids, macss, password, SysApplication.application);
                configTask.setPackageBroadcast(true);
                e.onNext(configTask.executeForResults(1));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<IEsptouchResult>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets disposeAll drop the result if the screen
                // closes first.
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<IEsptouchResult> d_2s) {
                handleResult(d_2s);
            }

            @Override
            public void onError(Throwable e) {
                // Any exception from creating or running the task ends the screen with the generic
                // failure text.
                e.printStackTrace();
                finishWithResult(getString(R.string.wifi_voice_configure_result_failed));
            }

            @Override
            public void onComplete() {

            }

            // Turns the first result into an outcome: an empty or null list, a cancelled run and
            // an unsuccessful run each finish with a different message, and only a success goes on
            // to register the device. Example: one successful result with BSSID b sends
            // "addWifiVoicer?mac=b&type=…&rid=…&devId=…".
            public void handleResult(List<IEsptouchResult> d_2s) {
                if (d_2s == null || d_2s.size() == 0) {
                    //返回值为空,配网失败
                    finishWithResult(getString(R.string.wifi_voice_configure_result_failed_port));
                    return;
                }
                // Only the first entry is checked, since one result was requested.
                IEsptouchResult result = d_2s.get(0);
                if (result.isCancelled()) {//用户取消配网
                    finishWithResult(getString(R.string.wifi_voice_configure_result_cancel));
                    return;
                }
                if (!result.isSuc()) {
                    //返回结果为失败
                    finishWithResult(getString(R.string.wifi_voice_configure_result_failed));
                    return;
                }
                // Tag 1001 is the code ConfigHandler treats as the registration reply; until that
                // reply or the countdown ends it, the screen stays open.
                Message message = handler.obtainMessage();
                message.what = 1001;
                sendDatatoServer("addWifiVoicer?mac=" + result.getBssid() + "&type=" + type + "&rid=" + rid + "&devId=" + devId, message);
            }

        });
    }

    private void startCountdown() {
        // Emits once a second starting at once; the emitted count is ignored and progress comes
        // from countdown.
        Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Long aLong) {
                tick(aLong);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            // Tick n (counting from 0) leaves countdown at 29 - n. At n = 29 countdown is 0 and
            // progress is about 100. At n = 30 countdown is -1, progress becomes 31 * 3.33 = 103,
            // exceeds 100, and the screen finishes with wifi_voice_config_fail.
            public void tick(Long aLong) {
                countdown--;
                // The cast truncates; for example countdown 20 gives 10 * 3.333 = 33.
                int progressNum = (int) ((30 - countdown) * (100.0 / 30.0));
                if (progressNum <= 100) {
                    progress.setProgress(progressNum);
                } else {
                    finishWithResult(getString(R.string.wifi_voice_config_fail));
                }
            }
        });
    }

    private void disposeAll() {
        if (compositeDisposable != null) {
            // clear disposes every subscription added so far and keeps the container usable.
            compositeDisposable.clear();
        }
    }

    /**
     * Puts the message into the launching intent itself and returns it with RESULT_OK. The caller
     * therefore sees all original extras plus "wifiVoiceConfigResult", and failures are told only
     * by that string, never by the result code.
     */
    private void finishWithResult(String result) {
        Intent intent = getIntent();
        intent.putExtra("wifiVoiceConfigResult", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Disposing stops the countdown and drops a pending provisioning result; interrupt asks a
        // task still running on the IO thread to stop.
        disposeAll();
        if (configTask != null) {
            configTask.interrupt();
        }
    }

    /**
     * Handles server replies on the main thread through a weak reference, so a reply that arrives
     * after the activity has been collected is dropped.
     */
    private static class ConfigHandler extends Handler {
        private WeakReference<WifiVoiceConfiguringActivity> activityRef;

        public ConfigHandler(WifiVoiceConfiguringActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiVoiceConfiguringActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A dialog shown on the activity is dismissed before the reply is read.
            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }
            switch (msg.what) {
                case 1001:
                    try {
                        // The reply is parsed from its text form; a missing "status" reads as 0
                        // and a missing "msg" as an empty string.
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        int status = obj.optInt("status");
                        String errMsg = obj.optString("msg");
                        // Status 1 also closes the earlier WifiVoiceConfigNetActivity and
                        // AddWifiVoiceActivity screens. For any status the message is toasted and
                        // this screen closes through plain finish, so no result extra is set for
                        // the caller.
                        if (status == 1) {
                            ActivityStack.finishActivity(WifiVoiceConfigNetActivity.class.getName());
                            ActivityStack.finishActivity(AddWifiVoiceActivity.class.getName());
                        }
                        ToastUtil.showToast(activity, errMsg);
                        activity.finish();
                    } catch (JSONException e) {
                        // An unparseable reply leaves the screen open, and only the countdown will
                        // then close it.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
