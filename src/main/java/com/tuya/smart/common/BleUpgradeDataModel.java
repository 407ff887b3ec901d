/*
 * Loads a firmware file into memory on a background task, hashes it with MD5 and a CRC32, and
 * reports to the handler with message 302 when ready (arg1 echoes the requested size) or 303 when
 * the file is missing, empty or unreadable. After a 302, the caller pulls frames one by one from
 * getRequestPackage until it returns null. Each frame is the frame index, a 16-byte data block and
 * a CRC of that block from the JNI library. offset and packageIndex are shared by
 * getRequestPackage and getProgress, and a successful load resets both to zero.
 */
package com.tuya.smart.common;

import android.os.Message;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleUpgradeDataModel {

    private static final String TAG = "BLEUpgradeDataModel";
    private int packageIndex = 0;
    private int offset;
    private int packageSize;
    private byte[] firmwareData;
    private byte[] firmwareMd5;

    private String packagePath;
    private int crc = 0;
    private SafeHandler handler;

    public BleUpgradeDataModel(SafeHandler handler, String packagePath) {
        this.handler = handler;
        this.packagePath = packagePath;
        // Fixed block size; the size passed to loadFile never changes this field, so every frame
        // carries 16 data bytes.
        packageSize = 16;
        offset = 0;
    }

    /**
     * get ble upgrade package
     */
    public byte[] getRequestPackage() {
        byte[] bytes = null;
        L.i(TAG, "getRequestPackage: index = " + packageIndex + ", offset = " + offset
                + ", length = " + firmwareData.length
                + ", percent = " + (offset * 1.0f / firmwareData.length));
        // firmwareData is set only by loadFile, so this method needs a finished load; once every
        // byte has been framed it returns null as the end signal.
        if (offset >= firmwareData.length) {
            L.d(TAG, "getRequestPackage:  send Over");
            return null;
        }
        // The block is always 16 bytes, and a short last chunk is padded with 0xFF; a 40-byte file
        // gives three frames, the last with 8 data bytes and 8 bytes of 0xFF.
        byte[] data = new byte[16];
        Arrays.fill(data, (byte) 0xFF);
        // split the rest of the file.
        byte[] splitBytes = ByteUtils.subBytes(firmwareData, offset, packageSize);
        // offset advances by the bytes actually taken, so the end check above works even when the
        // last chunk is short.
        offset += splitBytes.length;
        System.arraycopy(splitBytes, 0, data, 0, splitBytes.length);
        // The CRC covers the whole padded 16-byte block, padding included, not just the file
        // bytes.
        int crc4otaData = BLEJniLib.crc4otaPackage(data, data.length);
        byte[] indexBytes = ByteUtils.intToBytes(packageIndex);
        byte[] crcBytes = ByteUtils.intToBytes(crc4otaData);
        // Incremented after its bytes were taken, so the first frame carries index 0.
        packageIndex++;
        List<byte[]> list = new ArrayList<>(3);
        //add index bytes into frame;
        list.add(indexBytes);
        //add data bytes into frame;
        list.add(data);
        //add crc bytes into frame;
        list.add(crcBytes);
        bytes = ByteUtils.concatAll(list);
        return bytes;
    }

    /**
     * Get package index
     */
    public int getIndex() {
        return packageIndex;
    }

    /**
     * Get upgrade data length
     */
    public int getDataLength() {
        return firmwareData.length;
    }

    /**
     * Get upgrade data crc
     */
    public int getCrc() {
        return crc;
    }

    /**
     * Get progress of upgrade
     */
    public int getProgress() {
        // Reports 0 until the first frame has been produced, even though offset is also 0 then.
        if (packageIndex == 0) {
            return 0;
        }
        float offPercent = offset * 1.0f / firmwareData.length;
        // Truncates toward zero: offset 48 of a 100-byte file gives 48, and 99.9% still shows 99.
        return (int) (offPercent * 100);
    }

    /**
     * Load ble upgrade file to memory
     */
    public void loadFile(final int packageSize) {
        TuyaExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                L.d(TAG, "getExecutorService ...execute  mPackagePath " + packagePath);
                File firmwareFile = new File(packagePath);
                if (!firmwareFile.exists()) {
                    L.d(TAG, "bin file not exist. ");
                    handler.sendEmptyMessage(303);
                } else {
                    try {
                        final Long fileLength = firmwareFile.length();
                        // The length is narrowed to int, so the whole file must fit in one array.
                        firmwareData = new byte[fileLength.intValue()];
                        FileInputStream in = new FileInputStream(firmwareFile);
                        try {
                            // readFully throws if the file yields fewer bytes than its reported
                            // length; the catch below turns that into 303.
                            new DataInputStream(in).readFully(firmwareData);
                        } finally {
                            in.close();
                        }
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        firmwareMd5 = md.digest(firmwareData);
                        L.d(TAG, "read ok,send a  MSG_BLE_UPGRADE_CACHE_READY re = " + firmwareData.length + ", md5 = " + HexUtils.bytesToHexString(firmwareMd5));

                        // An empty file reads without error but is still reported as a failure.
                        if (firmwareData.length == 0) {
                            handler.sendEmptyMessage(303);
                        } else {
                            // The whole-file CRC is stored for getCrc, and the frame counters
                            // restart so a reload begins from the first block.
                            crc = Crc32Calculator.calculate(firmwareData);
                            offset = 0;
                            packageIndex = 0;
                            Message message = Message.obtain();
                            message.what = 302;
                            message.arg1 = packageSize;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(303);
                    }
                }
            }
        });
    }
}
