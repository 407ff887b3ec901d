/*
 * Runs one BLE device session over a keyed command protocol. Notifications reach
 * onCharacteristicChanged, where BLEJniLib turns them into response beans; each bean is sent by
 * its numeric type to a handshake, data-point, time-sync, reset or OTA step. Most outgoing
 * commands are built with CommandRequest.Builder and carry a key from one of the getSecretKey
 * derivations plus a flag. OTA chunks go as bare XRequest objects, paced by handler callbacks. The
 * inherited deviceInfo holds the state that replies fill in and later keys read, and codes posted
 * to the inherited handler pass results to the base controller.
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
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.sender.XRequest;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Relies on inherited members for deviceInfo, handler, business, dataReceiver, configError,
 * lastSendTime, sendRequest and the upgrade-state checks; this class adds the parsing, key
 * derivation and command building.
 */
public class BleControllerV1Plus extends BaseBleController implements BleController {
    private static final String TAG = "tyble_ControllerV1_PLUS";
    /**
     * Passed to every parse call in onCharacteristicChanged; it is built with a reference back to
     * this controller.
     */
    private V1PlusReceiver parseListener = new V1PlusReceiver(this);
    /**
     * Stays null until startOta creates it. The type-12 reply, sendOtaData and getOtaProgress all
     * read it, so they depend on startOta having run first.
     */
    private BleUpgradeDataModel otaTask;

    /**
     * Handles the data-channel characteristic apart from the command protocol. It receives the
     * address and devId once pairing succeeds, and is opened either by device subtype 0x84 or by
     * setDataChannelListener.
     */
    private BleDataChannelController dataChannel = new BleDataChannelController();

