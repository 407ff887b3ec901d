/*
 * Runs a BLE data transfer from a device: openDataChannel sends a start command, and
 * onNotificationReceived2 dispatches each notification on its first byte (0x01 start reply, 0x04
 * package header or fragment, 0x05 package check, 0x07 transfer end, 0x0A stop reply). Each
 * package and the whole transfer are verified by length and CRC32, and the parsed records go to
 * DpUploader in batches of up to 100, with failed uploads handed to BleChannelCache. In mode 0 all
 * packages are parsed together at the end in the background; in mode 1 the first package is a
 * descriptor, and later ones are parsed as each is checked.
 */
package com.tuya.smart.common;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Using ble transmitting data
 */
public class BleDataChannelController {

    private static final String TAG = "tyble_ChannelController";
    //每包间隔超时 10s
    private static final long NEXT_PACKAGE_TIMEOUT_MS = 10_000;
    //每传输一包之间最大需要 20s
    private static final long PACKAGE_TIMEOUT_MS = 20_000;
    /**
     * Listener from the latest openDataChannel call that got past its checks; it is kept after a
     * run ends, so a later 0x0A stop reply still reaches it.
     */
    private DataChannelListener listener;
    //当前传输包的序号，由 0x04 包头给出
    private int packageIndex;
    //接收到的传过来的包，将每包的去掉第一个字节的有用数据，保存到此 list 中
    private List<byte[]> receivedPackets = new ArrayList<>();
    //整体数据包
    private List<byte[]> dataPackets = new ArrayList<>();
    //是否正在传输数据，true 正在传输，false 传输完成。
    private AtomicBoolean transforming = new AtomicBoolean(false);
    private String deviceId;
    // 传输dps数据模式 0：byte数组格式；1：mdos数据模式；
    private int transformMode = 0;
    /**
     * In mode 1 this holds the descriptor parsed from the first package and collects the records
     * of each later package; openDataChannel resets it to null, and mode 0 never sets it.
     */
    private DataParseBean parseBean;
    /**
     * Main-looper handler: both timers and the background parse result run on the main thread, and
     * removeCallbacksAndMessages(null) cancels all of them at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    //超时任务，一轮最多发送 20s，每次接收到数据，都会清空上一次的回调，重置一个新的 20s 超时。
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            notifyFail(265, "time out");
        }
    };
    //超时任务，每包间隔超时 10s
    private Runnable nextPackageTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // If no further 0x05 or 0x07 arrives within 10 s, this uploads whatever mode 1 has
            // parsed; in mode 0 parseBean is still null, so the run ends with 264.
            uploadParsedData();
        }
    };
    private DpUploader uploader;
    private BleChannelCache cache;

    /**
     * Each controller owns its own uploader and cache; the cache opens its MMKV store here.
     */
    public BleDataChannelController() {
        uploader = new DpUploader();
        cache = new BleChannelCache();
    }

    /**
     * deviceId selects the peripheral for BLE writes; cacheKey becomes the key for stored records
     * and the device id sent with uploads.
     */
    public void setDeviceInfo(String deviceId, String cacheKey) {
        this.deviceId = deviceId;
        cache.setCacheInfo(cacheKey, deviceId);

    }

    public void onNotificationReceived2(byte[] value) {
        L.d(TAG, "onNotificationReceived() value = [" + HexUtils.toHexString(value) + "]");
        // Empty notifications are ignored and do not rearm the timeout.
        if (value == null || value.length == 0) {
            return;
        }
        // 获取数据头
        int header = value[0] & 0xFF;

        //移除原有的 timeout 任务
        handler.removeCallbacks(timeoutTask);
        //重新发送超时任务
        handler.postDelayed(timeoutTask, PACKAGE_TIMEOUT_MS);

        // By now any non-empty notification, including one with an unknown header, has rearmed the
        // 20 s timer.
        if (header == 1) {
            handleStartResponse(value);
        } else if (header == 4) {
            handlePackage(value);
        } else if (header == 5) {
            handlePackageCheck(value);
        } else if (header == 7) {
            //移除 timeout 后续根据传输分包模式处理
            handler.removeCallbacksAndMessages(null);
            // After this no timer is armed: mode 1 ends by uploading, and in mode 0 the background
            // parse runs without a timeout.
            handleTransferEnd(value);
        } else if (header == 10) {
            notifySuccess("stop success");
        }
    }

