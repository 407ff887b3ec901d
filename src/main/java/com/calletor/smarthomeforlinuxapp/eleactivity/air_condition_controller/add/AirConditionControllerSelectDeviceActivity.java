/*
 * Finds the controller over Bluetooth LE. Scanning starts as soon as the screen opens, and again
 * each time the search text is tapped, but only once location permission (plus scan and connect
 * permission on Android 12 and up) is granted. While a 4-second scan runs, scanCallback stores
 * every device whose name starts with "SL" in scanResults. When the timer fires on the main thread
 * it stops the scan and shows the stored results in the list. Tapping a row opens the network
 * settings screen with the chosen device, add mode 1 and the extras this screen was started with.
 * onDestroy stops any running scan and cancels the timer.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller.add;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.air_condition_controller.AirConditionControllerBluetoothListAdapter;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 添加空调控制器第二步：扫描4秒附近名称以 "SL" 开头的蓝牙设备，用户选中一台后进入网络设置页面。
 */
public class AirConditionControllerSelectDeviceActivity extends BaseActivity {

    private TextView tvSearch;
    private AirConditionControllerBluetoothListAdapter listAdapter;
    /**
     * Holds the stop timer so onDestroy can cancel it before it updates views of a destroyed
     * screen.
     */
    private CompositeDisposable disposables;
    /**
     * Keyed by device address, so repeated advertisements from one device replace its entry
     * instead of adding a row. LinkedHashMap keeps first-seen order: reports A, B, A give the list
     * A (latest result), B.
     */
    private final Map<String, ScanResult> scanResults = new LinkedHashMap<>();
    /**
     * True from the start of a scan until stopBluetoothScan. It blocks a second scan and a second
     * timer.
     */
    private boolean scanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_controller_select_device);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        RecyclerView rvDevice = (RecyclerView) findViewById(R.id.rv_device);
        toolbarTitle.setText(getString(R.string.air_condition_controller_select_device));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        disposables = new CompositeDisposable();
        listAdapter = new AirConditionControllerBluetoothListAdapter(R.layout.item_air_condition_controller_bluetooth);
        rvDevice.setLayoutManager(new LinearLayoutManager(this));
        rvDevice.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter data, which is filled only when the timer fires;
                // during a scan the list is empty.
                ScanResult result = listAdapter.getData().get(position);
                Intent intent = new Intent(AirConditionControllerSelectDeviceActivity.this,
                        AirConditionControllerSetNetworkActivity.class);
                intent.putExtras(getIntent());
                // BluetoothDevice is Parcelable, so it travels in the intent as is.
                intent.putExtra("BluetoothDevice", result.getDevice());
                intent.putExtra("airConditionControllerConnectNetwork", 1); // 添加设备
                startActivity(intent);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBluetoothPermissions();
            }
        });
        // The scan starts right away when the screen opens, without a tap.
        requestBluetoothPermissions();
    }

    private void requestBluetoothPermissions() {
        String[] permissions;
        // From Android 12 (S), BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions; fine
        // location is asked for on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // RxPermissions emits true here only if every requested permission was granted.
        new RxPermissions(this).request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                // On denial, scanning stays false, so tapping the search text asks again.
                if (granted) {
                    startBluetoothScan();
                } else {
                    ToastUtil.show(AirConditionControllerSelectDeviceActivity.this,
                            getString(R.string.reject_permission_request));
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void startBluetoothScan() {
        // Tapping search while a scan is running does nothing.
        if (scanning) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If Bluetooth is missing, off or has no LE scanner, a toast is shown and scanning stays
        // false, so a later tap can retry.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()
                || bluetoothAdapter.getBluetoothLeScanner() == null) {
            ToastUtil.show(this, getString(R.string.air_condition_controller_bluetooth_off));
            return;
        }
        scanning = true;
        // Results of an earlier scan are dropped and the list is emptied, so each scan shows only
        // its own devices.
        scanResults.clear();
        listAdapter.setNewData(new ArrayList<ScanResult>());
        tvSearch.setText(getString(R.string.air_condition_controller_searching));
        // Passing null filters delivers every advertisement; the "SL" name check is done in
        // scanCallback.
        bluetoothAdapter.getBluetoothLeScanner().startScan(null,
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                scanCallback);
        // 4秒后停止扫描
        disposables.add(Observable.timer(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Runs once, 4 seconds after the scan started. The list is filled only
                        // here, not live during the scan.
                        stopBluetoothScan();
                        tvSearch.setText(getString(R.string.air_condition_controller_search_again));
                        listAdapter.setNewData(new ArrayList<>(scanResults.values()));
                        // Finding no matching device leaves the list empty and adds a toast.
                        if (scanResults.isEmpty()) {
                            ToastUtil.show(AirConditionControllerSelectDeviceActivity.this,
                                    getString(R.string.air_condition_controller_no_device));
                        }
                    }
                }));
    }

    @SuppressLint("MissingPermission")
    private void stopBluetoothScan() {
        // The flag is cleared even when no adapter or scanner is available, so a new scan can
        // start.
        scanning = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * Called for each advertisement received. Devices without a name, or whose name does not start
     * with "SL", are ignored.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getDevice().getName();
            if (name != null && name.startsWith("SL")) {
                scanResults.put(result.getDevice().getAddress(), result);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is stopped only if one is running. dispose then cancels a pending timer so its
        // callback never runs after destroy.
        if (scanning) {
            stopBluetoothScan();
        }
        disposables.dispose();
    }
}