    @Override
    void onCharacteristicChanged(UUID service, UUID character, byte[] value) {
        // Data-channel notifications return here, so they never reach the parser or the type
        // dispatch below.
        if (BleChannelConstants.DATA_CHANNEL_UUID.equals(character)) {
            dataChannel.onNotificationReceived2(value);
            return;
        }
        L.d(TAG, "onCharacteristicChanged.... bytes " + HexUtils.toHexString(value));
        log("receive:[" + HexUtils.toHexString(value) + "]");
        // The raw bytes and parseListener go to BLEJniLib.O000000o().O000000o; a null result
        // returns at once and nothing is dispatched.
        Object ret = BLEJniLib.O000000o().O000000o(value, parseListener);
        if (ret == null) {
            L.i(TAG, "onNotificationReceived: wait for next package");
            return;
        }
        L.d(TAG, "onCharacteristicChanged  .... ret " + ret.toString());
        log("Parse:[" + ret.toString() + "]，localKey = [***]");
        // Both values start at -1, so a result of a class not tested below keeps type -1 and falls
        // to the default branch. Each branch turns its bean into a (type, normalRet) pair; for
        // ExtTypeResponseBean and TimeDpResponseBean the subType takes the place of normalRet.
        int type = -1;
        int normalRet = -1;
        if (ret instanceof BLEDevInfoBean) {
            type = 0;

        } else if (ret instanceof NormalResponseBean) {
            type = ((NormalResponseBean) ret).getType();
            normalRet = ((NormalResponseBean) ret).getData();
        } else if (ret instanceof ExtTypeResponseBean) {
            type = ((ExtTypeResponseBean) ret).type;
            normalRet = ((ExtTypeResponseBean) ret).subType;
        } else if (ret instanceof TimeDpResponseBean) {
            type = ((TimeDpResponseBean) ret).type;
            normalRet = ((TimeDpResponseBean) ret).subType;
        } else if (ret instanceof BLEDpResponseBean) {
            type = ((BLEDpResponseBean) ret).getType();
        } else if (ret instanceof NormalResponseSecretBean) {
            type = ((NormalResponseSecretBean) ret).getType();
            byte[] data = ((NormalResponseSecretBean) ret).getData();
            if (data != null && data.length != 0) {
                // Masking makes the first byte unsigned, e.g. the byte 0x85 (-123) becomes 133.
                // This lets comparisons such as normalRet == 0x85 in case 10 match.
                normalRet = data[0] & 0xff;
            } else {
                normalRet = -1;
            }

        } else if (ret instanceof BLEOtaBean) {
            L.d(TAG, "notify BLEOtaBean   .... status " + ((BLEOtaBean) ret).getStatus());
            logUpload("notify BLEOtaBean   .... status " + ((BLEOtaBean) ret).getStatus());
            BLEOtaBean otaBean = (BLEOtaBean) ret;
            int status = otaBean.getStatus();
            switch (status) {
                case 0:
                    logUpload("[upload][SUCCESS] upgrade success!");
                    handler.sendEmptyMessage(305);
                    break;
                case 1:
                    logUpload("[upload][ERROR] upgrade fail");
                    handler.sendEmptyMessage(304);
                    break;
                default:
                    logUpload("[upload][ERROR] upgrade fail unknown");
                    handler.sendEmptyMessage(304);
                    break;
            }
            return;
        } else if (ret instanceof OTA2AccessBean) {
            type = ((OTA2AccessBean) ret).getType();
            normalRet = ((OTA2AccessBean) ret).getStatus();
        } else if (ret instanceof OTA2IndexBean) {
            type = ((OTA2IndexBean) ret).getType();
            normalRet = ((OTA2IndexBean) ret).getStatus();
        }
        L.d(TAG, "type  " + type + "  normalRet " + normalRet);
        switch (type) {
            case 0:
                // device info response
                L.d(TAG, "type  FRA_QRY_DEV_INFO_RESP " + type + "  normalRet " + normalRet);
                // Other bean classes can also yield type 0, so only a real device-info bean
                // updates deviceInfo and posts a code.
                if (ret instanceof BLEDevInfoBean) {
                    BLEDevInfoBean devInfoBean = (BLEDevInfoBean) ret;
                    deviceInfo.dv = devInfoBean.getDeviceVersionString();
                    deviceInfo.pv = devInfoBean.getProtocalVersionString();
                    // srand and authKey stored here feed getDeviceSecret and getLoginDeviceSecret,
                    // which return empty arrays until this reply has arrived.
                    deviceInfo.srand = devInfoBean.getRandom();
                    deviceInfo.authKey = devInfoBean.getAuthKeyHexString();
                    deviceInfo.newAuthKey = true;
                    // Unconfigured devices post 102 and configured ones post 117. The same
                    // isNoConfig test chooses the key path in requestAuthKey and sendLoginKeySet.
                    if (deviceInfo.isNoConfig()) {
                        handler.sendEmptyMessage(102);
                    } else {
                        handler.sendEmptyMessage(117);
                    }
                }
                break;

            case 1:
                // pair response
                L.d(TAG, "type  PAIR_RESP " + type + "  normalRet " + normalRet);
                // Only a zero result counts as paired. On success the address and devId go to
                // dataChannel before 108 is posted; any non-zero result posts 107 instead.
                if (normalRet == 0) {
                    deviceInfo.isPaired = true;
                    dataChannel.setDeviceInfo(deviceInfo.address, deviceInfo.devId);
                    handler.sendEmptyMessage(108);

                    log("[SUCCESS] pair success ");
                } else {
                    handler.sendEmptyMessage(107);
                    log("[ERROR] pair error, ret = " + normalRet);
                }
                break;

            case 2:
                // Type 2 is the type sendDps2 sends; a notification of this type is only logged.
                if (normalRet == 0) {
                    L.d(TAG, "cmd send success ");
                }
                break;

            case 3:
                // Type 3 and type 4 both forward the dp bean with a time of 0. Type 3 also answers
                // with sendDpRequest, an empty type-3 command. Type 4, the type sendDpQuery sends,
                // gets no reply.
                if (ret instanceof BLEDpResponseBean) {
                    dataReceiver.onDpResponse(0, (BLEDpResponseBean) ret);
                }
                sendDpRequest();
                break;

            case 4:

                if (ret instanceof BLEDpResponseBean) {
                    dataReceiver.onDpResponse(0, (BLEDpResponseBean) ret);
                }
                break;

            case 5:
                // password set response
                L.d(TAG, "type  FRM_PWD_SET_RESP " + type + "  normalRet " + normalRet);
                // A zero result continues with sendLoginKeySet; any other result posts 115 and no
                // further command is sent from here.
                if (normalRet == 0) {
                    sendLoginKeySet();
                } else {
                    handler.sendEmptyMessage(115);
                    log("[ERROR] login key set error, ret = " + normalRet);
                }
                break;

            case 6:
                handler.sendEmptyMessage(112);
                break;

            case 10:
                // Subtypes 0x81 and 0x82 fetch server time, and syncTime sends it back through
                // sendTimeStamp or sendDateTime (32785 and 32786 select them). 0x84 opens the data
                // channel with no listener. 0x85 carries a timed dp report, which is acknowledged
                // with sendTimeSyncResult.
                if (normalRet == 0x81) {
                    syncTime(32785);
                } else if (normalRet == 0x82) {
                    syncTime(32786);
                } else if (normalRet == 0x84) {
                    dataChannel.openDataChannel(null);
                } else if (normalRet == 0x85) {
                    // If the bean is not a TimeDpResponseBean, nothing is sent back. A missing
                    // inner dp bean gets a failure result rather than a dp callback.
                    if (ret instanceof TimeDpResponseBean) {
                        int dpTime = ((TimeDpResponseBean) ret).dpTime;
                        BLEDpResponseBean dpResponseBean = ((TimeDpResponseBean) ret).dpResponseBean;
                        if (dpResponseBean != null) {
                            dataReceiver.onDpResponse(dpTime, dpResponseBean);
                            // 告诉设备 0x00 OK
                            sendTimeSyncResult(true);
                        } else {
                            sendTimeSyncResult(false);
                        }
                    }
                } else {
                    L.e(TAG, "onNotificationReceived: unhandled subtype  = " + normalRet);
                }
                break;

            case 12:
                // Zero starts loading the upgrade file through otaTask.loadFile(1); any other
                // value is logged and posts 304.
                if (normalRet == 0) {
                    logUpload("[start][WARNING] upgrade start OTA 1.0 function");
                    otaTask.loadFile(1);
                } else {
                    logUpload("[start][ERROR] upgrade reject. ret = " + String.valueOf(normalRet));
                    handler.sendEmptyMessage(304);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Selectors 1, 2, 4 and 5 map to the derivations below, and selector 3 maps to an empty key.
     * Each command in this class sends a flag equal to the selector of the key it carries, e.g.
     * flag 5 with getLoginDeviceSecret. Any unknown selector gives an empty array.
     */
    @Override
    public byte[] getSecretKey(int key) {
        if (key == 1) {
            return getServerAuthSecret();
        } else if (key == 2) {
            return getDeviceSecret();
        } else if (key == 3) {
            return getEmptySecret();
        } else if (key == 4) {
            return getLoginSecret();
        } else if (key == 5) {
            return getLoginDeviceSecret();
        } else {
            return new byte[0];
        }
    }

    /**
     * Converts the hex serverAuthKey to bytes and gives an empty array when it is null or empty.
     * requestAuthKey sets the field from the server response and resets it when that request
     * fails.
     */
    private byte[] getServerAuthSecret() {
        L.d(TAG, "getSecretKey1() called");
        log("[secretKey]getSecretKey1");
        return !TextUtils.isEmpty(deviceInfo.serverAuthKey) ? ByteConverter.hexToBytes(deviceInfo.serverAuthKey) :
                new byte[0];
    }


    /**
     * Digests the server auth bytes followed by the device random. It needs both srand and authKey
     * from the device-info reply and returns an empty array otherwise. The unconfigured login key
     * set uses it through selector 2.
     */
    private byte[] getDeviceSecret() {
        L.d(TAG, "getSecretKey2() called");
        log("[secretKey]getSecretKey2");
        if (deviceInfo.srand != null && deviceInfo.authKey != null) {
            return PacketCodec.digestMd5Safe(ByteUtils.concat(getServerAuthSecret(), deviceInfo.srand));
        } else {
            return new byte[0];
        }
    }

    private byte[] getEmptySecret() {
        log("[secretKey]getSecretKey3");
        return new byte[0];
    }

    /**
     * Digests the login key bytes alone, with no device random, so it can be computed before any
     * device-info reply. The configured-device auth command uses it with flag 4.
     */
    private byte[] getLoginSecret() {
        L.d(TAG, "getSecretKey4() called");
        log("[secretKey]getSecretKey4");
        return TextUtils.isEmpty(deviceInfo.loginKey) ? new byte[0] :
                PacketCodec.digestMd5Safe(ByteConverter.toBytes(deviceInfo.loginKey));
    }

    /**
     * Digests the login key bytes followed by srand, and stays empty until both exist. The dp,
     * time, reset and OTA-request commands all use this key with flag 5.
     */
    private byte[] getLoginDeviceSecret() {
        L.d(TAG, "getSecretKey5() called");
        log("[secretKey]getSecretKey5");
        if (TextUtils.isEmpty(deviceInfo.loginKey) || deviceInfo.srand == null) {
            return new byte[0];
        }
        return PacketCodec.digestMd5Safe(ByteUtils.concat(ByteConverter.toBytes(deviceInfo.loginKey), deviceInfo.srand));
    }

    /**
     * Handles codes 302 and 303 here and returns false for them; every other code goes to the base
     * handler. Code 302 with arg1 == 1 starts the chunk loop in sendOtaData, while any other arg1,
     * and code 303, post 304.
     */
    @Override
    public boolean handleMessage(Message msg) {
        L.d(TAG, "handleMessage: msg " + msg.what);
        switch (msg.what) {
            case 302:
                if (msg.arg1 == 1) {
                    sendOtaData();
                } else {
                    handler.sendEmptyMessage(304);
                }
                break;

            case 303:
                handler.sendEmptyMessage(304);
                break;

            default:
                return super.handleMessage(msg);
        }

        return false;
    }

    @Override
    void onConnected() {
        // 这边直接认证
        requestAuthKey();
    }

    /**
     * Sends an empty type-4 command keyed with getLoginDeviceSecret. onCharacteristicChanged
     * forwards type-4 notifications to dataReceiver without replying.
     */
    @Override
    void sendDpQuery(){
        byte[] senddp = new byte[0];
        XRequest xRequest =  new CommandRequest.Builder()
                .setType(4)
                .setData(senddp)
                .setDataLength(senddp.length)
                .setIv(null)
                .setKey(getLoginDeviceSecret())
                .setFlags(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        sendRequest(xRequest);
    }

    /**
     * Unconfigured devices first fetch an auth key for deviceInfo.uuid from the server. Configured
     * devices skip the network and send the type-0 command at once, keyed by the login secret with
     * no IV and flag 4.
     */
    private void requestAuthKey() {
        if (deviceInfo.isNoConfig()) {
            business.getAuthKey(deviceInfo.uuid, new Business.ResultListener<AuthKeyBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.d(TAG, "onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = " +
                            "[" + businessResponse.getErrorMsg() + "]");
                    deviceInfo.serverAuthKey = "";
                    handler.sendEmptyMessage(110);
                    log("[getAuthKey]onFailure() called with: businessResponse = [" +
                            businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.d(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" +
                            authKeyBean + "], s2 = [" + s + "]");
                    log("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean +
                            "], s2 = [" + s + "]");
                    // The server call completes later, so the session may have stopped in the
                    // meantime; in that case nothing is sent.
                    if (!isActive()) {
                        // stop
                        return;
                    }

                    // An already-bound device is reported through configError and code 114, and
                    // the handshake does not go on.
                    if (TextUtils.equals(authKeyBean.getErrorCode(), "DEVICE_ALREADY_BIND")) {
                        configError = new ConfigErrorBean();
                        configError.devId = authKeyBean.getDevId();
                        configError.errorCode = authKeyBean.getErrorCode();
                        configError.errorMsg = authKeyBean.getErrorMsg();
                        configError.iconUrl = authKeyBean.getIconUrl();
                        configError.name = authKeyBean.getName();
                        handler.sendEmptyMessage(114);
                    } else {
                        // serverAuthKey must be stored before the next line, because
                        // getServerAuthSecret reads it. The hex server random becomes the IV, and
                        // flag 1 goes with the server-auth key.
                        deviceInfo.serverAuthKey = authKeyBean.encryptedAuthKey;
                        sendSecretCommand(getServerAuthSecret(), ByteConverter.hexToBytes(authKeyBean.random), 1);
                    }
                }
            });
        } else {
            sendSecretCommand(getLoginSecret(), null, 4);
        }
    }


    /**
     * Builds the empty type-0 command that starts authentication. Only the key, IV and flag vary
     * between the two paths, and send errors are only logged.
     */
    private void sendSecretCommand(byte[] key, byte[] iv, int flag) {
        XRequest request = new CommandRequest.Builder()
                .setType(0)
                .setData(new byte[0])
                .setDataLength(0)
                .setKey(key)
                .setIv(iv)
                .setFlags(flag)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                })
                .build();
        sendRequest(request);
    }


    /**
     * This base-controller hook reuses the same login key set that follows a successful
     * password-set reply.
     */
    @Override
    void onLoginKeyNeeded() {
        sendLoginKeySet();
    }

    /**
     * The payload is the uuid bytes followed by the login key bytes, e.g. a 3-byte uuid and a
     * 2-byte key give a 5-byte type-1 payload. Unconfigured devices send it under getSecretKey(2)
     * with flag 2, configured ones under getSecretKey(5) with flag 5.
     */
    private void sendLoginKeySet() {
        byte[] id = ByteConverter.toBytes(deviceInfo.uuid);
        byte[] key = ByteConverter.toBytes(deviceInfo.loginKey);
        List<byte[]> list = new ArrayList<>();
        list.add(id);
        list.add(key);
        byte[] data = ByteUtils.concat(list);
        XRequest xRequest;
        if (deviceInfo.isNoConfig()) {
            xRequest = new CommandRequest.Builder()
                    .setType(1)
                    .setData(data)
                    .setDataLength(data.length)
                    .setKey(getSecretKey(2))
                    .setIv(null)
                    .setFlags(2)
                    .setCallback(new CommandCallback() {
                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());
                        }

                        @Override
                        public void onCommandSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }
                    })
                    .build();
        } else {
            xRequest = new CommandRequest.Builder()
                    .setType(1)
                    .setData(data)
                    .setDataLength(data.length)
                    .setKey(getSecretKey(5))
                    .setIv(null)
                    .setFlags(5)
                    .setCallback(new CommandCallback() {
                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());
                        }

                        @Override
                        public void onCommandSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }
                    })
                    .build();
        }
        sendRequest(xRequest);
    }

    /**
     * Sends an empty type-3 command in answer to each type-3 notification.
     */
    private void sendDpRequest() {
        byte[] senddp = new byte[0];
        XRequest xRequest =  new CommandRequest.Builder()
                .setType(3)
                .setData(senddp)
                .setDataLength(senddp.length)
                .setIv(null)
                .setKey(getLoginDeviceSecret())
                .setFlags(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        sendRequest(xRequest);
    }

    /**
     * The payload is 0x85 followed by 0 for success or 1 for failure, e.g. {0x85, 0x00}. It goes
     * as type 10, the same type as the device report it answers.
     */
    private void sendTimeSyncResult(boolean success) {
        byte commandType = (byte) 0x85;
        byte[] result = success ? new byte[]{0} : new byte[]{1};
        byte[] data = ByteUtils.concat(new byte[]{commandType}, result);
        sendRequest(new CommandRequest.Builder()
                .setType(10)
                .setData(data)
                .setDataLength(data.length)
                .setIv(null)
                .setKey(getLoginDeviceSecret())
                .setFlags(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                })
                .build());
    }


    /**
     * Sends an empty type-12 command at BLOCK level through the two-argument sendRequest. A
     * type-12 notification with result 0 then loads the file.
     */
    @Override
    void requestOta() {
        logUpload("request OTA");
        byte[] senddp = new byte[0];
        sendRequest(new CommandRequest.Builder()
                .setType(12)
                .setData(senddp)
                .setDataLength(senddp.length)
                .setIv(null)
                .setKey(getLoginDeviceSecret())
                .setFlags(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                })
                .build(), true);
    }

    /**
     * Sets the queue level before passing the request to the inherited sendRequest: true gives
     * BLOCK and false gives NORMAL.
     */
    private void sendRequest(XRequest xRequest, boolean priority) {
        xRequest.setLevel(priority ? XRequest.Level.BLOCK : XRequest.Level.NORMAL);
        sendRequest(xRequest);
    }


    /**
     * A new BleUpgradeDataModel is created only when no upgrade is running, so a repeated call
     * mid-upgrade keeps the current task and its progress. The type and listener go to the base
     * startOta in both cases.
     */
    @Override
    public void startOta(String devId, int type, String path, OnBleUpgradeListener listener) {
        if (!isUpgrading()) {
            otaTask = new BleUpgradeDataModel(handler, devId);
        }
        super.startOta(type, listener);
    }

    @Override
    public void resetDevice(IResultCallback iControlCallback) {
        sendResetCommand(iControlCallback);
    }

    /**
     * Sends an empty type-6 command. Both outcomes notify iControlCallback and notifyResult and
     * then call finishReset: at once on error, and through the handler 1000 ms later on success.
     */
    @Override
    public void sendResetCommand(final IResultCallback iControlCallback) {
        byte[] senddp = new byte[0];
        sendRequest(new CommandRequest.Builder()
                .setType(6)
                .setData(senddp)
                .setDataLength(senddp.length)
                .setIv(null)
                .setKey(getLoginDeviceSecret())
                .setFlags(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        iControlCallback.onError("error", "cmd send error");
                        notifyResult(false, "cmd send error ,maybe success");
                        finishReset();
                    }

                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG, "onCommandSuccess: ");
                        iControlCallback.onSuccess();
                        notifyResult(true, "");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishReset();
                            }
                        }, 1000);
                    }
                })
                .build());
    }

    /**
     * Refuses to send while an upgrade is running. Otherwise DpRequestBuilder turns the dps string
     * into dp ids, dp types and value packages.
     */
    @Override
    public void sendDps2(String devId, String dps, final IResultCallback iControlCallback) {
        L.d(TAG, "sendDps() called with: devId = [" + devId + "], dps = [" + dps + "], iControlCallback = [" +
                iControlCallback + "]");
        log("[1.0publish] dps = " + dps);
        if (isUpgrading()) {
            iControlCallback.onError("error", "now is upgrade ota");
            L.e(TAG, "now is upgrade ota");
            log("[send][error]now is upgrade ota");
            return;
        }
        DpRequestBuilder.DpRequest dpRequest = DpRequestBuilder.buildDpRequest(0, devId, dps);
        // A null list or an empty id list is rejected before anything is sent, and the callback
        // receives the error.
        if (dpRequest.dpIds == null || dpRequest.dpTypes == null || dpRequest.packages == null ||
                dpRequest.dpIds.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            log("[1.0publish]no dps or dps is invalid");
            iControlCallback.onError("error", "no dps or dps is invalid");
            return;
        }
        // Splits the packages into parallel arrays, so index i of someLens and somePackageData
        // describe the same package. These arrays and the id and type arrays go to BLEJniLib to
        // build the type-2 payload.
        byte[][] somePackageData = new byte[dpRequest.packages.size()][];
        int[] someLens = new int[dpRequest.packages.size()];
        for (int i = 0; i < dpRequest.packages.size(); i++) {
            somePackageData[i] = dpRequest.packages.get(i).getData();
            someLens[i] = dpRequest.packages.get(i).getLen();
        }
        byte[] senddp = BLEJniLib.O000000o().O000000o(IntArrayUtil.toArray(dpRequest.dpIds), IntArrayUtil.toArray
                (dpRequest.dpTypes), someLens, somePackageData);

        sendRequest(new CommandRequest.Builder()
                .setType(2)
                .setData(senddp)
                .setDataLength(senddp.length)
                .setIv(null)
                .setKey(getLoginDeviceSecret())
                .setFlags(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        iControlCallback.onError("error", "cmd send error");
                    }

                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG, "onCommandSuccess: ");
                        iControlCallback.onSuccess();
                    }
                }).build());

        // lastSendTime records when the command was queued, not when it completed.
        lastSendTime = System.currentTimeMillis();
    }

    @Override
    int getOtaProgress() {
        return otaTask.getProgress();
    }

    /**
     * Sends one OTA chunk per call, and each successful send schedules the next call 30 ms later
     * on the handler. Once getRequestPackage returns null, a closing request built from the task's
     * index, data length and CRC goes instead, and nothing more is scheduled. Every call posts 306
     * before sending, and any send error posts 304.
     */
    private void sendOtaData() {
        // The check runs again on every scheduled call, so once the upgrade state ends the loop
        // stops at the next chunk.
        if (!isUpgrading()) {
            logUpload("[ota error] isOta Status = false");
            return;
        }
        byte[] data = otaTask.getRequestPackage();
        handler.sendEmptyMessage(306);
        XRequest xRequest;
        if (data == null) {
            logUpload("[send][OVER] sendOtaData over  waiting ota return ");
            byte[] result = BLEJniLib.O000000o().O000000o(otaTask.getIndex(), otaTask.getDataLength(),
                    otaTask.getCrc());
            xRequest = new XRequest(result, new CommandCallback() {

                @Override
                public void onCommandSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    handler.sendEmptyMessage(304);
                }


            });

        } else {
            logUpload("[send] sendOtaData percent = " + otaTask.getProgress() + "%" + ", index = " + otaTask.getIndex
                    ());
            xRequest = new XRequest(data, new CommandCallback() {

                @Override
                public void onCommandSuccess() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendOtaData();
                        }
                    }, 30L);
                }

                @Override
                public void onError(Exception e) {
                    handler.sendEmptyMessage(304);
                }
            });
        }
        // Chunk and closing requests alike use BLOCK level with the shared retry count and timeout
        // from BleChannelConstants.
        xRequest.setLevel(XRequest.Level.BLOCK);
        xRequest.setRetry(BleChannelConstants.SEND_RETRY);
        xRequest.setTimeout(BleChannelConstants.SEND_TIMEOUT);
        sendRequest(xRequest);
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Fetches server time and multiplies it by 1000 before use, so a value of 5 becomes 5000 ms.
     * Failures are only logged, and nothing is sent back to the device.
     */
    private void syncTime(final int type) {
        business.getTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                L.e(TAG, "getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " +
                        businessResponse.getErrorMsg());
                log("getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse
                        .getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long time, String s) {
                log("update Time = " + time);
                L.i(TAG, "update Time = " + time);
                if (type == 32785) {
                    sendTimeStamp(time * 1000L);
                } else if (type == 32786) {
                    sendDateTime(time * 1000L);
                }
            }
        });
    }

    /**
     * Pads the millisecond value with leading zeros to 13 digits, e.g. 5000 becomes
     * "0000000005000"; longer values are left unchanged. The payload is 129 (0x81, the subtype
     * that asked for it), then the digit bytes, then the bytes of a RandomBytes.generate() string.
     */
    private void sendTimeStamp(long time) {
        String ts = String.valueOf(time);
        StringBuilder stringBuilder = new StringBuilder(ts);

        for (int i = ts.length(); i < 13; ++i) {
            stringBuilder.insert(0, "0");
        }

        byte[] timeBytes = ByteConverter.toBytes(stringBuilder.toString());
        byte[] randomBytes = ByteConverter.toBytes(RandomBytes.generate());
        byte cmd = (byte) 129;
        byte[] commandData = ByteUtils.concat(timeBytes, randomBytes);
        byte[] value = ByteUtils.concat(new byte[]{cmd}, commandData);
        sendRequest(new CommandRequest.Builder()
                .setType(10)
                .setData(value)
                .setDataLength(value.length)
                .setIv(null)
                .setKey(getLoginDeviceSecret())
                .setFlags(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                })
                .build());
    }

    /**
     * Encodes the default-timezone calendar fields one byte each. The year is stored minus 2000,
     * the month is made 1-based (0 becomes 1), and day, hour, minute and second are stored as they
     * are. The payload is 130 (0x82), then these 7 bytes, then the random bytes.
     */
    private void sendDateTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        byte[] date = new byte[7];
        date[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        date[1] = (byte) (calendar.get(Calendar.MONTH) + 1);
        date[2] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        date[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        date[4] = (byte) calendar.get(Calendar.MINUTE);
        date[5] = (byte) calendar.get(Calendar.SECOND);
        date[6] = (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1);    // 0:sunday, 1:monday ..
        byte[] randomBytes = ByteConverter.toBytes(RandomBytes.generate());
        byte cmd = (byte) 130;
        byte[] datas = ByteUtils.concat(date, randomBytes);
        byte[] value = ByteUtils.concat(new byte[]{cmd}, datas);
        sendRequest(new CommandRequest.Builder()
                .setType(10)
                .setData(value)
                .setDataLength(value.length)
                .setIv(null)
                .setKey(getLoginDeviceSecret())
                .setFlags(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                })
                .build());
    }

    /**
     * Opens the data channel with the caller's listener, whereas subtype 0x84 opens it with none;
     * closeDataChannel stops it.
     */
    @Override
    public void setDataChannelListener(DataChannelListener dataListener) {
        dataChannel.openDataChannel(dataListener);
    }

    @Override
    public void closeDataChannel() {
        dataChannel.stopDataChannel();
    }
}
