/*
 * Loads a firmware file for a chunked transfer and builds the frames for it. After loadFile
 * reports 302 to the handler, the caller can send the file-info frame from packageFileInfo,
 * compare the device's resume record with getFileAccessIndex, move the start point with
 * setOffsetIndex, set the chunk size with setPackageSize, and then pull data frames from
 * getRequestPackage until it returns null. Each data frame holds the frame index and chunk length
 * (converted by intToShortBytes), the chunk's CRC32 and the raw chunk bytes, with no padding.
 * offset is a byte position in the file, while index counts frames since the last setOffsetIndex.
 */
package com.tuya.smart.common;

import android.os.Message;

import com.tuya.sdk.ble.core.bean.OTA2AccessBean;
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

public class BleUpgradeV2DataModel {

    private static final String TAG = "BLEUpgradeV2DataModel";
    private int offset = 0;
    /**
     * Default chunk size, which is also the floor that setPackageSize enforces.
     */
    private int packageSize = 10;
    private int index = 0;
    private byte[] firmwareData;
    private byte[] firmwareMd5;

    private String packagePath;
    private SafeHandler handler;

    public BleUpgradeV2DataModel(SafeHandler handler, String packagePath) {
        this.handler = handler;
        this.packagePath = packagePath;
        index = 0;
    }

    /**
     * get ble upgrade package
     */
    public byte[] getRequestPackage() {
        byte[] bytes = null;
        L.i(TAG, "getRequestPackage: index = " + index + ", offset = " + offset + ", length = " + firmwareData.length + ", percent = " + (offset * 1.0f / firmwareData.length));
        // Needs a finished load, because firmwareData is set only by loadFile; null marks the end
        // of the file.
        if (offset >= firmwareData.length) {
            L.d(TAG, "getRequestPackage:  send Over");
            return null;
        }
        // split the rest of the file.
        byte[] splitBytes = ByteUtils.subBytes(firmwareData, offset, packageSize);
        offset += splitBytes.length;
        // The CRC covers only this chunk's bytes, so the receiver can check each frame on its own.
        int crc4otaData = Crc32Calculator.calculate(splitBytes);
        byte[] crcBytes = ByteConverter.intToBytes(crc4otaData);
        byte[] lengthBytes = ByteConverter.intToShortBytes(splitBytes.length);
        byte[] indexBytes = ByteConverter.intToShortBytes(index);
        // index is relative to the last setOffsetIndex: after resuming at byte 4000, the first
        // frame sent still carries index 0.
        index++;
        List<byte[]> list = new ArrayList<>();
        //add index bytes into frame;
        list.add(indexBytes);
        list.add(lengthBytes);
        list.add(crcBytes);
        // Unlike the index, length and CRC fields, the payload comes last, so its size is given by
        // the length field.
        list.add(splitBytes);
        bytes = ByteUtils.concatAll(list);
        return bytes;
    }

