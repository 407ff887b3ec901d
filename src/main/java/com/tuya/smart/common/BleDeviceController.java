/*
 * Runs a BLE device session over the command characteristic. Each notification is decoded by the
 * native library, and the parsed bean is mapped to a numeric type and result code. The code then
 * updates deviceBean, posts handler messages, reports data points or sends the next request.
 * Pairing needs the device info reply first, because its random value feeds buildSessionKey, which
 * pairing, DP publishing and encrypted status replies all use. OTA follows one of two paths chosen
 * by the version the device reports: 1.0 streams packages chained 20 ms apart and ends with a
 * check request, while 2.0 sends file info, a file offset and then chunks, each one triggered by a
 * device acknowledgement. Data-channel bytes go to a separate controller.
 */
package com.tuya.smart.common;

import android.os.Message;
import android.text.TextUtils;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.core.bean.BLEDevInfoBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEOtaBean;
import com.tuya.sdk.ble.core.bean.ExtTypeResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseSecretBean;
import com.tuya.sdk.ble.core.bean.OTA2AccessBean;
import com.tuya.sdk.ble.core.bean.OTA2IndexBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.ble.core.sender.XRequest;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Implements the command protocol on top of BaseBleController, using the inherited handler,
 * deviceBean, dpCallback, timeBusiness and lastSendTime throughout.
 */
public class BleDeviceController extends BaseBleController implements BleController {

    private static final String TAG = "tyble_ControllerV1";

    /**
     * The OTA 1.0 and 2.0 models are created together in startOta, only when no OTA is running, so
     * they exist only after startOta has run at least once.
     */
    private BleUpgradeDataModel bleUpgradeModel;
    private BleUpgradeV2DataModel bleUpgradeV2Model;

    /**
     * Selects which model getOtaProgress reads: it becomes 3 when the upgrade-start reply reports
     * version 3, otherwise 1.
     */
    private int upgradeVersion = 1;
    /**
     * Handed to the native parser on every notification and bound to this controller.
     */
    private BleJniCallback jniCallback = new BleJniCallback(BleDeviceController.this);

    /**
     * Separate data channel: it is bound to the device after pairing succeeds and is started
     * either on request or when the device sends sub-type 132.
     */
    private BleDataChannelController dataChannelController = new BleDataChannelController();

