/*
 * Coordinates Bluetooth LE connections for bound devices and pairing of new ones, with one
 * connection controller per device uuid. Connect requests become target tasks: tasks that already
 * know their address and device type start at once, and the rest wait in a pending list until a
 * scan of bound devices supplies those values. A scan starts only while no controller is
 * connecting, and a 60-second timeout clears the pending list. At most four devices may be
 * connecting or connected; past that, the least recently active ones are disconnected and the new
 * start is delayed 1500 ms. Controller callbacks update the paired and connected stores, notify
 * config listeners once, and trigger the next scan.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.TargetDeviceBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.sdk.blelib.connect.listener.BluetoothStateListener;
import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleConnectManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile BleConnectManager instance;

    private static final String TAG = "tyble_ConnectManager";

    /**
     * Time and id JSON of the last accepted addConnectTask2 call, used to drop a repeat of the
     * same request within 5 seconds.
     */
    private long lastConnectTime = 0;

    private String lastConnectIdJson = "";

    /**
     * Upper bound on controllers with a device id that are connected or connecting;
     * isReachConnectLimit2 reports the limit reached at four.
     */
    private static final int MAX_CONNECTING_DEVICES = 4;

    /**
     * 60 000 ms, the lifetime of a pending scan before taskTimeoutRunnable gives up on all waiting
     * targets.
     */
    private static final int SCAN_TIMEOUT_MS = 1000 * 60;

    //main looper handler
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fires 60 seconds after scanForTargetDevices posts it and drops every pending target, so
     * devices never seen in the scan are no longer searched for. Tasks already handed to
     * controllers are not affected.
     */
    private Runnable taskTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            L.e(TAG, "taskEffectiveTimeout: ");
            handler.removeCallbacks(taskTimeoutRunnable);
            targetDeviceList.clear();
            DeviceScanner.getInstance().stopScan();
        }
    };

    private BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {
        // Only the transition to enabled triggers a reconnect; turning Bluetooth off is left to
        // the controllers' own disconnect callbacks.
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            L.i(TAG, "onBluetoothStateChanged() called with: openOrClosed = [" + openOrClosed + "]");
            if (openOrClosed) {
                BleConnectManager.this.reconnectAfterBluetoothOpen();
            }
        }
    };

    private ConfigStateListener configListener = new ConfigStateListener() {

        // Status changes go only to the single listener registered for that uuid; events with an
        // empty uuid or no listener are dropped.
        @Override
        public void onConnectStatusChanged(String uuid, String status) {
            if (!TextUtils.isEmpty(uuid)) {
                BleConnectStatusListener listener = BleConnectManager.this.connectStatusListeners.get(uuid);
                if (listener != null) {
                    listener.onConnectStatusChanged(uuid, status);
                }
            }
        }

        // A null device bean is ignored entirely, so neither the stores nor the listeners are
        // touched and no new scan is started. The listener list is removed rather than read, so
        // each pending config listener hears about a result at most once. Scanning is restarted
        // afterwards because a connecting controller blocks scanning and this one has now
        // finished.
        @Override
        public void onConfigSuccess(String uuid, DeviceBean deviceBean) {
            L.i(TAG, "onConfigSuccess() called with: devId = [" + (deviceBean == null ? "null" : deviceBean.getDevId()) +
                    "], uuid = [" + uuid + "], devName = [" + (deviceBean == null ? "null" : deviceBean.getName()) + "]");
            if (deviceBean != null) {
                DeviceScanner.getInstance().onConfigSuccess(uuid);
                DevicePairingStore.setPaired(deviceBean.getDevId(), true);
                List<ITuyaBleConfigListener> configListeners = BleConnectManager.this.pendingConfigListeners.remove(uuid);
                if (configListeners != null && configListeners.size() > 0) {
                    for (ITuyaBleConfigListener listener : configListeners) {
                        listener.onSuccess(deviceBean);
                    }
                }
                DeviceConnectStore.setConnected(deviceBean.getDevId(), true);
                scanForTargetDevices();
            }
        }

        // The error whose code equals ErrorMessages.getCode(206) is not reported to config
        // listeners; the device is queued again as a reconnect target, provided
        // ConnectTaskHelper.canConnect allows it. Any other code marks the device unpaired and
        // disconnected and fails every pending config listener for the uuid. Both paths end in
        // scanForTargetDevices so queued targets can proceed.
        @Override
        public void onError(String devId, String uuid, String devName, boolean isDiscover, String errorCode, String error, Object handle) {
            L.e(TAG, "onError() called with: devId = [" + devId + "], uuid = [" + uuid +
                    "], devName = [" + devName + "], errorCode = [" + errorCode + "], errorMsg = [" + error + "]");
            if (TextUtils.equals(errorCode, ErrorMessages.getCode(206))) {
                BleConnectManager.this.reconnectDevice(devId, isDiscover);
            } else {
                //other errors
                DevicePairingStore.setPaired(devId, false);
                if (!TextUtils.isEmpty(devId)) {
                    DeviceConnectStore.setConnected(devId, false);
                }
                List<ITuyaBleConfigListener> configListeners = BleConnectManager.this.pendingConfigListeners.remove(uuid);
                if (configListeners != null && configListeners.size() > 0) {
                    for (ITuyaBleConfigListener listener : configListeners) {
                        listener.onFail(errorCode, error, handle);
                    }
                }
            }
            scanForTargetDevices();
        }

        // A disconnect fails the pending config listeners with the code and message for 208 and
        // clears the paired and connected flags, then resumes scanning for any queued targets.
        @Override
        public void onDisconnect(String devId, String uuid, String devName, boolean isDiscover) {
            L.e(TAG, "mConfigListener onDisConnect devId " + devId + " isOtaOver:" + isDiscover);

            DevicePairingStore.setPaired(devId, false);
            if (!TextUtils.isEmpty(devId)) {
                DeviceConnectStore.setConnected(devId, false);

            }
            List<ITuyaBleConfigListener> configListeners = BleConnectManager.this.pendingConfigListeners.remove(uuid);
            if (configListeners != null && configListeners.size() > 0) {
                for (ITuyaBleConfigListener listener : configListeners) {
                    listener.onFail(ErrorMessages.getCode(208),
                            ErrorMessages.getMessage(208), null);
                }
            }
            scanForTargetDevices();
        }
    };

    //pending connecting devices
    private List<TargetDeviceBean> targetDeviceList = Collections.synchronizedList(new ArrayList<TargetDeviceBean>());

    //bonding devices controllers
    private Map<String, DeviceConnectController> controllers = new ConcurrentHashMap<String, DeviceConnectController>();
    //uuid -> listener mapping
    private Map<String, List<ITuyaBleConfigListener>> pendingConfigListeners = new ConcurrentHashMap<>();
    //uuid -> status listener mapping
    private Map<String, BleConnectStatusListener> connectStatusListeners = new ConcurrentHashMap<>();


    /**
     * The only way matching runs outside scanForTargetDevices is through this scan listener: each
     * update of the bound-device list re-runs matchScanResults. Updates of the unbound list are
     * ignored here.
     */
    private BleConnectManager() {
        BleManagerWrapper.getInstance().getBluetoothClient().registerBluetoothStateListener(bluetoothStateListener);
        DeviceScanner.getInstance().registerScanListener(new DeviceScanner.ScanResultListener() {
            @Override
            public void onUnbindDeviceListUpdate() {
                //no implements
            }

            @Override
            public void onBindDeviceListUpdate() {
                L.i(TAG, "onBindDeviceListUpdate: ");
                matchScanResults();
            }
        });
    }


    /**
     * Lazily created singleton; the constructor registers listeners, so it must run exactly once,
     * which the second null check inside the lock ensures.
     */
    public static BleConnectManager getInstance() {
        if (instance == null) {
            synchronized (BleConnectManager.class) {
                if (instance == null) {
                    instance = new BleConnectManager();
                }
            }
        }
        return instance;
    }


    /**
     * 更新扫描结果
     */
    private synchronized void matchScanResults() {
        // Synchronized on the manager as well as on the list, because both the scan callback and
        // scanForTargetDevices call it. Each bound scan result is compared by uuid against every
        // pending target. A match takes over the scanned device type and address and becomes
        // scan-based (isDirectly false). Unless the type is one of the two NO_CACHE types, the
        // pair is saved under the uuid as "type#address", so type 3 with address X is stored as
        // "3#X". Matched tasks leave the pending list and go to dispatchTasks once the scan has
        // been stopped.
        List<BLEScanDevBean> configDevBeenList = DeviceScanCache.INSTANCE.mBindDeviceList;
        L.i(TAG, "matchScanResultAndTask() called configDevBeenList= " + configDevBeenList.size());
        if (configDevBeenList.size() == 0) return;
        List<TargetDeviceBean> matchList = new ArrayList<>();
        for (BLEScanDevBean bean : configDevBeenList) {
            L.i(TAG, "mac: " +bean.address);
            synchronized (targetDeviceList) {
                for (TargetDeviceBean task : targetDeviceList) {
                    if (TextUtils.equals(bean.devUuId, task.uuid)) {
                        task.deviceType = bean.deviceType;
                        task.address = bean.address;
                        task.isDirectly = false;
                        if (task.deviceType != BleDeviceType.NO_CACHE_TYPE && task.deviceType != BleDeviceType.NO_CACHE_TYPE_ALT) {
                            DataKV.INSTANCE.saveV(task.uuid, task.deviceType + "#" + task.address);
                        }
                        matchList.add(task);
                    }
                }
            }
        }

        L.i(TAG, "matchScanResultAndTask() called  matchList = " + matchList.size());
        if (!matchList.isEmpty()) {
            DeviceScanner.getInstance().stopScan();
            targetDeviceList.removeAll(matchList);
            dispatchTasks(matchList);
        }
    }


    /**
     * Ids are resolved through the cached device beans, and the controller is found by the bean's
     * uuid. Unknown ids, beans without a product, non-Bluetooth devices and devices without a
     * controller are skipped silently.
     */
    public void disconnectDevices(List<String> idList) {
        for (String id : idList) {
            DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(id);
            if (deviceBean == null || deviceBean.getProductBean() == null || !deviceBean.isBluetooth()) {
                continue;
            }
            DeviceConnectController controller = controllers.get(deviceBean.uuid);
            if (controller == null) {
                continue;
            }
            controller.disconnect();
        }

    }

    /**
     * add device ids for connecting
     */
    public void addConnectTask2(String idJson) {
        // Does nothing while Bluetooth is off, so the time and id used for de-duplication are left
        // unchanged as well.
        L.i(TAG, "addConnectTask() called with: idJson = [" + idJson + "]");
        if (!BluetoothUtils.isBluetoothEnabled()) {
            return;
        }
        //filter repeat connect
        long diff = System.currentTimeMillis() - lastConnectTime;
        // A request is ignored only when all three conditions hold: some controller is connecting,
        // less than 5000 ms have passed, and the JSON string is identical. With no controller
        // connecting, the same request is always accepted.
        if (isInConfig() && diff < 5000 && TextUtils.equals(lastConnectIdJson, idJson)) {
            L.e(TAG, "addConnectTask: repeat task, ignore !");
            return;
        }
        lastConnectTime = System.currentTimeMillis();
        lastConnectIdJson = idJson;
        // Every id becomes a NORMAL-level builder with direct connect, so these devices take the
        // direct target path in startConnectTasks.
        List<String> idList = JSONArray.parseArray(idJson, String.class);
        List<BleConnectBuilder> builders = new ArrayList<>(idList.size());
        for (String id : idList) {
            builders.add(new BleConnectBuilder().setDevId(id).setLevel(BleConnectBuilder.Level.NORMAL).setDirectConnect(true));
        }
        startConnectTasks(builders);
    }

    /**
     * Each call replaces the previous batch: pending targets and the scan timeout are cleared
     * before Bluetooth is checked, so a call made with Bluetooth off still drops earlier pending
     * tasks. Devices rejected by ConnectTaskHelper.canConnect are skipped, as are those whose
     * controller is already connecting or connected. The builder's direct-connect flag picks
     * between a direct target and a scan target, and its level is copied onto the task.
     */
    public void startConnectTasks(List<BleConnectBuilder> builderList) {
        if (builderList == null || builderList.isEmpty()) {
            return;
        }
        targetDeviceList.clear();
        handler.removeCallbacks(taskTimeoutRunnable);
        if (!BluetoothUtils.isBluetoothEnabled()) {
            return;
        }
        List<TargetDeviceBean> newTaskList = new ArrayList<>();
        for (BleConnectBuilder builder : builderList) {
            DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(builder.getDevId());
            if (ConnectTaskHelper.canConnect(deviceBean)) {
                DeviceConnectController controller = getController(deviceBean.getUuid());
                if (controller != null) {
                    if (controller.isConnecting() || controller.isConnected()) {
                        L.d(TAG, "addConnectTask: already in pairing or paired ");
                        continue;
                    }
                }
                TargetDeviceBean targetDeviceBean;
                if (builder.isDirectConnect()) {
                    targetDeviceBean = ConnectTaskHelper.createDirectTarget(deviceBean);
                } else {
                    targetDeviceBean = ConnectTaskHelper.createScanTarget(deviceBean);
                }
                targetDeviceBean.level = builder.getLevel();
                newTaskList.add(targetDeviceBean);
            }
        }
        dispatchTasks(newTaskList);
    }

    /**
     * A task with an empty address or device type -1 cannot be started yet and is queued for
     * scanning. The others start now, with FORCE tasks moved to the front so they claim connection
     * slots first. A FORCE task arriving at the connection limit first disconnects the least
     * active devices and then starts 1500 ms later on the main handler. NORMAL tasks start
     * regardless of the limit. The scan at the end covers whatever was queued.
     */
    private void dispatchTasks(List<TargetDeviceBean> newTaskList) {
        if (newTaskList.size() == 0) return;

        List<TargetDeviceBean> directList = new ArrayList<>();
        for (TargetDeviceBean task : newTaskList) {
            if (TextUtils.isEmpty(task.address) || task.deviceType == -1) {
                addTargetDevice2(task);
            } else if (task.level == BleConnectBuilder.Level.FORCE) {
                directList.add(0, task);
            } else {
                directList.add(task);
            }
        }

        for (final TargetDeviceBean task : directList) {
            if (task.level == BleConnectBuilder.Level.FORCE) {
                //直连首连，优先
                if (!isReachConnectLimit2()) {
                    startTask2(task);
                } else {
                    disconnectLeastActiveDevice();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startTask2(task);
                        }
                    }, 1500);
                }
            } else {
                startTask2(task);
            }
        }

        scanForTargetDevices();
    }

    /**
     * Everything posted on the handler is cancelled, including the scan timeout and any delayed
     * startTask2 runnables. Every controller that has a device id is then re-queued as a reconnect
     * target, so devices reappear only after a fresh scan finds them.
     */
    private void reconnectAfterBluetoothOpen() {
        L.d(TAG, "reconnectAfterBleOpen() called ");
        targetDeviceList.clear();
        handler.removeCallbacksAndMessages(null);
        Collection<DeviceConnectController> collection = controllers.values();
        for (DeviceConnectController controller : collection) {
            if (!TextUtils.isEmpty(controller.getDevId())) {
                reconnectDevice(controller.getDevId(), false);
            }
        }
        scanForTargetDevices();
    }

    /**
     * Adds a reconnect target only; nothing connects until a scan match dispatches it.
     */
    private void reconnectDevice(String devId, boolean isDiscover) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (ConnectTaskHelper.canConnect(deviceBean)) {
            addTargetDevice2(ConnectTaskHelper.createReconnectTarget(deviceBean, isDiscover));
        }
    }

    /**
     * Three cases. With no pending targets, only the timeout is cancelled. While any controller is
     * connecting, the scan is deferred, and the config callbacks call this again when that
     * controller finishes. Otherwise the scan starts, targets are matched at once against
     * already-cached bound results, and the 60-second timeout is restarted.
     */
    private void scanForTargetDevices() {
        L.d(TAG, "scanForTargetDevice  size = " + targetDeviceList.size() + ",isInConfig = " + isInConfig());
        if (targetDeviceList.isEmpty()) {
            handler.removeCallbacks(taskTimeoutRunnable);
        } else if (!isInConfig()) {
            DeviceScanner.getInstance().startScan();
            matchScanResults();
            handler.removeCallbacks(taskTimeoutRunnable);
            handler.postDelayed(taskTimeoutRunnable, SCAN_TIMEOUT_MS);
        } else {
            L.e(TAG, "scanForTargetDevice: isInConfig");
        }
    }

    /**
     * Drops all pending targets and stops scanning.
     */
    public void notifyNoneForScan() {
        L.d(TAG, "!!!!!notifyNoneForScan: " + targetDeviceList.size());
        targetDeviceList.clear();
        DeviceScanner.getInstance().stopScan();

    }

    /**
     * Synchronized so that concurrent starts for the same uuid cannot create two controllers. When
     * the stored controller was built for a different device type, it is dropped from the map and
     * a new one is made through ConnectControllerFactory for the task's type. New controllers are
     * given the shared config listener and stored by uuid. An existing controller that is already
     * connected is left untouched; otherwise it is given the task's data and started.
     */
    private synchronized void startTask2(final TargetDeviceBean task) {
        L.d(TAG, "startTask() called with: task = [" + task + "]");
        DeviceConnectController controller = getController(task.uuid);
        if (controller != null && controller.getDeviceType() != task.deviceType) {
            productChanged(task.uuid);
            controller = null;
        }
        if (controller == null) {
            controller = ConnectControllerFactory.create(task.deviceType);
            controller.setConfigListener(configListener);
            controllers.put(task.uuid, controller);
        } else if (controller.isConnected()) {
            return;
        }

        //update task
        controller.updateTask(task.isDirectly, task.level == BleConnectBuilder.Level.FORCE, task.address, task.deviceType, task.localKey, task.devId, task.uuid, task.productId, task.deviceName, task.params);
        controller.start();
    }

    /**
     * True while at least one controller reports connecting, which blocks scanning and feeds the
     * repeat check in addConnectTask2.
     */
    private boolean isInConfig() {
        Collection<DeviceConnectController> collection = controllers.values();
        for (DeviceConnectController controller : collection) {
            if (controller.isConnecting()) {
                return true;
            }
        }
        return false;
    }

    private DeviceConnectController getController(String uuid) {
        return controllers.get(uuid);
    }

    /**
     * Linear search returning the first controller whose device id matches, or null. Controllers
     * created for unpaired devices may have no device id yet, so they cannot be found this way.
     */
    private DeviceConnectController findControllerByDevId(String devId) {
        Collection<DeviceConnectController> collection = controllers.values();
        for (DeviceConnectController controller : collection) {
            if (TextUtils.equals(controller.getDevId(), devId)) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Only forgets the controller; any disconnect or cleanup is left to the caller.
     */
    private void productChanged(String uuid) {
        controllers.remove(uuid);
    }


    /**
     * Holds the list's lock while iterating, as a synchronized list requires for iteration. Any
     * queued task with the same uuid is replaced, so each uuid is pending at most once and the
     * newest task wins.
     */
    private void addTargetDevice2(TargetDeviceBean task) {
        synchronized (targetDeviceList) {
            Iterator<TargetDeviceBean> iterator = targetDeviceList.iterator();
            while (iterator.hasNext()) {
                TargetDeviceBean targetTask = iterator.next();
                if (TextUtils.equals(targetTask.uuid, task.uuid)) {
                    iterator.remove();
                }
            }
            targetDeviceList.add(task);
        }
        L.d(TAG, "addTargetDevice() size = [" + targetDeviceList.size() + "], target.devId = [" + task.devId + "], target.deviceName = [" + task.deviceName + "], target.address = [" + task.address + "] ");
    }

    /**
     * start config for new device
     */
    public void startConfig(String uuid, Map<String, Object> params, ITuyaBleConfigListener listener) {
        // Only devices in the cached unbound scan list can be configured. An unknown uuid fails
        // the listener with the code and message for 120. A null listener is allowed and simply
        // gets no callbacks.
        BLEScanDevBean targetDevice = null;
        for (BLEScanDevBean scanDevice : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
            if (TextUtils.equals(uuid, scanDevice.devUuId)) {
                targetDevice = scanDevice;
                break;
            }
        }
        if (targetDevice != null) {
            if (listener != null) {
                addConfigListener(uuid, listener);
            }
            startConfigForDevice(targetDevice, params);
        } else {
            if (listener != null) {
                listener.onFail(ErrorMessages.getCode(120), ErrorMessages.getMessage(120), null);
            }
        }
    }

    /**
     * The same listener is added only once per uuid, compared with equals. The list stays until a
     * success, error or disconnect callback removes it.
     */
    private void addConfigListener(String uuid, ITuyaBleConfigListener listener) {
        List<ITuyaBleConfigListener> configListeners = pendingConfigListeners.get(uuid);
        if (configListeners == null) {
            configListeners = new ArrayList<>();
        }
        if (!configListeners.contains(listener)) {
            configListeners.add(listener);
        }
        pendingConfigListeners.put(uuid, configListeners);
    }

    /**
     * Returns 1 only when the uuid is in the unbound scan cache and that entry has support5G set;
     * an unknown uuid gives 0.
     */
    public int getSupport5G(String uuid) {
        BLEScanDevBean targetDevice = null;
        for (BLEScanDevBean scanDevice : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
            if (TextUtils.equals(uuid, scanDevice.devUuId)) {
                targetDevice = scanDevice;
                break;
            }
        }
        boolean support5G = targetDevice != null && targetDevice.support5G;
        return support5G ? 1 : 0;
    }

    /**
     * stop config
     */
    public void stopConfig(String uuid) {
        // Empty uuids and uuids without a controller are ignored.
        L.d(TAG, "stopConfig: uuid" + uuid);
        if (TextUtils.isEmpty(uuid)) return;
        DeviceConnectController controller = getController(uuid);
        if (controller != null) {
            controller.stopConfig();
        }
    }

    /**
     * Builds a scan-based target straight from the unbound scan entry, with no device id or local
     * key, and caches "type#address" under the uuid unless the type is a NO_CACHE type. At the
     * connection limit, the least active devices are disconnected and the config scan is stopped,
     * then the task starts 1500 ms later; otherwise it starts immediately.
     */
    private void startConfigForDevice(BLEScanDevBean scanDevice, Map<String, Object> params) {
        final TargetDeviceBean target = new TargetDeviceBean();
        target.uuid = scanDevice.devUuId;
        target.productId = scanDevice.productId;
        target.deviceType = scanDevice.deviceType;
        target.address = scanDevice.address;
        target.deviceName = scanDevice.deviceName;
        target.isDirectly = false;
        target.params = params;

        if (scanDevice.deviceType != BleDeviceType.NO_CACHE_TYPE && scanDevice.deviceType != BleDeviceType.NO_CACHE_TYPE_ALT) {
            DataKV.INSTANCE.saveV(target.uuid, target.deviceType + "#" + target.address);
        }

        if (isReachConnectLimit2()) {
            disconnectLeastActiveDevice();
            DeviceScanner.getInstance().stopScanForConfig();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTask2(target);
                }
            }, 1500);
        } else {
            startTask2(target);
        }
    }

    /**
     * publish dps to device
     */
    public boolean publishDps(String virtualDevId, String dps, String uuid, IResultCallback callback) {
        // Returns true as soon as the dps are handed to the uuid's controller; the outcome comes
        // later through the callback. Without a controller, false is returned and the callback is
        // not called.
        L.d(TAG, "publishDps dps " + dps + " uuid " + uuid + " virtualDevId " + virtualDevId);
        if (!TextUtils.isEmpty(uuid)) {
            DeviceConnectController controller = getController(uuid);
            if (controller != null) {
                controller.publishDps(virtualDevId, dps, callback);
                return true;
            }
        }
        return false;
    }

    /**
     * Once the call is handed over, the controller is dropped from the map, so a later task for
     * this uuid builds a new controller.
     */
    public boolean removeDevice(String uuid, IResultCallback callback) {
        if (!TextUtils.isEmpty(uuid)) {
            DeviceConnectController controller = getController(uuid);
            if (controller != null) {
                controller.removeDevice(callback);
                productChanged(uuid);
                return true;
            }
        }
        return false;
    }

    /**
     * Like removeDevice: the controller gets the request and is then forgotten.
     */
    public boolean stopDevice(String uuid, IResultCallback callback) {
        if (!TextUtils.isEmpty(uuid)) {
            DeviceConnectController controller = getController(uuid);
            if (controller != null) {
                controller.stopDevice(callback);
                productChanged(uuid);
                return true;
            }
        }
        return false;
    }

    /**
     * Note the argument order: the url is passed first to the controller, ahead of mesh and ota.
     */
    public boolean startUpgrade(String uuid, int mesh, String ota, String url, OnBleUpgradeListener listener) {
        if (!TextUtils.isEmpty(uuid)) {
            DeviceConnectController controller = getController(uuid);
            if (controller != null) {
                controller.startUpgrade(url, mesh, ota, listener);
                return true;
            }

        }
        return false;
    }

    /**
     * Lookup is by device id. When no controller exists, the connect is handed to a new
     * BleChannelCache instead.
     */
    public void connect(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            DeviceConnectController controller = findControllerByDevId(devId);
            if (controller != null) {
                controller.connect();
            } else {
                new BleChannelCache().connect(devId);
            }
        }
    }

    /**
     * Connected is checked before connecting, so the result is 12 for connected, 11 for
     * connecting, and 10 for anything else, including an unknown device id.
     */
    public int getConnectStatus(String devId) {
        DeviceConnectController controller = findControllerByDevId(devId);
        if (controller != null) {
            if (controller.isConnected()) {
                return 12;
            } else if (controller.isConnecting()) {
                return 11;
            }
        }
        return 10;
    }

    /**
     * The status must be exactly "start" or "stop". Any other value fails with 257, and a missing
     * controller fails with 256; in both failure cases the listener is called directly, so it must
     * not be null.
     */
    public void controlDataChannel(String devId, String status, DataChannelListener dataChannelListener) {
        DeviceConnectController controller = findControllerByDevId(devId);
        if (controller != null) {
            if (TextUtils.equals(status, "start")) {
                controller.startDataChannel(dataChannelListener);
            } else if (TextUtils.equals(status, "stop")) {
                controller.stopDataChannel();
            } else {
                dataChannelListener.onFail(257, "ERROR_DC_PARAM");
            }
        } else {
            dataChannelListener.onFail(256, "ERROR_DC_INIT");
        }
    }

    /**
     * Returns the controller's own result, or -1 when no controller has this device id.
     */
    public int registerRssiListener(String devId, BleRssiListener scanResponse) {
        DeviceConnectController controller = findControllerByDevId(devId);
        if (controller != null) {
            return controller.requestRssi(scanResponse);
        }
        return -1;
    }

    /**
     * 注册监听器
     */
    public boolean registerDataListener(String uuid, BleNotifyListener notifyListener) {
        // Returns false when the uuid is empty or has no controller, in which case the listener is
        // not kept.
        if (!TextUtils.isEmpty(uuid)) {
            DeviceConnectController controller = getController(uuid);
            if (controller != null) {
                controller.registerNotifyListener(notifyListener);
                return true;
            }

        }
        return false;
    }

    /**
     * Looks up by uuid like registerDataListener; an unknown uuid is a no-op.
     */
    public void unregisterDataListener(String uuid, BleNotifyListener notifyListener) {
        DeviceConnectController controller = getController(uuid);
        if (controller != null) {
            controller.unregisterNotifyListener(notifyListener);
        }
    }

    /**
     * Serialises the merged dp map to a JSON object string; an unknown device with no reported dps
     * gives an empty object.
     */
    public String getDpsJson(String devId) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        List<BLEDpBean> dpList = getDpList(devId);
        Map<String, Object> dps = mergeDps(dpList, deviceBean);
        return JSONObject.toJSONString(dps);
    }

    /**
     * Null inputs are replaced by empty collections, so a missing bean or dp response still gives
     * a map. Results are put into the map returned by getDps when there is one. Reported dps are
     * keyed by their numeric id as a string. Type 4 values are resolved through the schema entry
     * for that id, which is null when the schema lacks it; other types use the plain value.
     */
    private Map<String, Object> mergeDps(List<BLEDpBean> dpBeenList, DeviceBean deviceBean) {
        Map<String, Object> dpMap = null;
        Map<String, SchemaBean> schemaCache = null;
        if (deviceBean != null) {
            dpMap = deviceBean.getDps();
            schemaCache = deviceBean.getSchemaMap();
        }
        if (dpBeenList == null) {
            dpBeenList = new ArrayList<>();
        }
        if (dpMap == null) {
            dpMap = new HashMap<>();
        }
        if (schemaCache == null) {
            schemaCache = new HashMap<>();
        }
        for (Map.Entry<String, Object> dp : dpMap.entrySet()) {
            String key = dp.getKey();
            Object value = dp.getValue();
        }
        // dp values reported by the device overwrite the cached ones
        for (BLEDpBean blWifiDp : dpBeenList) {
            Object dpValue;
            if (blWifiDp.getType() == 4) {
                dpValue = blWifiDp.getDpValueEnum(schemaCache.get(String.valueOf(blWifiDp.getId())));
            } else {
                dpValue = blWifiDp.getDpValueExceptEnum();
            }
            dpMap.put(String.valueOf(blWifiDp.getId()), dpValue);
        }
        return dpMap;
    }

    /**
     * Null when the device id has no controller or the controller has no dp response yet.
     */
    private List<BLEDpBean> getDpList(String devId) {
        DeviceConnectController controller = findControllerByDevId(devId);
        if (controller != null) {
            BLEDpResponseBean bleDpResponseBean = controller.getDpResponse();
            if (bleDpResponseBean != null) {
                return bleDpResponseBean.getDpList();
            }
        }
        return null;
    }

    /**
     * One listener per uuid; a new registration replaces the old one. ConcurrentHashMap rejects
     * null keys and values, so neither uuid nor listener may be null.
     */
    public void registerConnectStatusListener(String uuid, BleConnectStatusListener listener) {
        connectStatusListeners.put(uuid, listener);
    }

    public void unregisterConnectStatusListener(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            this.connectStatusListeners.remove(uuid);
        }
    }

    /**
     * 销毁资源
     */
    public void release() {
        // Unregisters only the Bluetooth state listener; the scan listener, controllers and posted
        // handler tasks stay as they are.
        BleManagerWrapper.getInstance().getBluetoothClient().unregisterBluetoothStateListener(bluetoothStateListener);
    }


    /**
     * Controllers without a device id, such as ones pairing a new device, are not counted.
     * Example: three connected devices plus one connecting give a count of 4, which reaches the
     * limit.
     */
    private synchronized boolean isReachConnectLimit2() {
        int count = 0;
        Collection<DeviceConnectController> collection = controllers.values();
        for (DeviceConnectController controller : collection) {
            if (TextUtils.isEmpty(controller.getDevId())) {
                continue;
            }
            if (controller.isConnected() || controller.isConnecting()) {
                count++;
            }
        }
        L.d(TAG, "isReachConnectLimit() called count = " + count);
        return count >= MAX_CONNECTING_DEVICES;
    }

    /**
     * Connected controllers come first and connecting ones after, each group ordered by last
     * active time with the most recent first (o2 is compared with o1). The first three entries are
     * kept and all later ones are disconnected; below four entries nothing happens. Example: three
     * connected and two connecting gives five entries, so the two connecting ones at positions 3
     * and 4 are disconnected. Unlike the limit check, controllers without a device id are included
     * here.
     */
    private synchronized void disconnectLeastActiveDevice() {
        List<DeviceConnectController> disconnectList = new ArrayList<>();
        List<DeviceConnectController> connectedList = new ArrayList<>();
        Collection<DeviceConnectController> collection = controllers.values();
        for (DeviceConnectController controller : collection) {
            if (controller.isConnecting()) {
                disconnectList.add(controller);
            } else if (controller.isConnected()) {
                connectedList.add(controller);
            }
        }

        Collections.sort(connectedList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return Long.valueOf(((DeviceConnectController) o2).getLastActiveTime()).compareTo(((DeviceConnectController) o1).getLastActiveTime());
            }
        });
        Collections.sort(disconnectList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return Long.valueOf(((DeviceConnectController) o2).getLastActiveTime()).compareTo(((DeviceConnectController) o1).getLastActiveTime());
            }
        });

        connectedList.addAll(disconnectList);
        List<DeviceConnectController> needDisconnectList = null;
        if (connectedList.size() >= 4) {
            needDisconnectList = connectedList.subList(3, connectedList.size());
        }
        if (needDisconnectList != null) {
            for (DeviceConnectController controller : needDisconnectList) {
                L.i(TAG, "disconnectLeastActiveDevice: controller.tag  = " + controller.getTag());
                controller.disconnect();
            }
        }
    }


}