    /**
     * 失败
     *
     * @param code
     * @param msg
     */
    private void notifyFail(int code, String msg) {
        // Both timers and the busy flag are cleared before the callback, so the listener can call
        // openDataChannel again from onFail.
        handler.removeCallbacksAndMessages(null);
        transforming.set(false);
        if (null != listener) {
            listener.onFail(code, msg);
        }
    }

    private void notifySuccess(String msg) {
        handler.removeCallbacksAndMessages(null);
        transforming.set(false);
        if (null != listener) {
            listener.onSuccess(msg);
        }
    }

    /**
     * 开始数据通道传输
     *
     * @param listener
     */
    public void openDataChannel(DataChannelListener listener) {
        log("openDataChannel  =");
        // An unset deviceId and a run already in progress both fail with 258; neither changes
        // state or stores the new listener.
        if (TextUtils.isEmpty(deviceId)) {
            if (null != listener) {
                listener.onFail(258, "ERROR_BLE_ERROR");
            }

            log("check uuid error  ERROR_BLE_ERROR");

            return;
        }

        if (transforming.get()) {
            L.d(TAG, "openDataChannel: already in transform data,please wait");
            if (null != listener) {
                listener.onFail(258, "already in transform data,please wait");
            }
            return;
        }
        // The busy flag, the 20 s timer and the reset buffers prepare a fresh run before the start
        // command is written; the device answers with 0x01.
        transforming.set(true);
        handler.postDelayed(timeoutTask, PACKAGE_TIMEOUT_MS);
        this.listener = listener;
        dataPackets.clear();
        receivedPackets.clear();
        parseBean = null;
        byte[] command = BleCommandBuilder.buildStartCommand();
        sendData(command);
    }

    //发送停止指令，硬件回复 0x0A 后通知成功
    public void stopDataChannel() {
        byte[] command = BleCommandBuilder.buildStopCommand();
        sendData(command);
    }