    @Override
    void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] bytes) {
        // Returns early, so data-channel bytes never reach the command parser.
        if (BleChannelConstants.DATA_CHANNEL_CHARACTERISTIC.equals(characteristicUuid)) {
            // Data channel traffic is handled separately from the command channel
            dataChannelController.onDataReceived(bytes);
            return;
        }

        L.d(TAG, "onCharacteristicChanged.... bytes " + HexUtils.bytesToHex(bytes));
        appendLog("receive:[" + HexUtils.bytesToHex(bytes) + "]");

        // The native parser can need several packets for one frame; a null result means the frame
        // is still incomplete.
        Object result = BLEJniLib.getInstance().parseNotification(bytes, jniCallback);
        if (result == null) {
            L.i(TAG, "onNotificationReceived: wait for next package");
            return;
        }
        L.i(TAG, "onCharacteristicChanged  .... ret " + result.toString());
        appendLog("Parse:[" + result.toString() + "]");

        // type selects the switch branch below and normalRet carries a status or sub-type. Both
        // stay -1 for an unrecognised bean, which matches no case and is ignored.
        int normalRet = -1;
        int type = -1;
        // Device info carries no type field, so it is mapped to 0.
        if (result instanceof BLEDevInfoBean) {
            type = 0;
        } else if (result instanceof NormalResponseBean) {
            type = ((NormalResponseBean) result).getType();
            normalRet = ((NormalResponseBean) result).getData();
        } else if (result instanceof ExtTypeResponseBean) {
            type = ((ExtTypeResponseBean) result).type;
            normalRet = ((ExtTypeResponseBean) result).subType;
        } else if (result instanceof TimeDpResponseBean) {
            type = ((TimeDpResponseBean) result).type;
            normalRet = ((TimeDpResponseBean) result).subType;
        } else if (result instanceof BLEDpResponseBean) {
            type = ((BLEDpResponseBean) result).getType();
        } else if (result instanceof NormalResponseSecretBean) {
            type = ((NormalResponseSecretBean) result).getType();
            String s = CryptoUtils.decrypt(((NormalResponseSecretBean) result).getData(), buildSessionKey(), false);
            normalRet = TextUtils.isEmpty(s) ? -1 : Integer.parseInt(s);
        } else if (result instanceof BLEOtaBean) {
            L.d(TAG, "notify BLEOtaBean   .... status " + ((BLEOtaBean) result).getStatus());
            appendOtaLog("notify BLEOtaBean   .... status " + ((BLEOtaBean) result).getStatus());
            switch (((BLEOtaBean) result).getStatus()) {
                case 0:
                    appendOtaLog("[upload][SUCCESS] upgrade success!");
                    handler.sendEmptyMessage(305);
                    return;
                case 1:
                    appendOtaLog("[upload][ERROR] upgrade fail");
                    handler.sendEmptyMessage(304);
                    return;
                default:
                    appendOtaLog("[upload][ERROR] upgrade fail unknown");
                    handler.sendEmptyMessage(304);
                    return;
            }
        } else if (result instanceof OTA2AccessBean) {
            type = ((OTA2AccessBean) result).getType();
            normalRet = ((OTA2AccessBean) result).getStatus();
        } else if (result instanceof OTA2IndexBean) {
            type = ((OTA2IndexBean) result).getType();
            normalRet = ((OTA2IndexBean) result).getStatus();
        }

        L.d(TAG, "type  " + type + "  normalRet " + normalRet);
        switch (type) {
            case 0:

                L.d(TAG, "type  FRA_QRY_DEV_INFO_RESP " + type + "  normalRet " + normalRet);
                // Copies the versions, device random and auth key into deviceBean. srand is what
                // buildSessionKey needs, so no session key exists before this reply. An
                // unconfigured device posts 102, otherwise 117 is posted.
                if (result instanceof BLEDevInfoBean) {
                    BLEDevInfoBean info = (BLEDevInfoBean) result;
                    deviceBean.dv = info.getDeviceVersionString();
                    deviceBean.pv = info.getProtocalVersionString();
                    deviceBean.srand = info.getRandom();
                    deviceBean.authKey = info.getAuthKeyString();
                    if (deviceBean.isNoConfig()) {
                        handler.sendEmptyMessage(102);
                    } else {
                        handler.sendEmptyMessage(117);
                    }
                }
                break;

            case 1:

                L.d(TAG, "type  PAIR_RESP " + type + "  normalRet " + normalRet);
                // On status 0 the device is marked paired and the data channel is bound to its
                // address and id before 108 is posted; any non-zero status posts 107.
                if (normalRet == 0) {
                    deviceBean.isPaired = true;
                    dataChannelController.bind(deviceBean.address, deviceBean.devId);
                    handler.sendEmptyMessage(108);
                    appendLog("[SUCCESS] pair success ");
                } else {
                    handler.sendEmptyMessage(107);
                    appendLog("[ERROR] pair error, ret = " + normalRet);
                }

                break;

            case 2:

                // Command acknowledgement: it is only logged, and a failure posts nothing.
                if (normalRet == 0) {
                    L.d(TAG, "cmd send success ");
                }
                break;

            case 3:

                // Reports data points with a time of 0 and then queries data points again, whereas
                // case 4 only reports.
                if (result instanceof BLEDpResponseBean) {
                    dpCallback.onDpReport(0, (BLEDpResponseBean) result);
                }
                sendDpQuery();
                break;

            case 4:

                if (result instanceof BLEDpResponseBean) {
                    dpCallback.onDpReport(0, (BLEDpResponseBean) result);
                }
                break;

            case 5:

                L.d(TAG, "type  FRM_PWD_SET_RESP " + type + "  normalRet " + normalRet);
                // The password was set, so pairing goes on with the pair request; a failure posts
                // 115 and stops there.
                if (normalRet == 0) {
                    sendLoginKeyRequest();
                } else {
                    handler.sendEmptyMessage(115);
                    appendLog("[ERROR] login key set error, ret = " + normalRet);
                }

                break;

            case 6:

                handler.sendEmptyMessage(112);
                break;

            // Device-initiated extended requests, keyed by sub-type: 129 and 130 ask for the time
            // (answered through requestTime with 32785 and 32786), 132 starts the data channel
            // with no listener, and 133 carries a time-stamped DP report that is acknowledged
            // through sendTimeSyncResult.
            case 10:

                if (normalRet == 129) {
                    requestTime(32785);
                } else if (normalRet == 130) {
                    requestTime(32786);
                } else if (normalRet == 132) {
                    dataChannelController.start((DataChannelListener) null);
                } else if (normalRet == 133) {
                    if (result instanceof TimeDpResponseBean) {
                        int dpTime = ((TimeDpResponseBean) result).dpTime;
                        BLEDpResponseBean dpResponseBean = ((TimeDpResponseBean) result).dpResponseBean;
                        // A missing DP payload still gets an answer, using the failure byte.
                        if (dpResponseBean != null) {
                            dpCallback.onDpReport(dpTime, dpResponseBean);
                            sendTimeSyncResult(true);
                        } else {
                            sendTimeSyncResult(false);
                        }
                    }
                } else {
                    L.e(TAG, "onNotificationReceived: unhandled subtype  = " + normalRet);
                }
                break;

            case 11:
                // OTA 2.0 index reply: the device's offset is stored in the V2 model before the
                // next chunk is sent, so the transfer continues from that index.
                if (normalRet == 0) {
                    appendOtaLog("[start] ota 2.0  offset =  " + ((OTA2IndexBean) result).getIndex());
                    bleUpgradeV2Model.setOffsetIndex3(((OTA2IndexBean) result).getIndex());
                    sendOtaV2Data();
                } else {
                    appendOtaLog("[start][ERROR] ota 2.0 upgrade can't update for index check error ");
                    handler.sendEmptyMessage(304);
                }
                break;
            case 12:
                // The upgrade-start reply decides the OTA path. Version 3 selects OTA 2.0, takes
                // the chunk size from the device's maximum and loads the file; any other version
                // falls back to OTA 1.0. A non-zero status posts 304.
                if (normalRet == 0) {
                    int version = ((NormalResponseBean) result).getVersion();
                    appendOtaLog("[start][WARNING] upgrade start ,OTA version = " + version);
                    L.d(TAG, "[start][WARNING] upgrade start ,OTA version = " + version);
                    if (version == 3) {
                        upgradeVersion = 3;
                        bleUpgradeV2Model.setPackageSize(((NormalResponseBean) result).getMaximum());
                        bleUpgradeV2Model.loadFile(3);
                        appendOtaLog("[start][WARNING] upgrade start OTA 2.0 function, maximun = " + ((NormalResponseBean) result).getMaximum());
                    } else {
                        upgradeVersion = 1;
                        appendOtaLog("[start][WARNING] upgrade start OTA 1.0 function");
                        bleUpgradeModel.loadFile(1);
                    }
                } else {
                    appendOtaLog("[start][ERROR] upgrade reject. ret = " + String.valueOf(normalRet));
                    handler.sendEmptyMessage(304);
                }
                break;
            case 13:
                // The file info was accepted, so the access reply is turned into a file offset
                // request.
                if (normalRet == 0) {
                    appendOtaLog("[start] ota 2.0 file info check normal");
                    sendOtaV2FileAccess((OTA2AccessBean) result);
                } else {
                    appendOtaLog("[start]\u3010ERROR\u3011 ota 2.0 file info check error ret = " + normalRet);
                    handler.sendEmptyMessage(304);
                }
                break;
            case 14:
                // Each chunk's acknowledgement starts the next sendOtaV2Data call, so the 2.0
                // transfer moves forward one acknowledged chunk at a time.
                if (normalRet == 0) {
                    L.i(TAG, "onNotificationReceived: check normal start Next");
                    appendOtaLog("[upload] onNotificationReceived: check normal ");
                    sendOtaV2Data();
                } else {
                    appendOtaLog("[start][ERROR] send ota check data error! ");
                    handler.sendEmptyMessage(304);
                }
                break;

            case 15:
                // Final device verdict for OTA 2.0, which arrives after the end request: 0 posts
                // 305, and anything else posts 304.
                if (normalRet == 0) {
                    appendOtaLog("[upload] ota 2.0 mcu result success");
                    handler.sendEmptyMessage(305);
                } else {
                    appendOtaLog("[upload][ERROR] ota 2.0 mcu result error ");
                    handler.sendEmptyMessage(304);
                }
                break;
        }
    }

    @Override
    public byte[] getSessionKey(int i) {
        byte[] sessionKey = buildSessionKey();
        if (sessionKey == null) {
            return new byte[0];
        }
        return sessionKey;
    }

    @Override
    public boolean handleMessage(Message msg) {
        L.i(TAG, "handleMessage: msg " + msg.what);
        switch (msg.what) {
            // Starts the upload for the given version: 1 streams OTA 1.0 packages, 3 begins the
            // 2.0 handshake with file info, and any other value posts 304.
            case 302: {
                // arg1 carries the OTA protocol version
                if (msg.arg1 == 1) {
                    sendOtaData();
                } else if (msg.arg1 == 3) {
                    sendOtaV2FileInfo();
                } else {
                    handler.sendEmptyMessage(304);
                }

                break;
            }
            // 303 is converted into 304.
            case 303:
                handler.sendEmptyMessage(304);

                break;
            default:
                return super.handleMessage(msg);
        }

        // Messages handled here return false; all others are passed to the base class.
        return false;
    }

    @Override
    void queryDeviceInfo() {
        // Sent as one raw request. The reply comes back later as a notification parsed into type
        // 0, so these callbacks only log.
        byte[] request = BLEJniLib.getInstance().buildDeviceInfoRequest();
        sendRequest(new XRequest(request, new CommandCallback() {
            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onCommandSuccess() {
                L.d(TAG, "onCommandSuccess: ");
            }
        }));
    }

    @Override
    void startPair() {
        // An unconfigured device first has its password set to loginKey, and the type 5 reply then
        // sends the pair request; a configured device is paired directly.
        if (deviceBean.isNoConfig()) {
            sendPackages(BLEJniLib.getInstance().buildSetPasswordRequest(deviceBean.loginKey));
        } else {
            sendLoginKeyRequest();
        }
    }

    /**
     * The pair request includes the session key, so srand from the device info reply must already
     * be present; otherwise buildSessionKey returns null.
     */
    private void sendLoginKeyRequest() {
        sendPackages(BLEJniLib.getInstance().buildPairRequest(deviceBean.uuid, deviceBean.loginKey,
                buildSessionKey()));
    }

    @Override
    void sendStatusQuery() {
        sendPackages(BLEJniLib.getInstance().buildStatusQueryRequest());
    }

    private void sendDpQuery() {
        sendPackages(BLEJniLib.getInstance().buildDpQueryRequest());
    }

    /**
     * Answers sub-type 133 with a single byte: 0 for success, 1 for failure.
     */
    private void sendTimeSyncResult(boolean success) {
        byte[] respContent;
        if (success) {
            respContent = new byte[]{0};
        } else {
            respContent = new byte[]{1};
        }
        sendPackages(BLEJniLib.getInstance().buildExtResponse(133, respContent));
    }

    @Override
    void requestOta() {
        appendOtaLog("request OTA");
        // Sent at the blocking level, which also stamps lastSendTime.
        sendPackages(BLEJniLib.getInstance().buildOtaRequest(), true);
    }

    private void sendPackages(List<RequestPackage> packageList) {
        sendPackages(packageList, false);
    }

    /**
     * Merges the protocol packages into one request. setBlockStatus selects Level.BLOCK, which
     * every OTA send through this method uses, instead of NORMAL, and only blocking sends update
     * lastSendTime. The callbacks only log, so send failures are not passed back to the caller.
     */
    private void sendPackages(List<RequestPackage> packageList, boolean setBlockStatus) {
        XRequest request = new XRequest(IntArrayUtil.mergePackages(packageList), new CommandCallback() {
            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onCommandSuccess() {
                L.d(TAG, "onCommandSuccess: ");
            }
        });

        if (setBlockStatus) {
            request.setLevel(XRequest.Level.BLOCK);
        } else {
            request.setLevel(XRequest.Level.NORMAL);
        }

        sendRequest(request);
        if (setBlockStatus)
            lastSendTime = System.currentTimeMillis();
    }


    private void sendOtaV2FileInfo() {
        appendOtaLog("[start] ota 2.0 start  send file info");
        // File info is built from the product id, and its length is passed along to the native
        // builder.
        byte[] fileInfo = bleUpgradeV2Model.packageFileInfo(deviceBean.productId);
        sendPackages(BLEJniLib.getInstance().buildOtaFileInfoRequest(fileInfo, fileInfo.length), true);
    }

    private void sendOtaV2FileAccess(OTA2AccessBean accessBean) {
        // The V2 model turns the device's access reply into the index that is sent, encoded with
        // ByteConverter.intToBytes.
        int index = bleUpgradeV2Model.getFileAccessIndex(accessBean);
        sendPackages(BLEJniLib.getInstance().buildOtaFileOffsetRequest(ByteConverter.intToBytes(index)), true);
    }

    private void sendOtaV2Data() {
        // Once OTA is no longer running, only a log is written and the acknowledgement-driven
        // chain ends.
        if (!isOtaRunning()) {
            appendOtaLog("[v2ota error] isOta Status = false");
            return;
        }
        byte[] ota2Package = bleUpgradeV2Model.getRequestPackage();
        // 306 is posted before every chunk and also before the end request.
        handler.sendEmptyMessage(306);
        // A null package means the V2 model has no data left to send.
        if (ota2Package != null) {
            List<RequestPackage> packageList = BLEJniLib.getInstance().buildOtaDataRequest(ota2Package);
            L.d(TAG, "otaV2SendData " + packageList.size());
            appendOtaLog("[upload] ota 2.0 send per big package  percent = " + bleUpgradeV2Model.getProgress() + "%");
            sendPackages(packageList, true);
        } else {
            // No data left: tell the device the transfer is finished
            List<RequestPackage> packageList = BLEJniLib.getInstance().buildOtaEndRequest();
            appendOtaLog("[upload] ota 2.0 send last package! wait mcu result");
            sendPackages(packageList, true);
        }

    }


    @Override
    public void startOta(String devId, int step, String filePath, OnBleUpgradeListener listener) {
        // Models are recreated only when no OTA is running, so a repeated call during an upgrade
        // keeps the existing models and their state.
        if (!isOtaRunning()) {
            bleUpgradeModel = new BleUpgradeDataModel(handler, devId);
            bleUpgradeV2Model = new BleUpgradeV2DataModel(handler, devId);
        }
        super.startUpgrade(step, listener);
    }


    @Override
    public void removeDevice(IResultCallback callback) {
        // Removal sends the same reset command.
        resetDevice(callback);
    }


    @Override
    public void resetDevice(IResultCallback callback) {
        List<RequestPackage> request = BLEJniLib.getInstance().buildResetRequest();

        // If the send fails, the caller gets an error, the reset is reported as failed but
        // possibly applied, and the link drops at once. On success the disconnect waits 1000 ms
        // after the result is reported.
        sendRequest(new XRequest(IntArrayUtil.mergePackages(request), new CommandCallback() {
            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
                callback.onError("error", "cmd send error");
                notifyResetResult(false, "cmd send error ,maybe success");
                disconnect();
            }

            @Override
            public void onCommandSuccess() {
                L.d(TAG, "onCommandSuccess: ");
                callback.onSuccess();
                notifyResetResult(true, "");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        disconnect();
                    }
                }, 1000);
            }
        }));
    }

    @Override
    public void sendDps(String devId, String dps, IResultCallback callback) {
        L.d(TAG, "sendDps() called with: devId = [" + devId + "], dps = [" + dps + "], iControlCallback = [" + callback + "]");

        appendLog("[1.0publish] dps = " + dps);
        // Data points are refused while an OTA is running.
        if (isOtaRunning()) {
            callback.onError("error", "now is upgrade ota");
            L.e(TAG, "now is upgrade ota");
            appendLog("[send][error]now is upgrade ota");
            return;
        }

        DpRequestBuilder.DpRequest request = DpRequestBuilder.build(0, devId, dps);
        // Rejects the request when any list is null or no dp ids were produced.
        if (request.dpIds == null || request.dpTypes == null || request.packages == null ||
                request.dpIds.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            appendLog("[1.0publish]no dps or dps is invalid");
            callback.onError("error", "no dps or dps is invalid");
            return;
        }

        // Parallel arrays: data[i] and len[i] hold the payload and length of package i, and they
        // line up with dpIds and dpTypes for the native publish builder, which also takes the
        // session key.
        byte[][] data = new byte[request.packages.size()][];
        int[] len = new int[request.packages.size()];

        for (int i = 0; i < request.packages.size(); i++) {
            data[i] = request.packages.get(i).getData();
            len[i] = request.packages.get(i).getLen();
        }

        List<RequestPackage> packageList = BLEJniLib.getInstance().buildDpPublishRequest(
                IntArrayUtil.toIntArray(request.dpIds), IntArrayUtil.toIntArray(request.dpTypes),
                len, data, buildSessionKey());

        sendRequest(new XRequest(IntArrayUtil.mergePackages(packageList), new CommandCallback() {
            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
                callback.onError("error", e.getMessage());
            }

            @Override
            public void onCommandSuccess() {
                L.d(TAG, "onCommandSuccess: ");
                callback.onSuccess();
            }
        }));

        // Stamped right after queueing, before any result arrives.
        lastSendTime = System.currentTimeMillis();
    }

    @Override
    int getOtaProgress() {
        // Reads the V2 model when the device chose version 3, otherwise the V1 model.
        return upgradeVersion == 3 ? bleUpgradeV2Model.getProgress() : bleUpgradeModel.getProgress();
    }

    /**
     * Sends the OTA 1.0 data one package at a time; each success schedules the next one.
     */
    private void sendOtaData() {

        // Once OTA stops, the chain of 20 ms sends ends here.
        if (!isOtaRunning()) {
            appendOtaLog("[ota error] isOta Status = false");
            return;
        }

        // null means every data package has been sent.
        byte[] otaPackage = bleUpgradeModel.getRequestPackage();

        handler.sendEmptyMessage(306);

        XRequest request;
        if (otaPackage == null) {
            // send check package.
            appendOtaLog("[send][OVER] sendOtaData over  waiting ota return ");
            // After the last package, the device gets a check request with the final index, the
            // total data length and the CRC.
            byte[] data = BLEJniLib.getInstance().buildOtaCheckRequest(bleUpgradeModel.getIndex(),
                    bleUpgradeModel.getDataLength(), bleUpgradeModel.getCrc());
            request = new XRequest(data, new CommandCallback() {
                @Override
                public void onError(Exception e) {
                    handler.sendEmptyMessage(304);
                }

                @Override
                public void onCommandSuccess() {

                }
            });
        } else {
            appendOtaLog("[send] sendOtaData percent = " + bleUpgradeModel.getProgress() + "%, index = " + bleUpgradeModel.getIndex());
            request = new XRequest(otaPackage, new CommandCallback() {
                @Override
                public void onError(Exception e) {
                    handler.sendEmptyMessage(304);
                }

                @Override
                public void onCommandSuccess() {
                    // The next package is scheduled 20 ms after each success; a failure posts 304
                    // and ends the chain.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendOtaData();
                        }
                    }, 20);
                }
            });
        }

        // OTA packages use the blocking level together with the OTA timeout and retry count.
        request.setLevel(XRequest.Level.BLOCK);
        request.setTimeout(BleChannelConstants.OTA_REQUEST_TIMEOUT);
        request.setRetryTimes(BleChannelConstants.OTA_RETRY_TIMES);

        sendRequest(request);
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Derives the session key from the device random followed by the login key.
     */
    private byte[] buildSessionKey() {
        byte[] sessionKey = null;
        // Returns null when loginKey is empty or srand is missing. Example: a 6-byte random and an
        // 8-character ASCII login key give a 14-byte input with the random first, which the native
        // call condenses into 16 bytes.
        if (!TextUtils.isEmpty(deviceBean.loginKey) && deviceBean.srand != null) {
            byte[] random = deviceBean.srand;
            byte[] loginKey = deviceBean.loginKey.getBytes();
            byte[] tmpKey = new byte[loginKey.length + random.length];
            System.arraycopy(random, 0, tmpKey, 0, random.length);
            System.arraycopy(loginKey, 0, tmpKey, random.length, loginKey.length);
            sessionKey = new byte[16];
            BLEJniLib.madeSessionKey(tmpKey, tmpKey.length, sessionKey);
        }
        return sessionKey;
    }


    private void requestTime(final int command) {
        // Both time answers fetch the server time; on failure only a log is written and the device
        // gets no reply.
        timeBusiness.getServerTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Long time, String apiName) {
                L.e(TAG, "getTime onFailure code = " + bizResponse.getErrorCode() + ", msg = " + bizResponse.getErrorMsg());
                appendLog("getTime onFailure code = " + bizResponse.getErrorCode() + ", msg = " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Long time, String apiName) {
                // the server time is in seconds
                appendLog("update Time = " + time);
                // Seconds are converted to milliseconds; 32785 leads to the 129 timestamp answer
                // and 32786 to the 130 calendar answer.
                if (command == 32785) {
                    sendTimestamp(time * 1000);
                } else if (command == 32786) {
                    sendCalendarTime(time * 1000);
                }
            }
        });
    }

    /**
     * Example: a 12-digit value such as 999999999999 becomes 0999999999999, while values of 13 or
     * more digits stay unchanged. The digit string is converted to bytes, followed by random
     * bytes, and sent as the 129 answer.
     */
    private void sendTimestamp(long timeMills) {
        String time = String.valueOf(timeMills);
        StringBuilder builder = new StringBuilder(time);
        // left-pad the millisecond timestamp to 13 digits
        int j = time.length();
        while (j < 13) {
            builder.insert(0, "0");
            j++;
        }
        time = builder.toString();
        byte[] timeArray = BleByteUtils.stringToBytes(time);
        byte[] randomByte = ByteConverter.toBytes(RandomBytes.generate());
        byte[] respContent = ByteUtils.concat(timeArray, randomByte);
        sendPackages(BLEJniLib.getInstance().buildExtResponse(129, respContent));
    }

    /**
     * Seven bytes in the default time zone: year minus 2000, month 1 to 12, day, hour, minute,
     * second, and weekday 0 to 6 with Sunday as 0. For example, month index 0 becomes 1 and
     * DAY_OF_WEEK 1 becomes 0. Random bytes follow, and the result is sent as the 130 answer.
     */
    private void sendCalendarTime(long timeMills) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        byte[] timeArray = {
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND),
                (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1),
        };
        byte[] randomByte = ByteConverter.toBytes(RandomBytes.generate());
        byte[] respContent = ByteUtils.concat(timeArray, randomByte);

        sendPackages(BLEJniLib.getInstance().buildExtResponse(130, respContent));
    }

    @Override
    public void startDataChannel(DataChannelListener listener) {
        // The data channel can also start itself, without a listener, when the device sends
        // sub-type 132.
        dataChannelController.start(listener);
    }

    @Override
    public void stopDataChannel() {
        dataChannelController.stop();
    }
}
