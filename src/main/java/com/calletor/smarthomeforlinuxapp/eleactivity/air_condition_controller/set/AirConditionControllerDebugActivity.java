/*
 * Connects over Bluetooth LE to the device passed in the intent, using a BlufiClient, and shows
 * its details on a debug screen. Once GATT is ready, a 3-second timer posts an AES-encrypted JSON
 * query, and the encrypted reply is decoded back into the info views. Two cards open confirm
 * dialogs: one asks the client for Wi-Fi status, the other posts an encrypted command. Callback
 * threads and the main thread share the volatile connected flag. Every failure ends in
 * showErrorAndFinish, which disposes the timer, closes the client and finishes; onDestroy releases
 * the same two resources.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.ConfirmDialog2;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.AesUtils;
import com.calletor.smarthomeforlinuxapp.unit.HexUtils;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.response.BlufiStatusResponse;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备调试页面
 */
public class AirConditionControllerDebugActivity extends BaseActivity {

    private Unbinder unbinder;
    private BluetoothDevice bluetoothDevice;
    private BlufiClient bleConnection;
    private CompositeDisposable disposables;
    /**
     * Written by GattStateCallback and DeviceConnectionListener off the main thread, and read on
     * the main thread by the timer consumer and the dialog buttons; volatile makes those writes
     * visible there.
     */
    private volatile boolean connected;

