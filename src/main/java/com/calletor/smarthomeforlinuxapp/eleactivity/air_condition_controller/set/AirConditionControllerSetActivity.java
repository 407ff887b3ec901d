/*
 * Settings screen for one air-conditioner controller, built from the Electric passed in the
 * launching Intent under "ELECTRIC_BEAN". Rename, list refresh and delete each hand a command
 * string and a Message tagged 0x100, 0x200 or 0x300 to sendDatatoServer. ActivityHandler later
 * routes the JSON reply in msg.obj by that tag to the matching handle method, which posts an
 * EventBus event when status is "1". Modify-WiFi and debugging need a BluetoothDevice. If none is
 * cached, the tap stores pendingAction and runs permission, location and Bluetooth checks that can
 * leave for system screens and resume in onActivityResult, then a four-second LE scan picks the
 * device and opens the pending screen.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.set;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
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
import com.calletor.smarthomeforlinuxapp.dialog.edit.NameEditDialog;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.AirConditionControllerMarker;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.ControllerNameHolder;
import com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.add.AirConditionControllerSetNetworkActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AirConditionControllerSetActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.layout_electric_name)
    LinearLayout layoutElectricName;
    @BindView(R.id.tv_electric_name)
    TextView tvElectricName;
    @BindView(R.id.layout_journal)
    LinearLayout layoutJournal;
    @BindView(R.id.layout_net_info)
    LinearLayout layoutNetInfo;
    @BindView(R.id.layout_modify_wifi_set)
    LinearLayout layoutModifyWifiSet;
    @BindView(R.id.layout_device_info)
    LinearLayout layoutDeviceInfo;
    @BindView(R.id.layout_retrieve_air_condition)
    LinearLayout layoutRetrieveAirCondition;
    @BindView(R.id.layout_firmware_update)
    LinearLayout layoutFirmwareUpdate;
    @BindView(R.id.layout_delete_device)
    CardView layoutDeleteDevice;
    @BindView(R.id.layout_equipment_debugging)
    LinearLayout layoutEquipmentDebugging;

    /**
     * Read from the Intent in onCreate and used by every command and child screen; the Intent must
     * carry it, since initData calls it with no null check.
     */
    private Electric electric;
    /**
     * Built on the main thread in initData, so its messages and the view updates in the result
     * handlers run on the UI thread; each Message's what field picks the result handler.
     */
    private Handler handler;
    private Unbinder unbinder;

    /**
     * Holds the scan timer subscription so onDestroy can cancel it before it fires on a destroyed
     * screen.
     */
    private CompositeDisposable disposables;

    // 蓝牙相关
    private BluetoothDevice bluetoothDevice;

    /**
     * Snapshot of scanResults taken when the timer fires; the device match loop walks this list.
     */
    private List<ScanResult> scanResultList;
    /**
     * Keyed by device address, so repeated advertisements from one device during a scan keep a
     * single latest entry; cleared at each scan start.
     */
    private Map<String, ScanResult> scanResults;

    // 标记待执行的蓝牙操作
    private int pendingAction = 0; // 0:无操作, 1:跳转配网, 2:跳转调试

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_set);
        // Binding must come before initData, which writes into toolbarTitle and tvElectricName.
        unbinder = ButterKnife.bind(this);
        // Must run before initData and setupListeners, both of which read electric.
        readElectricFromIntent();
        initData();
        setupListeners();
    }

    private void readElectricFromIntent() {
        Intent intent = getIntent();
        electric = (Electric) intent.getSerializableExtra("ELECTRIC_BEAN");
    }

    private void initData() {
        handler = new ActivityHandler(this);

        toolbarTitle.setText("设置");
        tvElectricName.setText(electric.getElectricName());

        disposables = new CompositeDisposable();
        scanResultList = new ArrayList<>();
        scanResults = new HashMap<>();
    }

    private void setupListeners() {
        // 返回按钮
        toolbar.setNavigationOnClickListener(v -> finish());

        // 设备名称编辑
        setupElectricNameListener();
        // 历史日志
        setupJournalListener();
        // 网络信息
        setupNetInfoListener();
        // 修改WiFi
        setupModifyWifiListener();
        // 设备详情
        setupDeviceInfoListener();
        // 重新获取空调列表
        setupRetrieveListener();
        // 固件升级
        setupFirmwareUpdateListener();
        // 设备调试
        setupDebugListener();
        // 删除设备
        setupDeleteListener();
    }

    private void setupElectricNameListener() {
        layoutElectricName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current name as its starting text.
                NameEditDialog nameEditDialog = new NameEditDialog(AirConditionControllerSetActivity.this, electric.getElectricName());
                nameEditDialog.setOnNameConfirmListener(new NameEditDialog.OnNameConfirmListener() {
                    @Override
                    public void onNameConfirm(String name) {
                        // The Message is built before sending and carries the requested name in
                        // its Bundle, because handleRenameResult applies that name locally only
                        // after the reply reports success.
                        Message msg = handler.obtainMessage();
                        msg.what = 0x100;
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        msg.setData(bundle);
                        // The name is URI-encoded so spaces or ampersands cannot split the query,
                        // e.g. "Living room" becomes Living%20room; port is always 0, and only
                        // this command ends with CRLF.
                        sendDatatoServer("editEleName?eid=" + electric.getElectricId() + "&name=" + Uri.encode(name)
                                + "&port=" + 0 + "&devId=" + electric.getEleDevid() + "\r\n", msg);
                    }
                });
                nameEditDialog.show();
            }
        });
    }

    private void setupJournalListener() {
        layoutJournal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AirConditionControllerSetActivity.this, AirConditionControllerLogActivity.class);
                // Copies every extra of this screen's own launch Intent, so the log screen gets
                // whatever the caller passed, not just ELECTRIC_BEAN.
                intent.putExtras(AirConditionControllerSetActivity.this.getIntent());
                startActivity(intent);
            }
        });
    }

    private void setupNetInfoListener() {
        layoutNetInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AirConditionControllerSetActivity.this, AirConditionControllerNetInfoActivity.class);
                intent.putExtra("ELECTRIC_BEAN", electric);
                startActivity(intent);
            }
        });
    }

    private void setupModifyWifiListener() {
        layoutModifyWifiSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device found by an earlier scan is reused, so only the first tap scans.
                if (bluetoothDevice == null) {
                    // 没有查询到蓝牙设备，标记待执行操作，请求蓝牙权限
                    pendingAction = 1;
                    // Set before the asynchronous chain starts so the scan timer later knows which
                    // screen to open.
                    requestBluetoothPermissions();
                } else {
                    // 已有蓝牙设备直接跳转
                    Intent intent = new Intent(AirConditionControllerSetActivity.this, AirConditionControllerSetNetworkActivity.class);
                    intent.putExtra("BluetoothDevice", bluetoothDevice);
                    intent.putExtra("airConditionControllerConnectNetwork", 2); // 修改wifi
                    startActivity(intent);
                }
            }
        });
    }

    private void setupDeviceInfoListener() {
        layoutDeviceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AirConditionControllerSetActivity.this, AirConditionControllerDeviceInfoActivity.class);
                intent.putExtra("ELECTRIC_BEAN", electric);
                startActivity(intent);
            }
        });
    }

    private void setupRetrieveListener() {
        layoutRetrieveAirCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog2(AirConditionControllerSetActivity.this).builder()
                        .setTitle("温馨提示")
                        .setMsg("确定要重新获取空调列表吗？")
                        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 取消操作
                            }
                        })
                        .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tag 0x200 routes the reply to handleRetrieveResult; unlike
                                // rename, this command has no trailing CRLF.
                                Message message = handler.obtainMessage();
                                message.what = 0x200;
                                sendDatatoServer("airConAfresh?eid=" + electric.getElectricId()
                                        + "&devId=" + electric.getEleDevid(), message);
                            }
                        })
                        .show();
            }
        });
    }

    private void setupFirmwareUpdateListener() {
        layoutFirmwareUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AirConditionControllerSetActivity.this, AirConditionControllerFirmwareUpdateActivity.class);
                intent.putExtra("ELECTRIC_BEAN", electric);
                startActivity(intent);
            }
        });
    }

    private void setupDebugListener() {
        layoutEquipmentDebugging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bluetoothDevice == null) {
                    // 没有查询到蓝牙设备，标记待执行操作，请求蓝牙权限
                    pendingAction = 2;
                    requestBluetoothPermissions();
                } else {
                    // 已有蓝牙设备直接跳转
                    Intent intent = new Intent(AirConditionControllerSetActivity.this, AirConditionControllerDebugActivity.class);
                    intent.putExtra("BluetoothDevice", bluetoothDevice);
                    startActivity(intent);
                }
            }
        });
    }

    private void setupDeleteListener() {
        layoutDeleteDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog2(AirConditionControllerSetActivity.this).builder()
                        .setTitle("温馨提示")
                        .setMsg("确定要删除吗？")
                        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 取消操作
                            }
                        })
                        .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tag 0x300 routes the reply to handleDeleteResult, which closes
                                // this screen on success.
                                Message message = handler.obtainMessage();
                                message.what = 0x300;
                                sendDatatoServer("delAirCon?eid=" + electric.getElectricId()
                                        + "&devId=" + electric.getEleDevid(), message);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Reads the JSON reply from msg.obj and the requested name from the Message's Bundle. Only
     * status "1" stores the name, refreshes the label and posts the updated Electric on EventBus;
     * the server's msg is shown as a toast on success or failure. A reply that is not valid JSON
     * is only logged, with no toast.
     */
    private void handleRenameResult(Message message) {
        try {
            String strJson = message.obj.toString();
            String name = message.getData().getString("name");

            JSONObject jsonObject = new JSONObject(strJson);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");

            // Any status other than "1", including a missing one, leaves the name unchanged.
            if ("1".equals(status)) {
                electric.setElectricName(name);
                tvElectricName.setText(electric.getElectricName());
                EventBus.getDefault().post(electric);
            }
            ToastUtil.show(this, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 处理重新获取空调列表结果
    private void handleRetrieveResult(Message message) {
        try {
            String strJson = message.obj.toString();
            JSONObject jsonObject = new JSONObject(strJson);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");
            if ("1".equals(status)) {
                AirConditionControllerMarker airConditionControllerMarker = new AirConditionControllerMarker();
                EventBus.getDefault().post(airConditionControllerMarker);
            }
            ToastUtil.show(this, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 处理删除设备结果
    private void handleDeleteResult(Message message) {
        try {
            String strJson = message.obj.toString();
            JSONObject jsonObject = new JSONObject(strJson);
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");

            if ("1".equals(status)) {
                ControllerNameHolder controllerNameHolder = new ControllerNameHolder();
                controllerNameHolder.setName(electric.getMasterDeviceId());
                EventBus.getDefault().post(controllerNameHolder);
                finish();
            }
            ToastUtil.show(this, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the scan chain. On Android 12 (API 31) and later, scanning and reading device
     * names also need BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier versions ask only for fine
     * location.
     */
    private void requestBluetoothPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }

        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single Boolean here, true only when every listed permission is
        // granted.
        rxPermissions.request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 权限通过，检查定位是否开启
                            checkLocationEnabled();
                        } else {
                            // 权限被拒绝，需要跳转到权限设置
                            new ConfirmDialog2(AirConditionControllerSetActivity.this).builder()
                                    .setTitle(getString(R.string.point_out))
                                    .setMsg("读取网络信息需要位置权限，是否去设置")
                                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton(getString(R.string.set), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse("package:" + getPackageName()));
                                            // Request code 32 makes onActivityResult ask for the
                                            // permissions again on return, restarting the chain;
                                            // Cancel ends the chain with pendingAction left as
                                            // set.
                                            startActivityForResult(intent, 32);
                                        }
                                    })
                                    .show();
                        }
                    }
                });
    }

    // 检测定位是否开启
    private void checkLocationEnabled() {
        // Only above API 28 must the GPS provider be on; older versions skip straight to the
        // Bluetooth check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // 未开启定位，显示dialog
                new ConfirmDialog2(this).builder()
                        .setTitle(getString(R.string.point_out))
                        .setMsg("读取网络信息需要开启GPS定位，是否去设置")
                        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton(getString(R.string.set), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Code 16 re-runs this check on return rather than assuming
                                // location was turned on.
                                startActivityForResult(
                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                        16);
                            }
                        })
                        .show();
                // The chain stops here and resumes only through onActivityResult.
                return;
            }
        }

        // 检测蓝牙是否开启
        checkBluetoothEnabled();
    }

    // 检测蓝牙是否开启
    @SuppressLint("MissingPermission")
    private void checkBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.show(this, "该设备不支持蓝牙功能");
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            // 蓝牙未开启，请求用户开启
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Code 48 resumes in onActivityResult, which scans only if the user accepted.
            startActivityForResult(intent, 48);
            return;
        }

        // 权限和蓝牙都就绪，开始扫描
        startBluetoothScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32) {
            // 从权限设置页返回，重新请求权限
            requestBluetoothPermissions();
        } else if (requestCode == 16) {
            // 从定位设置页返回，检测定位是否已开启
            checkLocationEnabled();
        } else if (requestCode == 48) {
            // 从蓝牙开启请求返回
            if (resultCode == 0) {
                // resultCode 0 is Activity.RESULT_CANCELED, meaning the user declined to turn
                // Bluetooth on.
                ToastUtil.show(this, "打开蓝牙失败");
            } else {
                // 蓝牙已成功开启，开始扫描
                startBluetoothScan();
            }
        }
    }

    // 开始蓝牙扫描
    @SuppressLint("MissingPermission")
    private void startBluetoothScan() {
        ToastUtil.show(this, "搜索蓝牙");
        // Drops devices from an earlier scan so a retry matches only devices advertising now.
        scanResults.clear();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        // A null filter list reports every device; scanCallback narrows them to names starting
        // with "SL". Low-latency mode suits the short four-second window.
        bluetoothLeScanner.startScan(null,
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                scanCallback);

        // 4秒后停止扫描
        Disposable disposable = Observable.timer(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Stopping first keeps scanCallback from adding entries while the map is
                        // copied below.
                        stopBluetoothScan();
                        // Three devices each seen ten times yield three entries, one per address.
                        ArrayList<ScanResult> list = new ArrayList<>(scanResults.values());
                        scanResultList.clear();
                        scanResultList.addAll(list);

                        // 查找目标设备
                        String targetName = "SLV1_" + electric.getMasterDeviceId();
                        // The target name is "SLV1_" plus the controller's master device id. The
                        // first exact match is kept in bluetoothDevice and reused by later taps.
                        for (ScanResult sr : scanResultList) {
                            BluetoothDevice device = sr.getDevice();
                            if (device.getName().equals(targetName)) {
                                bluetoothDevice = device;
                                break;
                            }
                        }

                        // With no match nothing opens, and the next tap on either item sets
                        // pendingAction again and rescans.
                        if (bluetoothDevice == null) {
                            ToastUtil.show(AirConditionControllerSetActivity.this, "没有匹配到当前设备蓝牙，请点击重试");
                        } else {
                            // 根据待执行操作跳转
                            if (pendingAction == 1) {
                                // 跳转到网络配置页
                                Intent intent = new Intent(AirConditionControllerSetActivity.this,
                                        AirConditionControllerSetNetworkActivity.class);
                                intent.putExtra("BluetoothDevice", bluetoothDevice);
                                intent.putExtra("airConditionControllerConnectNetwork", 2);
                                startActivity(intent);
                            } else if (pendingAction == 2) {
                                // 跳转到调试页
                                Intent intent = new Intent(AirConditionControllerSetActivity.this,
                                        AirConditionControllerDebugActivity.class);
                                intent.putExtra("BluetoothDevice", bluetoothDevice);
                                startActivity(intent);
                            }
                        }
                    }
                });
        // Registered so onDestroy disposes the timer and no navigation runs after the screen is
        // gone.
        disposables.add(disposable);
    }

    // 停止蓝牙扫描
    @SuppressLint("MissingPermission")
    private void stopBluetoothScan() {
        // The null checks let onDestroy call this whether or not a Bluetooth adapter or LE scanner
        // is available.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * A single final instance shared by start and stop, since stopScan must receive the same
     * callback that startScan registered. Called for each advertisement and keeps only devices
     * whose name is non-null and starts with "SL".
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            String name = result.getDevice().getName();
            if (name != null && name.startsWith("SL")) {
                scanResults.put(result.getDevice().getAddress(), result);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan that may still be running, because disposing the timer below also cancels
        // the step that would have stopped it.
        stopBluetoothScan();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a
     * destroyed screen alive; a reply arriving after the activity is collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<AirConditionControllerSetActivity> activityRef;

        public ActivityHandler(AirConditionControllerSetActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AirConditionControllerSetActivity activity = activityRef.get();
            if (activity == null) return;

            // Dismisses the inherited dialog, if present, on every message whatever its tag.
            if (activity.dialog != null) {
                activity.dialog.dismissDialog();
            }

            // These tags match the ones set by the rename, refresh and delete handlers; any other
            // tag is ignored.
            if (msg.what == 0x100) {
                // 设备重命名
                activity.handleRenameResult(msg);
            } else if (msg.what == 0x200) {
                // 重新获取空调列表
                activity.handleRetrieveResult(msg);
            } else if (msg.what == 0x300) {
                // 删除设备
                activity.handleDeleteResult(msg);
            }
        }
    }
}