    private void sendData(byte[] command) {
        L.d(TAG, "sendData... " + HexUtils.toHexString(command));
        log("sendData: " + HexUtils.toHexString(command));
        // Writes go to the controller characteristic; only a non-zero write status is handled, and
        // it ends the run with 258.
        BleManagerWrapper.getInstance().getBleDevice().write(deviceId,
                BleUuidConstants.CHAR_SERVICE_UUID,
                BleUuidConstants.CHAR_CONTROLLER_UUID,
                command,
                new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code != 0) {
                            notifyFail(258, "ERROR_BLE_ERROR");
                            log("[ERROR] command send FAIL code =  " + code);
                        }
                    }
                });
    }

    /**
     * 处理 0x01 开始传输响应
     * 第二个字节为传输模式，第三个字节为状态：
     * 0x00 正常开始传输，0x01 没有更多数据，0x02 设备忙
     *
     * @param value
     */
    private void handleStartResponse(byte[] value) {
        // Only 5-byte frames are read: byte 1 sets transformMode for the rest of the run, and byte
        // 2 is the status; any status other than 0x00 to 0x02 changes only the mode.
        if (value.length != 5) {
            return;
        }
        transformMode = value[1] & 0xFF;
        int packageStatus = value[2] & 0xFF;
        if (packageStatus == 0x00) {//0x00:normal start transform data
            log("[Code01]receive: " + HexUtils.toHexString(value) + ", normal start transform data");
        } else if (packageStatus == 0x01) { //没有更多数据
            log("[Code01]receive: " + HexUtils.toHexString(value) + ", WARNING!!! no more data");
            notifySuccess("no more data");
        } else if (packageStatus == 0x02) {//设备忙
            log("[Code01]receive: " + HexUtils.toHexString(value) + ", WARNING!!!ERROR_BLE_BUSY");
            notifyFail(260, "ERROR_BLE_BUSY");
        }
    }

    /**
     * 处理 0x04 传输包
     * <p>
     * 20 字节且带 55 AA 5A A5 标志的为包头，记录包序号并清空已接收的数据；
     * 否则去掉首字节后保存包数据
     *
     * @param value
     */
    private void handlePackage(byte[] value) {
        //判断当前包是否是包头
        if (value.length == 20
                && toUnsigned(value[1]) == 0x55
                && toUnsigned(value[2]) == 0xAA
                && toUnsigned(value[3]) == 0x5A
                && toUnsigned(value[4]) == 0xA5) {
            //记录包号
            int indexHigh = value[5] & 0xff;
            // A 20-byte frame carrying the 55 AA 5A A5 marker is a package header, and its index
            // is bytes 5 and 6 big-endian, so 0x01 0x02 gives 258; any other 0x04 frame is a
            // fragment.
            int indexLow = value[6] & 0xff;
            packageIndex = (indexHigh << 8) | indexLow;
            L.d(TAG, "parseCode04() called package index = [" + packageIndex + "]");
            log("[Code04] called package index = [" + packageIndex + "]");
            // A header starts a new package and discards any fragments not yet checked.
            receivedPackets.clear();
            return;
        }

        //去掉首字节后保存包数据
        receivedPackets.add(BleBytesDecoder.slice(value, 1));
        L.d(TAG, "parseCode04() index = [" + packageIndex + "],dataList size  = [" + receivedPackets.size() + "]");
    }

    private void handlePackageCheck(byte[] value) {
        //拼接本包收到的全部数据
        byte[] content = ByteUtils.concat(receivedPackets);
        int check = checkPackage(content, value);
        // On a failed check, the reply carries the error code, the fragments are kept, and nothing
        // is added to dataPackets.
        if (check != 0x00) { // 0x00表示差错处理为正确
            byte[] reply = BleCommandBuilder.buildPackageCheckReply(check);
            sendData(reply);
            return;
        }

        if (transformMode == 1) {//mds data
            // dataPackets is empty only for the first package that passes its check, so that
            // package is parsed as the descriptor. It is stored even when parsing fails, and after
            // that every later package gets 0x03 because parseBean stays null.
            if (dataPackets.size() == 0) {
                //step1 第一包为描述数据
                DataParseBean parseBean = DeviceDataParser.parseDescribed(deviceId, content);
                if (parseBean != null) {
                    this.parseBean = parseBean;
                } else {
                    check = 0x03; //parseBean 为null，mds的描述符解析错误
                }
            } else {
                //step2
                if (parseBean != null) {
                    // Records are decoded with the descriptor's time dp id and dp descriptions,
                    // then appended to parseBean.batchDps.
                    List<DataParseBean.BatchDps> batchDpsList = DeviceDataParser.parseBatchDps(deviceId, content, parseBean.timeDpId, parseBean.dpDesList);
                    if (batchDpsList != null) {
                        if (parseBean.batchDps == null) {
                            parseBean.batchDps = new ArrayList<>();
                        }
                        parseBean.batchDps.addAll(batchDpsList);
                    } else {
                        check = 0x03; //mds的数据域解析错误
                    }
                } else {
                    check = 0x03; //缺少描述数据
                }
            }
        }

        // Stored in both modes, because 0x07 checks the length and CRC of all packages joined.
        dataPackets.add(content);
        //接收包下标初始化
        receivedPackets.clear();
        L.i(TAG, "parseCode05:  check = " + check);
        log("[Code05]  check = " + check + ";(0x00->success；0x01->index error；0x02->length error)");

        // The reply carries the final check code, so a 0x03 parse error is reported even though
        // the package was stored.
        byte[] reply = BleCommandBuilder.buildPackageCheckReply(check);
        sendData(reply);

        //每包间隔超时 10s
        handler.removeCallbacks(nextPackageTimeoutTask);
        handler.postDelayed(nextPackageTimeoutTask, NEXT_PACKAGE_TIMEOUT_MS);

    }

    /**
     * 检查当前包的编号和当前包的内容，如果错误，返回错误码
     * 0x00 正确，0x01 序号错误，0x02 长度错误，0x03 crc 错误
     *
     * @param bytes
     */
    private int checkPackage(byte[] bytes, byte[] value) {
        //[05:1byte & index:2byte & length :2byte & crc32校验:4byte]
        if (value.length != 9) {
            return 0;
        }
        // Index and length are big-endian pairs, so index bytes 0x00 0x03 give 3 and length bytes
        // 0x01 0x2C give 300; the tests run in order index, length, CRC, and the first that fails
        // decides the code.
        int index = (toUnsigned(value[1]) << 8) | toUnsigned(value[2]);
        int length = (toUnsigned(value[3]) << 8) | toUnsigned(value[4]);

        if (index != packageIndex) {
            L.e(TAG, "parseCode05 checkData: index error");
            return 1;
        }
        if (length != bytes.length) {
            L.e(TAG, "parseCode05 checkData: lenght error");
            return 2;
        }

        int crcHigh = (toUnsigned(value[5]) << 24)
                | (toUnsigned(value[6]) << 16);
        int crcLow = (toUnsigned(value[7]) << 8) | toUnsigned(value[8]);
        // The four CRC bytes form a big-endian int, which is negative when the top bit is set; it
        // is compared with Crc32Calculator's result as an int.
        int crc = crcHigh | crcLow;

        L.i(TAG, "parseCode05: crc = " + crc + ",  crc32 = " + Crc32Calculator.calculate(bytes) + ",length = " + bytes.length + ", crc32 = " + ByteUtils.toHex(bytes));
        if (crc != Crc32Calculator.calculate(bytes)) {
            return 3;
        }

        return 0;
    }

    private void handleTransferEnd(byte[] value) {
        // Joins every checked package in order.
        byte[] fullData = ByteUtils.concat(dataPackets);
        int check = 0;
        if (value.length != 9) {
            check = 1;
        } else {
            int lenHighM = toUnsigned(value[1]) << 24;
            int lenLow = (toUnsigned(value[2]) << 16)
                    | (toUnsigned(value[3]) << 8);
            int lenHigh = toUnsigned(value[4]);
            // The total length is bytes 1 to 4 big-endian, so 00 00 01 2C gives 300; a frame that
            // is not 9 bytes long is reported as a length error (1).
            int totalLen = lenHighM | lenLow | lenHigh;
            int crcHigh = (toUnsigned(value[5]) << 24)
                    | (toUnsigned(value[6]) << 16);
            int crcLow = (toUnsigned(value[7]) << 8) | toUnsigned(value[8]);
            int crc = crcHigh | crcLow;

            L.i(TAG, "parseCode07:  crc = " + crc + "，calc crc = " + Crc32Calculator.calculate(fullData) + "， length= " + totalLen);
            //这里检测是否获取了全部包
            if (fullData.length != totalLen) {
                check = 1;
            } else if (crc != Crc32Calculator.calculate(fullData)) {
                check = 2;
            }
        }

        L.i(TAG, "parseCode07:  check = " + check);
        log("[Code07] all data  check = " + check + "（0x00->success 0x01->length error 0x02->crc error）");

        byte[] addition = BleCommandBuilder.buildTransferCheckReply(check);
        // The device gets the check result whether it passed or not.
        sendData(addition);

        // Mode 1 uploads whatever was parsed, whatever the check result; mode 0 parses only when
        // the whole transfer checked out.
        if (transformMode == 1) {
            uploadParsedData();
        } else {
            if (check == 0) {
                //后台解析全部数据
                parseInBackground(fullData);
            } else {
                notifyFail(264, "ERROR_DATA_CHECK");
            }
        }

    }

    private void uploadParsedData() {
        handler.removeCallbacksAndMessages(null);//处理完成，移除所有的通知
        //step3
        if (parseBean != null && parseBean.batchDps != null && parseBean.batchDps.size() > 0) {
            // The cache key is used as the upload device id; without one the run fails with 261.
            String devId = cache.getCacheKey();
            if (null == devId) {
                notifyFail(261, "ERROR_BLE_NO_DEV_ID");
                return;
            }
            // The parsed list itself is passed, and batches are removed from it as they are sent.
            uploadToServer2(devId, parseBean.batchDps);
        } else {
            notifyFail(264, "ERROR_DATA_CHECK");
        }
    }

    /**
     * The parse runs on AsyncTask's executor, and its result is posted back to the main handler,
     * so uploads and listener calls happen on the main thread; the return value is always 0.
     */
    private int parseInBackground(final byte[] fullData) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // This local parseBean is separate from the field, which mode 0 leaves null.
                final DataParseBean parseBean = DeviceDataParser.parseDevice(deviceId, fullData);
                //需要转到主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (parseBean != null) {
                            String devId = cache.getCacheKey();
                            if (null == devId) {
                                notifyFail(261, "ERROR_BLE_NO_DEV_ID");
                                return;
                            }

                            log("[parse][SUCCESS] parseBean.batchDps = " + parseBean.batchDps.size());
                            //[ble] parse ok, upload to network directly
                            uploadToServer2(devId, parseBean.batchDps);
                        } else {
                            log("[parse][ERROR] Observer onError something wrong ");
                            notifyFail(262, "ERROR_DATA_PARSE");
                        }
                    }
                });


            }
        });

        return 0;
    }

    /**
     * [ble] upload the record to network immediately;
     * if current upload failed, then save it to MMKV manager for next opportunity
     *
     * @param devId
     * @param dpsList
     */
    private void uploadToServer2(final String devId, final List<DataParseBean.BatchDps> dpsList) {
        L.d(TAG, "uploadToServer() called with: deviceId = [" + devId + "], dpsList = [" + dpsList.size() + "]");
        // Each success calls this method again with the shorter list, so 250 records are sent as
        // 100, 100 and 50, and the next call, finding the list empty, reports
        // notifySuccess("true").
        final List<DataParseBean.BatchDps> batchList = takeUploadBatch(dpsList);
        if (batchList.size() == 0) {
            //[upload] data upload over;
            notifySuccess("true");
            log("[upload] data upload over");
            return;
        }
        log("[upload] uploadToServer size = " + batchList.size() + ", data = " + JSON.toJSONString(batchList));
        // The cache key is passed as both id arguments.
        uploader.upload(devId, devId, JSON.toJSONString(batchList), new Business.ResultListener() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Object apiResult, String apiName) {
                handleFailure(bizResponse, (Boolean) apiResult, apiName);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Object apiResult, String apiName) {
                handleSuccess(bizResponse, (Boolean) apiResult, apiName);
            }

            public void handleFailure(BusinessResponse bizResponse, Boolean apiResult, String apiName) {
                // The batch that failed and the records not yet sent are written to the cache, under
                // the current cache key, for uploadHistory to send later.
                List<DataParseBean.BatchDps> unsentList = new ArrayList<>(batchList);
                unsentList.addAll(dpsList);
                cache.saveToCache(unsentList);
                log("[upload][ERROR] size = " + batchList.size() + ",  msg = " + bizResponse.getErrorCode() + "  " + bizResponse.getErrorMsg());
                // A failed batch ends the run; the unsent records wait in the cache for
                // BleChannelCache.uploadHistory.
                notifyFail(263, "ERROR_DATA_UPLOAD");
            }

            public void handleSuccess(BusinessResponse bizResponse, Boolean apiResult, String apiName) {
                L.d(TAG, "upload bleDeviceDpReport  onSuccess " + apiResult);

                //[upload] upload recursively ===> dpsList
                uploadToServer2(devId, dpsList);
                log("[upload][SUCCESS] upload size = " + batchList.size() + "： upload result " + apiResult);
            }
        });
    }

    /**
     * Removes up to 100 records from the head of dpsList and returns them; a null or empty list
     * gives an empty batch.
     */
    private List<DataParseBean.BatchDps> takeUploadBatch(List<DataParseBean.BatchDps> dpsList) {
        List<DataParseBean.BatchDps> batchList;
        if (dpsList == null || dpsList.size() == 0) {
            batchList = new ArrayList<>();
        } else {
            //100 records per batch
            int batchSize = dpsList.size() > 100 ? 100 : dpsList.size();
            batchList = new ArrayList<>(batchSize);
            for (int i = 0; i < batchSize; i++) {
                batchList.add(dpsList.remove(0));
            }
        }
        return batchList;
    }

    /**
     * Masks to the range 0 to 255, so (byte) 0xAA, which is -86, gives 170.
     */
    private int toUnsigned(byte x) {
        return ((int) x) & 0xff;
    }

    /**
     * Forwards to ChannelLogger, tagged with deviceId.
     */
    private void log(String log) {
        ChannelLogger.logger.log(deviceId, log);
    }

}