    // file info: user info, date, md5, file length, crc, reserved (16 bytes)
    public byte[] packageFileInfo(String uuid) {
        // Called before a successful load, this reports failure as 303 and returns null.
        if (firmwareData == null) {
            handler.sendEmptyMessage(303);
            return null;
        }
        List<byte[]> list = new ArrayList<>();
        // The uuid bytes lead the record and their length is not fixed here, so the record length
        // depends on the uuid.
        byte[] userInfoBytes = BleByteUtils.stringToBytes(uuid);
        list.add(userInfoBytes);
        byte[] dateBytes = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};// 4byte date.
        list.add(dateBytes);
        list.add(firmwareMd5);//16 byte md5.
        byte[] fileLengthBytes = ByteConverter.intToBytes(firmwareData.length);// file length.
        list.add(fileLengthBytes);
        // A fresh CRC32 of the whole file; nothing stores it, so each call recomputes it.
        int crc4otaFile = Crc32Calculator.calculate(firmwareData);
        byte[] crcBytes = ByteConverter.intToBytes(crc4otaFile);
        list.add(crcBytes);
        byte[] reservedBytes = new byte[16];
        Arrays.fill(reservedBytes, (byte) 0x0);
        list.add(reservedBytes);
        byte[] value = ByteUtils.concatAll(list);
        L.i(TAG, "packageFileInfo: value = " + HexUtils.bytesToHexString(value));
        // The head frame holds the record's length and its CRC32, so the receiver can size and
        // check the record before parsing it.
        byte[] headFrame = ByteUtils.concat(ByteConverter.intToBytes(value.length), ByteConverter.intToBytes(Crc32Calculator.calculate(value)));// head frame: length and crc of the file info.
        byte[] packageV = ByteUtils.concat(headFrame, value);
        L.i(TAG, "packageFileInfo: head = " + HexUtils.bytesToHexString(headFrame));
        L.i(TAG, "packageFileInfo: packageV = " + HexUtils.bytesToHexString(packageV));
        return packageV;
    }

    /**
     * Get package index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Get progress of upgrade
     */
    public int getProgress() {
        if (index == 0) {
            return 0;
        }
        float offPercent = offset * 1.0f / firmwareData.length;
        return (int) (offPercent * 100);
    }

    /**
     * Returns the byte offset to resume from, or 0. A resume happens only when the device's MD5
     * matches the loaded file and the CRC32 of the first alreadyIndex local bytes equals the
     * device's alreadyCrc. Example: the device reports alreadyIndex 4000 with a CRC that matches
     * local bytes 0..3999, so the result is 4000; with any mismatch the result is 0.
     */
    public int getFileAccessIndex(OTA2AccessBean bean) {
        int start = 0;
        byte[] md5 = bean.getMd5();
        if (Arrays.equals(md5, firmwareMd5)) {
            //如果表字节已经存在了，就继续从存在的字节开始
            int startPosition = bean.getAlreadyCrc();
            int alreadyIndex = bean.getAlreadyIndex();
            byte[] subArray = ByteUtils.subBytes(firmwareData, 0, alreadyIndex);
            int currentStartPositionCrc = Crc32Calculator.calculate(subArray);
            if (startPosition == currentStartPositionCrc) {
                start = bean.getAlreadyIndex();
            }
        } else {
            // A different MD5 means the device holds a different file, so the transfer restarts
            // from byte 0.
            L.e(TAG, "getFileAccessIndex: md5 is not equal ，start from 0");
        }
        return start;
    }

    /**
     * Load ble upgrade file to memory
     */
    public void loadFile(final int pageSize) {
        // Unlike the first-version loader, this one computes no CRC and does not reset offset or
        // index; pageSize is only passed back in arg1.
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
                        // The int narrowing requires the whole file to fit in one array; a short
                        // read throws and is reported as 303.
                        firmwareData = new byte[fileLength.intValue()];
                        FileInputStream in = new FileInputStream(firmwareFile);
                        try {
                            new DataInputStream(in).readFully(firmwareData);
                        } finally {
                            in.close();
                        }
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        firmwareMd5 = md.digest(firmwareData);
                        L.d(TAG, "read ok,send a  MSG_BLE_UPGRADE_CACHE_READY re = " + firmwareData.length + ", md5 = " + HexUtils.bytesToHexString(firmwareMd5));
                        // An empty file is treated as a failure even though it was read without
                        // error.
                        if (firmwareData.length == 0) {
                            handler.sendEmptyMessage(303);
                        } else {
                            Message message = Message.obtain();
                            message.what = 302;
                            message.arg1 = pageSize;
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

    public void setOffsetIndex(int offsetIndex) {
        L.d(TAG, "setOffsetIndex() called with: offsetIndex = [" + offsetIndex + "]");
        // Takes a byte offset into the firmware, such as the result of getFileAccessIndex, and
        // restarts frame numbering at 0.
        offset = offsetIndex;
        index = 0;
    }

    public void setPackageSize(int packageSize1) {
        // Sizes below 10, including zero and negatives, are raised to 10; for example 4 becomes
        // 10.
        if (packageSize1 < 10) {
            packageSize1 = 10;
        }
        this.packageSize = packageSize1;
    }
}
