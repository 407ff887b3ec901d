/*
 * Holds a firmware image for a BLE upgrade and cuts it into the packets sent to the device.
 * loadFirmwareAsync must finish first: it reads the file, turns the version string into four bytes
 * and takes the MD5, then posts 302 to the handler, or 303 on any failure. buildStartPackage then
 * describes the whole image, and getFileAccessIndex and setOffsetIndex choose where sending
 * resumes. Repeated getRequestPackage calls move offset and packageIndex forward until the data is
 * used up.
 */
package com.tuya.smart.common;

import android.os.Handler;

import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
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

public class UpgradeDataModel {

    private static final String TAG = "BLEUpgradeV3DataModel";
    private int packageSize = 10;//默认传送包大小为10

    private String version;
    private byte[] firmwareData;
    private String filePath;
    private Handler handler;

    private int offset = 0;
    private int packageIndex;
    private int upgradeType;
    private byte[] versionBytes = new byte[]{0, 0, 0, 0};
    private byte[] md5Digest;

    public UpgradeDataModel(SafeHandler handler, int upgradeType, String version,
                            String filePath) {
        this.handler = handler;
        this.version = version;
        this.upgradeType = upgradeType;
        this.filePath = filePath;

        packageIndex = 0;
    }

    /**
     * Each call takes up to packageSize bytes at offset and advances offset by the length actually
     * taken. It frames them as type byte, index, length, CRC16 and data, and returns null once
     * offset reaches the end. With 30 bytes at size 10, packages 0, 1 and 2 cover offsets 0, 10
     * and 20, and the fourth call returns null.
     */
    public byte[] getRequestPackage() {
        L.i(TAG, "getRequestPackage: index = " + packageIndex + ", offset = " + offset +
                ", length = " + firmwareData.length + ", percent = " + offset * 1F / firmwareData.length);
        if (offset >= firmwareData.length) {
            L.d(TAG, "getRequestPackage:  send Over");
            return null;
        }
        //Data
        byte[] data = ByteUtils.subBytes(firmwareData, offset, packageSize);
        offset += data.length;
        //PackageIndex
        byte[] packageIndexBytes = ByteConverter.intToBytes(packageIndex);
        //Length
        byte[] lengthBytes = ByteConverter.intToBytes(data.length);
        byte[] crc16 = Checksum.calculate(data);

        packageIndex++;
        List<byte[]> totalDataList = new ArrayList<>();
        totalDataList.add(new byte[]{(byte) upgradeType});
        totalDataList.add(packageIndexBytes);
        totalDataList.add(lengthBytes);
        totalDataList.add(crc16);
        totalDataList.add(data);
        byte[] totalData = ByteUtils.concat(totalDataList);
        return totalData;
    }

    public byte[] buildStartPackage(String url) {
        // A null image means loading has not succeeded, so 303 is posted and no packet is built.
        if (firmwareData == null) {
            handler.sendEmptyMessage(303);
            return null;
        }

        // Layout is type byte, URL bytes, four version bytes, MD5 digest, then the image length
        // and the CRC32 of the whole image, each of the last two converted from a long.
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(new byte[]{(byte) upgradeType});
        list.add(BleByteUtils.toBytes(url));
        list.add(versionBytes);
        list.add(md5Digest);
        list.add(ByteConverter.longToBytes(firmwareData.length));
        long crc32 = Crc32Calculator.calculate(firmwareData);
        byte[] crc32Bytes = ByteConverter.longToBytes(crc32);
        list.add(crc32Bytes);

        return ByteUtils.concat(list);
    }

    /**
     * Supports resuming: the CRC32 of the first alreadyLength local bytes is compared with the
     * device's value. Only a match keeps those bytes; a mismatch or any exception restarts at 0.
     */
    public int getFileAccessIndex(OTAFileRep rep) {
        try {
            byte[] cachedRange = ByteUtils.subBytes(firmwareData, 0, rep.alreadyLength);
            long calcCrc = Crc32Calculator.calculate(cachedRange);
            if (calcCrc == rep.alreadyCRC32) {
                return rep.alreadyLength;
            } else {
                L.e(TAG, "getFileAccessIndex:  crc32 is not equal \uff0cstart from 0");
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public int getProgress() {
        // Returns 0 before the first packet. After that it is the share sent, so offset 512 of
        // 2048 gives 25. Because setOffsetIndex resets the index, a resumed transfer also reports
        // 0 until its first packet.
        if (packageIndex == 0) {
            return 0;
        }

        return (int) (offset * 1F / firmwareData.length * 100);
    }

    /**
     * load bin file
     */
    public void loadFirmwareAsync() {
        TuyaExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                L.d(TAG, "getExecutorService ...execute  mPackagePath " + filePath);
                File file = new File(filePath);
                if (!file.exists()) {
                    L.d(TAG, "bin file not exist. ");
                    handler.sendEmptyMessage(303);
                    return;
                }

                try {
                    String[] array = version.split("\\.");
                    // Version parts fill the array from the right, so "1.2.3" gives {0, 1, 2, 3}.
                    // Clearing first removes bytes left from an earlier load. More than four
                    // parts, or a non-numeric part, ends in the catch and posts 303.
                    Arrays.fill(versionBytes, (byte) 0);
                    for (int index = 0, length = array.length; index < length; index++) {
                        versionBytes[3 - index] = (byte) Integer.parseInt(array[length - 1 - index]);
                    }

                    Long filelength = file.length();
                    firmwareData = new byte[filelength.intValue()];
                    FileInputStream in = new FileInputStream(file);
                    // Reads until the buffer is full; a file shorter than its length throws.
                    try {
                        new DataInputStream(in).readFully(firmwareData);
                    } finally {
                        in.close();
                    }
                    // An empty file counts as a failure, so md5Digest is set only when there is
                    // data to send.
                    if (firmwareData.length == 0) {
                        handler.sendEmptyMessage(303);
                    } else {
                        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                        md5Digest = messageDigest.digest(firmwareData);
                        L.d(TAG, "read ok,send a  MSG_BLE_UPGRADE_CACHE_READY re = " + firmwareData.length + ", md5 = " + HexUtils.toHexString(md5Digest));
                        handler.sendEmptyMessage(302);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(303);
                }
            }
        });
    }

    public void setOffsetIndex(int offsetIndex) {
        L.d(TAG, "setOffsetIndex() called with: offsetIndex = [" + offsetIndex + "]");
        // The packet index restarts at 0 with the new offset, so indexes count from the resume
        // point, not from the start of the image.
        this.offset = offsetIndex;
        this.packageIndex = 0;
    }

    public void setPackageSize(int packageSize) {
        // Sizes below 10 are raised to 10: 4 becomes 10, while 20 is kept.
        this.packageSize = packageSize < 10 ? 10 : packageSize;
    }
}
