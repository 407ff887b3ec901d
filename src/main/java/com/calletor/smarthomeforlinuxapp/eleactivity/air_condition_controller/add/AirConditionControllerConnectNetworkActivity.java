/*
 * Pairs an air-conditioner controller over Bluetooth and puts it on Wi-Fi, either adding a new
 * device (addType 1) or changing its network (addType 2). startPairing runs a 40-second countdown
 * beside a BluFi connection. Once the GATT link is ready, the device is asked for its info (cmd
 * 8001). Its device id goes to an HTTP lookup that returns a family id, and then the Wi-Fi
 * credentials are configured. When the device reports Wi-Fi, an add binds it to the family (cmd
 * 4001) and registers it with the server, while a network change just finishes; every failure goes
 * through showFailPage, whose retry result restarts pairing.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.add;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiStatusResponse;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.AesUtils;
import com.calletor.smarthomeforlinuxapp.unit.HexUtils;
import com.calletor.smarthomeforlinuxapp.unit.PathUtil;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityStack;
import com.landalia.widget.DiffuseView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class AirConditionControllerConnectNetworkActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_add_type)
    TextView tvAddType;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.diffuse_view)
    DiffuseView diffuseView;
    @BindView(R.id.image_connect_device)
    ImageView imageConnectDevice;
    @BindView(R.id.view_connect_device)
    View viewConnectDevice;
    @BindView(R.id.image_init_device)
    ImageView imageInitDevice;
    @BindView(R.id.view_init_device)
    View viewInitDevice;
    @BindView(R.id.image_cloud)
    ImageView imageCloud;

    private Unbinder unbinder;
    private Handler handler;
    /**
     * Holds the countdown and the delayed-step subscriptions so that showFailPage and onDestroy
     * can cancel every pending timed step at once.
     */
    private CompositeDisposable disposables;
    private Animation connectAnimation;

    /**
     * BluFi client for the current attempt; startDeviceConfig replaces it, and failure or destroy
     * closes it and sets it to null.
     */
    private BlufiClient tuyaActivator;
    /**
     * Written on Bluetooth callback threads and read on the main thread, hence volatile; the
     * delayed sends and the config steps check it so nothing is posted after the link drops.
     */
    private volatile boolean connected;

    //数据
    private String devId;
    private int roomId;
    private BluetoothDevice bluetoothDevice;
    private int addType;
    private String wifiName;
    private String wifiPassword;
    private byte[] ssidBytes;

    //数据更新
    private String masterDeviceId;
    /**
     * masterDeviceId and firmwareVersion come from the device's cmd 8001 reply; familyId comes
     * from the HTTP lookup and feeds both cmd 4001 and the final server registration.
     */
    private String firmwareVersion;
    private String familyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_connect_network);
        unbinder = ButterKnife.bind(this);
        // Views are bound first and the extras read before initViews, because addType picks the
        // label; startPairing comes last since it needs the views, handler, disposables and
        // animation.
        readIntentExtras();
        initViews();
        setupToolbar();
        startPairing();
    }

    private void readIntentExtras() {
        // Missing extras fall back to roomId -1 and addType 1; the strings and the Bluetooth
        // device stay null, and a null ssidBytes makes sendWifiConfig fall back to wifiName.
        Intent intent = getIntent();
        //数据
        roomId = intent.getIntExtra("roomid", -1);
        devId = intent.getStringExtra("devId");
        bluetoothDevice = intent.getParcelableExtra("BluetoothDevice");
        addType = intent.getIntExtra("airConditionControllerConnectNetwork", 1);
        wifiName = intent.getStringExtra("wifiName");
        wifiPassword = intent.getStringExtra("wifiPassword");
        ssidBytes = intent.getByteArrayExtra("ssidBytes");
    }

    private void initViews() {
        handler = new ConnectNetworkHandler(this);
        disposables = new CompositeDisposable();
        // Only 1 and 2 set a label; any other value keeps the layout text and later skips both
        // branches in onDeviceStatusResponse.
        if (addType == 1) {
            tvAddType.setText("正在添加设备");
        } else if (addType == 2) {
            tvAddType.setText("正在修改网络");
        }
        // Spins the connect icon about its own centre, one 0 to 359 degree turn every 1.5 s at
        // constant speed, until clearAnimation runs on connection or restart.
        connectAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        connectAnimation.setFillAfter(true);
        connectAnimation.setRepeatCount(Animation.INFINITE);
        connectAnimation.setDuration(1500L);
        connectAnimation.setInterpolator(new LinearInterpolator());
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Also called from onActivityResult to retry; progress never stops the countdown, so the whole
     * sequence must end within 40 seconds or the timeout fails it.
     */
    public void startPairing() {
        startCountdown();
        startDeviceConfig();
    }

    private void startCountdown() {
        // interval starts at 0 with a 1 s spacing, and take(41) keeps values 0 to 40, so the label
        // reads 40s down to 0s; the last tick (value 40, second 0) triggers the timeout failure on
        // the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                .take(41)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that clear in showFailPage or dispose in onDestroy stops
                        // the ticks.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object value) {
                        updateCountdown((Long) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void updateCountdown(Long value) {
                        long second = 40 - value;
                        tvCountdown.setText(String.format(Locale.CHINA, "%ds", second));
                        if (second <= 0) {
                            showFailPage("添加设备超时");
                        }
                    }
                });
    }

    private void startDeviceConfig() {
        // Closing any earlier client first stops a retry from leaving a second connection open.
        if (tuyaActivator != null) {
            tuyaActivator.close();
            tuyaActivator = null;
        }
        // Resets the three step indicators to their grey starting state so a retry starts from
        // scratch on screen.
        imageConnectDevice.clearAnimation();
        imageConnectDevice.setImageResource(R.drawable.ic_tuya_start);
        viewConnectDevice.setBackgroundColor(ContextCompat.getColor(this, R.color.color_D1D1D6));
        imageInitDevice.setImageResource(R.drawable.ic_tuya_init);
        viewInitDevice.setBackgroundColor(ContextCompat.getColor(this, R.color.color_D1D1D6));
        imageCloud.setImageResource(R.drawable.ic_tuya_cloud);
        diffuseView.startDiffuse();
        imageConnectDevice.startAnimation(connectAnimation);
        tuyaActivator = new BlufiClient(getApplicationContext(), bluetoothDevice);
        // The callbacks are attached before connect so no early connection event is missed; GATT
        // writes time out after 5000 ms.
        tuyaActivator.setGattCallback(new BluetoothGattStateCallback());
        tuyaActivator.setBlufiCallback(new DeviceConfigCallback());
        tuyaActivator.setGattWriteTimeout(5000L);
        tuyaActivator.connect();
    }

    private void sendDeviceInfoRequest() {
        // Waits 3 s after the GATT link is prepared and the MTU is requested before sending cmd
        // 8001; the timer sits in disposables so a failure or destroy cancels it.
        Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        sendInfoRequest((Long) o);
                    }

                    private void sendInfoRequest(Long aLong) throws Exception {
                        // Skipped if the link dropped during the delay.
                        if (connected) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("cmd", "8001");
                                // AesUtils.encrypt yields hex text, which hexToBytes turns into
                                // the raw bytes sent; onReceiveCustomData reverses this with
                                // bytesToHex and decrypt.
                                String cipher = AesUtils.encrypt(json.toString());
                                tuyaActivator.postCustomData(HexUtils.hexToBytes(cipher));
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
        disposables.add(disposable);
    }

    private void handleDeviceResponse(String s) {
        // Keeps the text up to and including the first closing brace and drops anything after it;
        // for {"cmd":"8001"}xyz, list[0] is {"cmd":"8001" (13 chars), so substring(0, 14) gives
        // back {"cmd":"8001"}.
        String[] list = s.split("\\}");
        s = s.substring(0, list[0].length() + 1);
        try {
            JSONObject json = new JSONObject(s);
            String cmd = json.optString("cmd");
            // cmd 8001 answers sendDeviceInfoRequest and starts the family lookup; cmd 4001
            // answers bindDeviceToFamily, and only status 1 moves on to server registration.
            if ("8001".equals(cmd)) {
                masterDeviceId = json.optString("devid");
                firmwareVersion = json.optString("firmver");
                fetchFamilyId(masterDeviceId);
            } else if ("4001".equals(cmd)) {
                String code = json.optString("status");
                if ("1".equals(code)) {
                    notifyServerAddDevice();
                } else {
                    showFailPage("分配家庭ID失败, code=" + code);
                }
            }
        } catch (JSONException ex) {
            // A malformed reply is only logged, so the countdown ends the attempt.
            ex.printStackTrace();
        }
    }

    //调用getZwFamilyId接口
    private void fetchFamilyId(String masterDeviceId) {

        JSONObject paramo = new JSONObject();
        JSONObject zwFamilyParams = new JSONObject();
        // The inner object is encrypted with PathUtil and sent as the single param field; if a put
        // fails, the request still goes out with whatever was built so far.
        try {
            paramo.put("timeStamp", System.currentTimeMillis());
            paramo.put("masterDeviceId", masterDeviceId);
            paramo.put("phone", AppPrefs.getLastLoginInfo(context).getAccount());
            zwFamilyParams.put("param", PathUtil.getInstance("YOUR_AES_KEY").encrypt(paramo.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody wifiParamsBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                zwFamilyParams.toString());
        Request wifiParamsRequest = new Request.Builder()
                .url("http://server.example:6062/villa/app/zw/getZwFamilyId")
                .post(wifiParamsBody)
                .build();
//配置OkHttp的网络请求方法
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs whole request and response bodies; each lookup builds a new client.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        //这里开启异步线程访问网络
        client.newCall(wifiParamsRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailPage("获取家庭失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.isSuccessful()) {
                                // status must be the string 1; data is then decrypted with the
                                // same PathUtil key before zwFamilyId is read.
                                String res = response.body().string();
                                JSONObject respObject = new JSONObject(res);

                                String status = respObject.optString("status");
                                if (status.equals("1")) {
                                    String data = PathUtil.getInstance("YOUR_AES_KEY").decrypt(respObject.optString("data"));
                                    Log.e("AirConController", data);
                                    JSONObject dataObject = new JSONObject(data);
                                    familyId = dataObject.optString("zwFamilyId");
                                    // Credentials are sent only after the family id is known, so
                                    // cmd 4001 later has a value to send.
                                    sendWifiConfig();
                                } else {
                                    showFailPage("获取家庭失败");
                                }
                            } else {
                                response.close();
                                showFailPage("获取家庭失败");
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            showFailPage("获取家庭失败");
                        }
                    }
                });

            }
        });
    }

    private void sendWifiConfig() {
        // Does nothing if the link has dropped. Raw ssidBytes win; otherwise the SSID is encoded
        // from wifiName with the default charset, which needs wifiName to be non-null.
        if (connected) {
            BlufiConfigureParams command = new BlufiConfigureParams();
            command.setOpMode(1);
            command.setStaSSIDBytes(ssidBytes != null ? ssidBytes : wifiName.getBytes());
            command.setStaPassword(wifiPassword);
            // The result comes back through onPostConfigureParams and then onDeviceStatusResponse.
            tuyaActivator.configure(command);
        }
    }

    private void bindDeviceToFamily() {
        // Reached only for addType 1 after the device reports Wi-Fi. Integer.valueOf needs a
        // decimal string, so "42" becomes the number 42 in the JSON; a non-numeric value throws
        // NumberFormatException, which the JSONException catch does not take.
        if (connected) {
            try {
                JSONObject json = new JSONObject();
                json.put("cmd", "4001");
                json.put("familyid", Integer.valueOf(familyId));
                String cipher = AesUtils.encrypt(json.toString());
                tuyaActivator.postCustomData(HexUtils.hexToBytes(cipher));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void notifyServerAddDevice() {
        // Waits 10 s after the device accepts cmd 4001, then registers the device with rid,
        // masterDeviceId, familyId and devId in the query string.
        Disposable disposable = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        sendAddDeviceRequest((Long) o);
                    }

                    private void sendAddDeviceRequest(Long aLong) throws Exception {
                        // what = 1001 is the only value ConnectNetworkHandler acts on;
                        // handleMessage parses the message's obj as the server's JSON reply.
                        Message msg = handler.obtainMessage();
                        msg.what = 1001;
                        sendDatatoServer("addAirCon?rid="
                                + roomId + "&masterDeviceId=" + masterDeviceId + "&familyId=" + familyId + "&devId=" + devId, msg);
                    }
                });
        disposables.add(disposable);
    }

    private void showFailPage(String failInfo) {
        // Every failure and the timeout end here; clear, unlike dispose, cancels the pending
        // timers but keeps disposables usable for a retry, and the client is closed before the
        // fail screen opens.
        if (disposables != null) {
            disposables.clear();
        }
        if (tuyaActivator != null) {
            tuyaActivator.close();
            tuyaActivator = null;
        }
        Intent intent = new Intent(this, AirConditionControllerConnectNetworkFailActivity.class);
        intent.putExtra("failInfo", failInfo);
        // Request code 1000 ties the fail screen's result back to onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK retries; any other result leaves this screen with its timers and
        // connection stopped.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            startPairing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (disposables != null) {
            // dispose rather than clear, since nothing may be added after destroy.
            disposables.dispose();
        }
        if (tuyaActivator != null) {
            tuyaActivator.close();
            tuyaActivator = null;
        }
    }

    /**
     * GATT events arrive off the main thread, so view changes and showFailPage are posted with
     * runOnUiThread while connected is set directly.
     */
    private class BluetoothGattStateCallback extends BluetoothGattCallback {

        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A non-success status counts as a failed connection; on success, a disconnect closes
            // the GATT and fails the attempt, a connect marks the first step done, and other
            // states are ignored.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        connected = false;
                        runOnUiThread(() -> showFailPage("连接蓝牙失败"));
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        connected = true;
                        runOnUiThread(() -> {
                            imageConnectDevice.clearAnimation();
                            imageConnectDevice.setImageResource(R.drawable.ic_tuya_ok);
                            viewConnectDevice.setBackgroundColor(ContextCompat.getColor(AirConditionControllerConnectNetworkActivity.this, R.color.color_0B84FF));
                        });
                        break;
                    default:
                        break;
                }
            } else {
                gatt.close();
                connected = false;
                runOnUiThread(() -> showFailPage("连接蓝牙失败"));
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed service discovery or write only disconnects, leaving
            // onConnectionStateChange to report the failure.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }
    }

    /**
     * Handles BluFi-level events: GATT readiness, configuration results, Wi-Fi status and the
     * encrypted custom-data replies.
     */
    private class DeviceConfigCallback extends BlufiCallback {

        @SuppressLint("MissingPermission")
        @Override
        public void onGattPrepared(BlufiClient connection, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic notifyCharacteristic, BluetoothGattCharacteristic writeCharacteristic) {
            // The service and both the notify and write characteristics are needed, and any
            // missing one drops the link; otherwise a 512-byte MTU is requested and the delayed
            // cmd 8001 is scheduled.
            if (service == null) {
                gatt.disconnect();
            } else if (notifyCharacteristic == null) {
                gatt.disconnect();
            } else if (writeCharacteristic == null) {
                gatt.disconnect();
            } else {
                gatt.requestMtu(512);
                sendDeviceInfoRequest();
            }
        }

        @Override
        public void onPostConfigureParams(BlufiClient connection, int code) {
            // Code 0 means only that the parameters were posted; the real result comes through
            // onDeviceStatusResponse.
            if (code != 0) {
                runOnUiThread(() -> showFailPage("发送配置参数失败, code=" + code));
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient connection, int code, BlufiStatusResponse data) {
            // With code 0 but no Wi-Fi reported, nothing happens and the countdown decides; a
            // connection marks the second step, then addType 1 goes on to family binding and
            // addType 2 closes the earlier setup screens and this one.
            if (code == 0) {
                if (data.isStaConnectWifi()) {
                    runOnUiThread(() -> {
                        imageInitDevice.setImageResource(R.drawable.ic_tuya_ok);
                        viewInitDevice.setBackgroundColor(ContextCompat.getColor(AirConditionControllerConnectNetworkActivity.this, R.color.color_0B84FF));
                        if (addType == 1) {
                            bindDeviceToFamily();
                        } else if (addType == 2) {
                            ActivityStack.finishActivity(AirConditionControllerSelectDeviceActivity.class.getName());
                            ActivityStack.finishActivity(AirConditionControllerSetNetworkActivity.class.getName());
                            finish();
                            ToastUtil.showToast(AirConditionControllerConnectNetworkActivity.this, "修改成功");
                        }
                    });
                }
            } else {
                runOnUiThread(() -> showFailPage("设备状态响应错误, code=" + code));
            }
        }

        @Override
        public void onPostCustomDataResult(BlufiClient connection, int code, byte[] data) {
            // Only send failures are reported; a successful send waits for onReceiveCustomData.
            if (code != 0) {
                runOnUiThread(() -> showFailPage("发送数据到设备错误, code=" + code));
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient connection, int code, byte[] data) {
            if (code == 0) {
                // An empty or null decryption result counts as an error reply: the raw bytes are
                // hex-encoded and matched against four codes, and any other value is reported as
                // unknown.
                String content = AesUtils.decrypt(HexUtils.bytesToHex(data));

                if (TextUtils.isEmpty(content)) {
                    String info;
                    String hex = HexUtils.bytesToHex(data);
                    switch (hex) {
                        case "64":
                            info = "密文长度不对";
                            break;
                        case "65":
                            info = "密文异常，无法解密";
                            break;
                        case "66":
                            info = "JSON 格式不正确";
                            break;
                        case "67":
                            info = "参数异常";
                            break;
                        default:
                            info = "未知错误";
                    }
                    runOnUiThread(() -> showFailPage(info + ", code=" + code));
                } else {
                    // A decrypted reply goes to handleDeviceResponse on the main thread.
                    runOnUiThread(() -> handleDeviceResponse(content));
                }
            } else {
                runOnUiThread(() -> showFailPage("接收设备数据错误, code=" + code));
            }
        }

        @Override
        public void onError(BlufiClient connection, int code) {
            // Only code -4000 is handled, by closing the client and failing the attempt; other
            // error codes are ignored here.
            if (code == -4000) {
                connection.close();
                connected = false;
                runOnUiThread(() -> showFailPage("设备配置网络失败"));
            }
        }
    }

    /**
     * Holds the activity weakly, so a message that arrives after the activity is gone is dropped
     * instead of keeping it alive.
     */
    private static class ConnectNetworkHandler extends Handler {

        private WeakReference<AirConditionControllerConnectNetworkActivity> activityRef;

        public ConnectNetworkHandler(AirConditionControllerConnectNetworkActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AirConditionControllerConnectNetworkActivity activity = activityRef.get();
            if (activity != null) {
                // Any open dialog is dismissed before the reply is examined.
                if (activity.dialog != null) {
                    activity.dialog.dismissDialog();
                }
                if (msg.what == 1001) {
                    try {
                        // Status 1 finishes the earlier setup screens and this one with a success
                        // toast; any other status shows the server's msg text on the fail page,
                        // and an unparseable obj is only logged.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String status = json.optString("status");
                        String error = json.optString("msg");
                        if ("1".equals(status)) {
                            ActivityStack.finishActivity(AirConditionControllerResetActivity.class.getName());
                            ActivityStack.finishActivity(AirConditionControllerSelectDeviceActivity.class.getName());
                            ActivityStack.finishActivity(AirConditionControllerSetNetworkActivity.class.getName());
                            activity.imageInitDevice.setImageResource(R.drawable.ic_tuya_ok);
                            ToastUtil.showToast(activity, activity.getString(R.string.wifi_infrared_2_add_success));
                            activity.finish();
                        } else {
                            activity.showFailPage(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