    //标题
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    //设备信息
    @BindView(R.id.tv_equipment_number)
    TextView tvEquipmentNumber; //设备id
    @BindView(R.id.tv_firmware_version_number)
    TextView tvFirmwareVersionNumber;
    @BindView(R.id.tv_family_id)
    TextView tvFamilyId;
    @BindView(R.id.tv_sola_server)
    TextView tvSolaServer;
    //设备调试
    @BindView(R.id.layout_wifi_info)
    CardView layoutWifiInfo;
    @BindView(R.id.layout_reboot_device)
    CardView layoutRebootDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_debug);
        unbinder = ButterKnife.bind(this);
        // The device must be read before connectDevice uses it, and initTitle must create
        // disposables before any timer is added to it.
        readDeviceFromIntent();
        initTitle();
        initListeners();
        connectDevice();
    }

    /**
     * 获取Intent中携带的数据
     */
    private void readDeviceFromIntent() {
        bluetoothDevice = getIntent().getParcelableExtra("BluetoothDevice");
    }

    private void initTitle() {
        toolbarTitle.setText("设备调试");
        disposables = new CompositeDisposable();
    }

    private void initListeners() {
        //返回
        toolbar.setNavigationOnClickListener(view -> finish());
        //WiFi信息
        setWifiInfoClickListener();
        //重启设备
        setRebootClickListener();
    }

    /**
     * 获取WiFi信息点击事件
     */
    private void setWifiInfoClickListener(){
        layoutWifiInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示对话框
                showWifiInfoDialog();
            }
        });
    }

    /**
     * 重启设备点击事件
     */
    private void setRebootClickListener(){
        layoutRebootDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示对话框
                showRebootDialog();
            }
        });
    }

    /**
     * 连接设备
     */
    private void connectDevice() {
        // Releases any earlier connection first, so that at most one BlufiClient instance is ever held.
        if (bleConnection != null) {
            bleConnection.close();
            bleConnection = null;
        }
        // The client is built on the application context rather than the activity, and both
        // callbacks are attached before connect() so no early event is missed.
        bleConnection = new BlufiClient(getApplicationContext(), bluetoothDevice);
        bleConnection.setGattCallback(new GattStateCallback());
        bleConnection.setBlufiCallback(new DeviceConnectionListener());
        // Writes that get no answer within 5000 ms, that is 5 seconds, time out.
        bleConnection.setGattWriteTimeout(5000L);
        bleConnection.connect();
    }

    /**
     * 延时查询设备状态
     */
    private void scheduleStatusQuery() {
        // A one-shot timer that fires once, 3 s after GATT is ready, with its consumer running on
        // the main thread; keeping it in disposables lets showErrorAndFinish or onDestroy cancel a
        // query still pending.
        Disposable d = Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // If the link dropped during the 3 s, nothing is sent and no retry is
                        // scheduled.
                        if (connected) {
                            try {
                                //查询固件版本
                                JSONObject json = new JSONObject();
                                json.put("cmd", "8001");
                                // The JSON text is encrypted to a hex string, then turned into raw
                                // bytes; onReceiveCustomData reverses this with bytesToHex and
                                // decrypt.
                                String content = AesUtils.encrypt(json.toString());
                                bleConnection.postCustomData(HexUtils.hexToBytes(content));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        disposables.add(d);
    }

    /**
     * 解析设备硬件特征
     */
    private void parseDeviceStatus(String content) {
        // Keeps the text only up to and including the first '}'. For example, with a 16-character
        // reply {"cmd":"8001"} followed by two trailing bytes, temp is the 13 characters before
        // the brace, and substring(0, 14) keeps the brace. If there is no '}', temp is the whole
        // string and Math.min keeps the full length.
        String temp = content.split("\\}")[0];
        content = content.substring(0, Math.min(temp.length() + 1, content.length()));
        try {
            JSONObject json = new JSONObject(content);
            String cmd = json.optString("cmd");
            // Only replies whose cmd is "8001" update the views; any other cmd is parsed and
            // ignored.
            if ("8001".equals(cmd)) {
                int firmver = json.optInt("firmver");
                String devid = json.optString("devid");
                String familyid = json.optString("familyid");
                // This local string is the device's own report and shadows the volatile field;
                // only "1" shows the connected label.
                String connected = json.optString("connected");
                tvEquipmentNumber.setText(devid);//设备id
                tvFirmwareVersionNumber.setText(String.format(Locale.CHINA, "%d", firmver));//固件号
                tvFamilyId.setText(familyid);
                if ("1".equals(connected)) {
                    tvSolaServer.setText(getString(R.string.connected));
                } else {
                    tvSolaServer.setText(getString(R.string.not_connected));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles BlufiClient events. Work that touches views is posted with runOnUiThread, and every
     * send or receive failure ends the screen.
     */
    private class DeviceConnectionListener extends BlufiCallback {

        //服务与特征就绪
        @SuppressLint("MissingPermission")
        @Override
        public void onGattPrepared(BlufiClient connection, BluetoothGatt gatt, BluetoothGattService service,
                                    BluetoothGattCharacteristic readCharacteristic, BluetoothGattCharacteristic writeCharacteristic) {
            // Missing the service, the read characteristic or the write characteristic disconnects
            // the link, and no query is scheduled.
            if (service == null) {
                gatt.disconnect();
            }
            else if (readCharacteristic == null) {
                gatt.disconnect();
            }
            else if (writeCharacteristic == null) {
                gatt.disconnect();
            }
            else {
                // Asks for a 512-byte MTU. The first query is not sent here but only after the
                // 3-second timer fires.
                gatt.requestMtu(512);
                //查询设备状态
                scheduleStatusQuery();
            }
        }

        //发送配置参数结果
        @Override
        public void onPostConfigureParams(BlufiClient connection, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                runOnUiThread(() -> showErrorAndFinish("发送配置参数失败, code=" + status));
            }
        }

        //发送数据结果
        @Override
        public void onPostCustomDataResult(BlufiClient connection, int status, byte[] data) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                runOnUiThread(() -> showErrorAndFinish("发送数据到设备错误, code=" + status));
            }
        }

        //接收设备数据
        @Override
        public void onReceiveCustomData(BlufiClient connection, int status, byte[] data) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // An empty decrypt result means the payload was not valid ciphertext, so the raw
                // hex is matched against four error codes. For example, the single byte 0x64 gives
                // "64" and the message about ciphertext length; anything unmatched reports an
                // unknown error.
                String content = AesUtils.decrypt(HexUtils.bytesToHex(data));
                if (TextUtils.isEmpty(content)) {
                    String msg = "";
                    switch (HexUtils.bytesToHex(data)) {
                        case "64":
                            msg = "密文长度不对";
                            break;
                        case "65":
                            msg = "密文异常，无法解密";
                            break;
                        case "66":
                            msg = "JSON 格式不正确";
                            break;
                        case "67":
                            msg = "参数异常";
                            break;
                        default:
                            msg = "未知错误";
                            break;
                    }
                    // Copied into a variable that is never reassigned, because the lambda can
                    // capture only effectively final locals and msg is reassigned in the switch.
                    String finalMsg = msg;
                    runOnUiThread(() -> showErrorAndFinish(finalMsg + ", code=" + status));
                } else {
                    runOnUiThread(() -> parseDeviceStatus(content));
                }
            }
            else {
                runOnUiThread(() -> showErrorAndFinish("接收设备数据错误, code=" + status));
            }
        }

        //错误回调
        @Override
        public void onError(BlufiClient connection, int error) {
            // Only error -4000 closes the connection and ends the screen; every other error code
            // is ignored.
            if (error == -4000) {
                connection.close();
                connected = false;
                runOnUiThread(() -> showErrorAndFinish("设备配置网络失败"));
            }
        }

        //WiFi信息回调
        @Override
        public void onDeviceStatusResponse(BlufiClient connection, int status, BlufiStatusResponse info) {
            // Answers the Wi-Fi request made from showWifiInfoDialog; a non-success status shows
            // nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                runOnUiThread(() -> {
                    new ConfirmDialog2(AirConditionControllerDebugActivity.this)
                            .builder()
                            .setTitle("WIFI信息")
                            .setMsg(info.generateValidInfo())
                            .show();
                });
            }
        }

    }

    private class GattStateCallback extends BluetoothGattCallback {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // With a success status, connecting sets the flag and disconnecting closes the GATT
            // and finishes. Any other status does the same close and finish whatever newState is,
            // and states such as connecting are ignored.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        connected = true;
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        connected = false;
                        runOnUiThread(() -> showErrorAndFinish("连接蓝牙失败"));
                        break;
                }
            }
            else {
                gatt.close();
                connected = false;
                runOnUiThread(() -> showErrorAndFinish("连接蓝牙失败"));
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A discovery or write failure only disconnects here; it neither closes the client nor
            // finishes the screen.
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
     * 显示错误并结束
     */
    private void showErrorAndFinish(String error) {
        // Must run on the main thread, since it shows a toast and finishes; callbacks reach it
        // through runOnUiThread. The null check skips a second close if it is called twice, and
        // disposing an already disposed CompositeDisposable has no effect.
        if (disposables != null) {
            disposables.dispose();
        }
        if (bleConnection != null) {
            bleConnection.close();
            bleConnection = null;
        }
        ToastUtil.show(this, error + "，请点击重试");
        finish();
    }

    /**
     * The confirm button acts only while connected, and otherwise does nothing; the answer arrives
     * asynchronously in onDeviceStatusResponse.
     */
    private void showWifiInfoDialog() {
        ConfirmDialog2 dialog = new ConfirmDialog2(this).builder()
                .setTitle("温馨提示")
                .setMsg("确定要获取WIFI信息吗？")
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (connected) {
                            bleConnection.requestDeviceStatus();
                        }
                    }
                });
        dialog.show();
    }

    private void showRebootDialog() {
        ConfirmDialog2 dialog = new ConfirmDialog2(this).builder()
                .setTitle("温馨提示")
                .setMsg("确定要重启设备吗？")
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //发送重启设备指令
                        sendRebootCommand();
                    }
                });
        dialog.show();
    }

    /**
     * 发送重启设备命令
     */
    private void sendRebootCommand(){
        // Posts the encrypted command only while connected. The toast appears right after posting,
        // before onPostCustomDataResult reports the outcome of the write.
        if (connected) {
            String content = null;
            try {
                JSONObject json = new JSONObject();
                json.put("cmd", "4002");
                content = AesUtils.encrypt(json.toString());
                bleConnection.postCustomData(HexUtils.hexToBytes(content));
                ToastUtil.show(this, "重启成功");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the same resources as showErrorAndFinish; both null checks let this run safely
        // after that method has already cleared them.
        if (disposables != null) {
            disposables.dispose();
        }
        if (bleConnection != null) {
            bleConnection.close();
            bleConnection = null;
        }
    }
}
