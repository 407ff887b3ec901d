/*
 * Runs hotspot provisioning for one camera: it joins the camera's own Wi-Fi, sends it the home
 * network credentials, moves the phone back to that network, and polls the camera until a
 * password-check broadcast reports success. A 60-second progress timer runs alongside. Reaching
 * its end, or any failure, goes through showError, which stops the timers and shows the retry
 * button. The timers live in two CompositeDisposables that are cleared rather than disposed, so
 * retry can add new ones. Provisioning callbacks reach the main thread through ConfigHandler, and
 * success stores the contact, broadcasts refreshes and opens the follow-up screens.
 */
package com.landalia.activity.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.landalia.data.Contact;
import com.landalia.activity.AddContactChangPwd;
import com.landalia.activity.BaseActivity;
import com.landalia.activity.MainActivity;
import com.landalia.device.apmode.APManager;
import com.landalia.device.apmode.ResultCallback;
import com.landalia.device.entity.APDeviceConfig;
import com.landalia.device.entity.SSIDType;
import com.landalia.device.utils.WifiUtils;
import com.landalia.entity.CameraBean;
import com.landalia.global.CameraManager;
import com.landalia.global.GlobalConfig;
import com.landalia.global.MyApp;
import com.landalia.utils.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.widget.DonutProgress;
import com.p2p.core.P2PClient;
import com.zben.ieye.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class ApAddCameraConfigActivity extends BaseActivity {
    /**
     * Message codes ConfigHandler dispatches on; it ignores any other what value.
     */
    private static final int MESSAGE_ADD_FAILED = 1;
    private static final int MESSAGE_CONFIG_SUCCESS = 2;

    /**
     * Seconds before the attempt times out; the progress view is given the elapsed seconds, 0
     * through this value.
     */
    private static final int PROGRESS_TOTAL_SECOND = 60;

    // 返回按钮
    private FrameLayout layoutBack;

    // 添加进度条
    private DonutProgress progressView;

    // 重试按钮
    private Button retryButton;

    // 输入的wifi名称
    private String wifiName;

    // 输入wifi密码
    private String wifiPassword;

    // 配置wifi的类型
    private SSIDType wifiType = SSIDType.NONE;

    // 摄像头BEAN对象
    private CameraBean cameraBean;

    // 摄像头名称
    private String cameraName;

    // 摄像头密码
    private String cameraPassword;

    // 进度条的Disposable集合
    private CompositeDisposable progressSubscriptions;

    // 连接的Disposable集合
    private CompositeDisposable connectSubscriptions;

    // 消息处理Handler
    private ConfigHandler handler;

    //联系人
    Contact contact = new Contact();

    // 密码校验结果广播接收器
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored before the comparison, since getAction can
            // return null.
            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals("com.zben.ieye.ACK_RET_CHECK_PASSWORD")) {
                int result = intent.getIntExtra("result", -1);
                // Only this result code completes the add; -1 (no result extra) and every other
                // value leave the polling running until success or the timeout.
                if (result == 9997) {
                    ApAddCameraConfigActivity.this.onAddSuccess();
                }
            }
        }
    };

    @Override
    public int getThemeMode() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_add_camera_config);
        // Registered first so it is listening before the polling in onConfigSuccess starts;
        // onDestroy unregisters it.
        registerResultReceiver();
        readIntent();
        // initViews creates both CompositeDisposables and the handler, so it must come before
        // startProgress and connectToCameraWifi, which add to them.
        initViews();
        bindListeners();
        startProgress();
        connectToCameraWifi();
    }

    public void registerResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zben.ieye.ACK_RET_CHECK_PASSWORD");
        ApAddCameraConfigActivity.this.registerReceiver(resultReceiver, intentFilter);
    }

    /**
     * 读取Intent信息
     */
    public void readIntent() {
        Intent intent = getIntent();
        wifiName = intent.getStringExtra("wifiName");
        wifiPassword = intent.getStringExtra("wifiPassword");
        // Replaces the NONE default, and becomes null if the extra is absent.
        wifiType = (SSIDType) getIntent().getSerializableExtra("wifiType");
        cameraBean = intent.getParcelableExtra("cameraBean");
        cameraName = intent.getStringExtra("cameraName");
        cameraPassword = intent.getStringExtra("cameraPassword");


        // The contact is built once from the extras, and this is the object onAddSuccess stores
        // and broadcasts; cameraBean must be present or this line fails.
        contact.contactId = cameraBean.getCameraId();
        contact.contactType = 0;
        contact.ownerId = GlobalConfig.accountId;
        contact.contactState = 0;
        contact.contactName = cameraName;
        contact.contactPassword = cameraPassword;
    }

    /**
     * 初始化VIEW
     */
    private void initViews() {
        layoutBack = (FrameLayout) findViewById(R.id.layout_back);
        progressView = (DonutProgress) findViewById(R.id.donut_progress);
        retryButton = (Button) findViewById(R.id.btn_retry);

        progressSubscriptions = new CompositeDisposable();
        connectSubscriptions = new CompositeDisposable();

        // Bound to the main looper so provisioning callbacks are handled on the UI thread,
        // whatever thread they arrive on.
        handler = new ConfigHandler(getMainLooper(), this);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        // 后退按钮
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApAddCameraConfigActivity.this.finish();
            }
        });

        // 重试按钮
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts the progress countdown from 0 and the hotspot connection;
                // showError has already cleared the old timers.
                startProgress();
                connectToCameraWifi();
            }
        });
    }

    /**
     * 开始进度条运动
     */
    private void startProgress() {
        retryButton.setVisibility(View.GONE);

        // Emits 0, 1, ... 60 one second apart, the first at once, so take(61) yields 61 ticks; the
        // last one, 60 seconds in, triggers the timeout.
        Disposable progressTimer = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(PROGRESS_TOTAL_SECOND + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        progressView.setProgress(aLong);
                        if (aLong == PROGRESS_TOTAL_SECOND) {
                            // showError clears progressSubscriptions, which disposes this timer
                            // along with any connection or polling timers.
                            showError("添加超时，请重试");
                        }
                    }
                });
        progressSubscriptions.add(progressTimer);
    }

    /**
     * 连接到摄像头的wifi
     */
    private void connectToCameraWifi() {
        try {
            // Joins the camera's hotspot by its SSID with an empty password and PSK type. A thrown
            // exception is reported through showError, but the check below is still scheduled.
            WifiUtils.getInstance().with(this)
                    .connectWifi(cameraBean.getSsid(), "", SSIDType.PSK);
        } catch (Exception e) {
            showError(e.getMessage());
            e.printStackTrace();
        }

        // 等待5秒后检查是否已连上摄像头热点
        Disposable connectTimer = Observable.timer(5, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        // Checked once, 5 seconds after the connect request; nothing here retries
                        // the check.
                        boolean connected = WifiUtils.getInstance()
                                .isConnectWifi(cameraBean.getSsid());

                        if (!connected) {
                            // On failure the phone is sent back to the home network taken from the
                            // extras.
                            showError("连接设备发出的热点网络失败,请重试");
                            try {
                                WifiUtils.getInstance().with(ApAddCameraConfigActivity.this)
                                        .connectWifi(wifiName, wifiPassword, wifiType);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Reached only while connected to the camera hotspot, and the
                            // configuration is sent from there.
                            sendApConfig();
                        }
                    }
                });
        connectSubscriptions.add(connectTimer);
    }

    /**
     * 配置摄像头
     */
    private void sendApConfig() {
        // 发送配网信息给摄像头
        APDeviceConfig config = new APDeviceConfig(wifiName, wifiPassword, cameraBean.getSsid(), cameraPassword);
        // Along with the home Wi-Fi credentials, camera SSID and camera password given to the
        // constructor, the config is tagged with the camera ID.
        config.setDeviceID(cameraBean.getCameraId());
        APManager
                .getInstance()
                .with(ApAddCameraConfigActivity.this)
                .setApDeviceConfig(config)
                .send(new ResultCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onConfigPwdSuccess(String result, int state) {
                        // Posted to the handler instead of acting here, so onConfigSuccess runs on
                        // the main thread.
                        Message message = Message.obtain();
                        message.what = MESSAGE_CONFIG_SUCCESS;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onStateChange(String result, int state) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Message message = Message.obtain();
                        message.what = MESSAGE_ADD_FAILED;
                        Bundle bundle = new Bundle();
                        // The error text travels in the message bundle under "result_data", which
                        // onAddFailed reads back; getMessage may return null.
                        bundle.putString("result_data", e.getMessage());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 配置失败
     */
    private void onAddFailed(Message message) {
        try {
            WifiUtils.getInstance().with(this)
                    .connectWifi(wifiName, wifiPassword, wifiType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result = message.getData().getString("result_data");
        // The text is appended as is: an error message "timeout" shows "添加失败timeout", and a null
        // message shows "添加失败null".
        showError("添加失败" + result);
    }

    /**
     * 配置成功
     */
    private void onConfigSuccess(Message message) {
        try {
            // The phone leaves the camera hotspot for the home network before the polling below
            // starts.
            WifiUtils.getInstance().with(this)
                    .connectWifi(wifiName, wifiPassword, wifiType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After a 3-second delay, a second timer checks the password every 3 seconds, so the first
        // check goes out 6 seconds after success. Checks repeat until showError or onDestroy
        // clears connectSubscriptions; the 60-second timeout does this through showError, and
        // onAddSuccess does it through finish.
        Disposable successTimer = Observable.timer(3, TimeUnit.SECONDS, Schedulers.io()) //延迟3秒后开始发送消息
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Disposable pollTimer = Observable
                                .interval(3, TimeUnit.SECONDS) //每间隔3秒发一条消息
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // P2PClient converts the stored camera password on every
                                        // tick. Nothing here reads a result; completion is left to
                                        // resultReceiver.
                                        String password = P2PClient.getInstance().convertPassword(cameraPassword);
                                        P2PClient.getInstance().checkPassword(cameraBean.getCameraId(), password, 0);
                                    }
                                });
                        // The inner poll timer joins connectSubscriptions, so clearing that set
                        // stops the polling as well as the delay.
                        connectSubscriptions.add(pollTimer);
                    }
                });
        connectSubscriptions.add(successTimer);
    }

    /**
     * 添加成功
     */
    private void onAddSuccess() {
        // Stores the contact built in readIntent and reloads CameraManager's list before the
        // broadcasts tell other screens to refresh.
        CameraManager.getInstance().addContact(contact);
        CameraManager.getInstance();
        CameraManager.refreshContacts();
        sendRefreshBroadcasts();
        MyApp.deviceAdded = true;
        Log.e("**", " ****** contactId ****** " + contact.contactId);
        // MainActivity is started first and AddContactChangPwd second, so the password-change
        // screen opens on top of it; finish then removes this screen, and onDestroy clears the
        // timers.
        startActivity(new Intent(this, MainActivity.class));
        Intent intent = new Intent(this, AddContactChangPwd.class);
        intent.putExtra("contact", contact);
        startActivity(intent);
        finish();

    }

    public void sendRefreshBroadcasts() {
        Intent intent = new Intent();
        intent.setAction("com.zben.ieye.refresh.contants");
        // The first and third broadcasts are limited to this app's package and carry the contact.
        // The second carries only the contact ID under "threeNum", the fourth carries no data, and
        // neither of those two sets a package.
        intent.setPackage(getPackageName());
        intent.putExtra("contact", contact);
        sendBroadcast(intent);

        Intent intent1 = new Intent();
        intent1.setAction("com.zben.ieye.UPDATE_DEVICE_FALG");
        intent1.putExtra("threeNum", contact.contactId);
        sendBroadcast(intent1);

        Intent intent2 = new Intent();
        intent2.setAction("com.zben.ieye.ADD_CONTACT_SUCCESS");
        intent2.setPackage(getPackageName());
        intent2.putExtra("contact", contact);
        sendBroadcast(intent2);

        Intent intent3 = new Intent();
        intent3.setAction("com.zben.ieye.ACTION_REFRESH_NEARLY_TELL");
        sendBroadcast(intent3);
    }

    /**
     * Common end point for the timeout and for failures: it shows a toast, shows retry, and clears
     * both timer sets. Clearing leaves the composites usable, and retry relies on that.
     */
    private void showError(String errorText) {
        ToastUtil.show(this, errorText);
        retryButton.setVisibility(View.VISIBLE);
        if (progressSubscriptions != null) {
            progressSubscriptions.clear();
        }

        if (connectSubscriptions != null) {
            connectSubscriptions.clear();
        }
    }

    /**
     * Static, holding only a weak reference to the activity, so queued messages do not keep a
     * destroyed activity reachable; messages that arrive after the activity is collected are
     * dropped.
     */
    private static class ConfigHandler extends Handler {
        private final WeakReference<ApAddCameraConfigActivity> activityRef;

        public ConfigHandler(Looper looper, ApAddCameraConfigActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            ApAddCameraConfigActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (message.what) {
                case MESSAGE_ADD_FAILED:
                    activity.onAddFailed(message);
                    break;
                case MESSAGE_CONFIG_SUCCESS:
                    activity.onConfigSuccess(message);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerResultReceiver in onCreate.
        unregisterReceiver(resultReceiver);

        if (progressSubscriptions != null) {
            progressSubscriptions.clear();
        }

        if (connectSubscriptions != null) {
            connectSubscriptions.clear();
        }

        // Stops any provisioning send that APManager still has in progress.
        APManager.getInstance().with(this).stopSend();
    }
}
