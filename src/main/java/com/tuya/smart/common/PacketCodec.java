/*
 * Builds outgoing BLE byte payloads and supplies the 16-byte values they use. buildEncryptedFrame
 * makes a single typed frame, optionally AES-encrypted behind its IV. packRequests joins
 * per-request records, and buildHeaderPacket appends a checksum to a header. splitIntoFrames
 * checksums and encrypts a message, then cuts it into FRAME_SIZE frames with varint headers. All
 * methods are static and keep no state between calls.
 */
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.bean.RequestPackage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PacketCodec {
    /**
     * Upper bound in bytes for each frame from splitIntoFrames, its varint header included.
     */
    public static final int FRAME_SIZE = 20;

    /**
     * Returns a type byte followed by the plain payload for type 0; for any other type, the type
     * byte, the IV and the AES ciphertext. A null IV is replaced by a fresh random one, and null
     * rawData counts as empty.
     */
    public static byte[] buildEncryptedFrame(byte[] key, int frameType, byte[] iv, byte[] rawData) {
        byte[] empty = new byte[0];
        if (rawData == null) {
            rawData = empty;
        }
        int payloadLength = rawData.length;
        byte[] data;
        byte[] encrypted;
        if (frameType == 0) {
            data = new byte[payloadLength + 1];
            data[0] = (byte) frameType;
            System.arraycopy(rawData, 0, data, 1, rawData.length);
        } else {
            if (iv == null) {
                iv = randomIv();
            }

            // fix aes encrypt with 16-bytes align
            int lenGap = payloadLength % 16;
            // Zero padding up to the next multiple of 16: 20 bytes give lenGap 4, so 12 zero bytes
            // are added for 32; an aligned or empty input is encrypted without padding.
            if (lenGap != 0) {
                byte[] paddingData = new byte[16 - lenGap];
                Arrays.fill(paddingData, (byte) 0);
                rawData = ByteUtils.concat(rawData, paddingData);
            }

            encrypted = AesCipher.encrypt(key, iv, rawData);
            // A null result from encryption leaves a frame of the type byte plus the IV only.
            if (encrypted == null) {
                encrypted = empty;
            }
            data = new byte[iv.length + encrypted.length + 1];
            data[0] = (byte) frameType;
            System.arraycopy(iv, 0, data, 1, iv.length);
            System.arraycopy(encrypted, 0, data, 1 + iv.length, encrypted.length);
        }
        return data;
    }

    /**
     * 组合
     *
     * @param productKeys packetIds
     * @param flags       packageFlags
     */
    public static byte[] packRequests(List<Integer> productKeys, List<Integer> flags, List<RequestPackage> datas) {
        // All three lists must be the same size, or an empty array comes back. Each record is
        // productKey id, flag and getLen() as one byte each (a null id or flag becomes 0, values
        // keep their low 8 bits), then the request's data.
        if (productKeys.size() != flags.size() || productKeys.size() != datas.size()) {
            return new byte[0];
        }
        List dataList = new ArrayList(productKeys.size());
        int len = productKeys.size();
        for (int j = 0; j < len; j++) {
            // productKeyId, packageFlag, dataLen, data
            dataList.add(ByteUtils.concat(new byte[]{
                            (byte) (productKeys.get(j) == null ? 0 : productKeys.get(j)),
                            (byte) (flags.get(j) == null ? 0 : flags.get(j)),
                            (byte) datas.get(j).getLen()},
                    datas.get(j).getData()));
        }
        return ByteUtils.concatAll(dataList);
    }

    /**
     * Gives the low width bits of value as a binary string. 1 << width prints as "1" and width
     * zeros, and dropping the leading 1 leaves the zero pad. Example: value 2, width 3 gives "10",
     * padded to "010"; value 9 gives "1001", cut to "001".
     */
    private static String toPaddedBinary(int value, int width) {
        String zeros = Integer.toBinaryString(1 << width);
        zeros = zeros.substring(1);
        String binary = Integer.toBinaryString(value);
        if (binary.length() < width) {
            return zeros.substring(binary.length()) + binary;
        }
        return binary.substring(binary.length() - width);
    }

    /**
     * 将数据进行分包
     *
     * @param protocolType protocolType
     * @param key          encrypt key
     * @param iv           如果是鉴权数据 则产生随机iv 其余为null 鉴权阶段时候标记
     * @param productKeyId productKeyId
     * @param messageId    messageId
     * @param data         透传数据
     * @param packetFlag   packetFlag
     */
    public static byte[][] splitIntoFrames(int protocolType, byte[] key, byte[] iv, int productKeyId, int messageId, byte[] data, int packetFlag) {
        // The plaintext (productKeyId, messageId, packetFlag, data, checksum) is encrypted with
        // key, prefixed by the IV when one is given, then split into frames.
        List dataList = new ArrayList();
        List dataList2 = new ArrayList();
        String str;
        // Flag byte layout: top bit marks an IV, the next three bits hold protocolType, and the
        // low nibble is zero. protocolType 2 gives 0x20 without an IV and 0xA0 with one.
        if (iv == null) {
            str = "0" + toPaddedBinary(protocolType, 3) + "0000";
        } else {
            str = "1" + toPaddedBinary(protocolType, 3) + "0000";
            // The IV goes only into the checksum input, so the checksum covers it, but the
            // encrypted body does not include it.
            dataList2.add(iv);
        }

        dataList.add(ByteConverter.toBytes(productKeyId));
        dataList.add(new byte[]{(byte) messageId});
        dataList.add(new byte[]{(byte) packetFlag});
        dataList.add(data == null ? new byte[0] : data);

        dataList2.add(ByteConverter.toBytes(productKeyId));
        dataList2.add(new byte[]{(byte) messageId});
        dataList2.add(new byte[]{(byte) packetFlag});
        dataList2.add(data == null ? new byte[0] : data);
        dataList.add(Checksum.checksum(ByteUtils.concatAll(dataList2)));

        byte[] encryptData = CryptoUtils.encrypt(ByteUtils.concatAll(dataList), key);
        // The IV travels in clear ahead of the ciphertext, so the receiver can read it before
        // decrypting.
        if (iv != null) {
            encryptData = ByteUtils.concat(iv, encryptData);
        }

        int length = encryptData.length;
        int i = 0;
        int offset = 0;
        List list2 = new ArrayList();
        // do-while yields at least one frame even for empty data. Each frame starts with its
        // varint index. Frame 0 also carries the varint total length and the flag byte. With
        // length 50, frame 0 has a 3-byte header and 17 data bytes, and later frames have 1-byte
        // headers.
        do {
            byte[] bytes = ByteUtils.concat(new byte[0], encodeVarint(i));
            if (i == 0) {
                byte[] encodeVarint = encodeVarint(length);
                byte[] flagByte = new byte[]{(byte) Integer.parseInt(str, 2)};
                bytes = ByteUtils.concat(ByteUtils.concat(bytes, encodeVarint), flagByte);
            }

            // slide encrypt data into frame
            byte[] sliceEncryptData = ByteUtils.slice(encryptData, offset, FRAME_SIZE - bytes.length);
            list2.add(ByteUtils.concat(bytes, sliceEncryptData));
            offset += sliceEncryptData.length;
            i++;
        } while (offset < length);
        return ByteUtils.toArray(list2);
    }

    /**
     * Base-128 varint, low seven bits first, with the high bit set on every byte but the last.
     * Example: 300 gives 44|128 = 0xAC, then 2, so AC 02.
     */
    private static byte[] encodeVarint(int value) {
        byte[] result = new byte[0];
        do {
            int digit = value % 128;
            value /= 128;
            if (value > 0) {
                digit |= 128;
            }
            result = ByteUtils.concat(result, new byte[]{(byte) digit});
        } while (value > 0);
        return result;
    }

    /**
     * authBaseLen and phoneType are encoded with toBytesReversed, version and productKeyLen with
     * toBytes. productKey is added only when productKeyLen is non-zero, with null treated as
     * empty. The checksum of everything before it is appended last.
     */
    public static byte[] buildHeaderPacket(int authBaseLen, int phoneType, int version, byte[] productKey, int productKeyLen) {
        List list = new ArrayList();
        list.add(ByteConverter.toBytesReversed(authBaseLen));
        list.add(ByteConverter.toBytesReversed(phoneType));
        list.add(ByteConverter.toBytes(version));
        list.add(ByteConverter.toBytes(productKeyLen));
        if (productKeyLen != 0) {
            list.add(productKey == null ? new byte[0] : productKey);
        }
        byte[] concatAll = ByteUtils.concatAll(list);
        return ByteUtils.concat(concatAll, Checksum.checksum(concatAll));
    }

    /**
     * Fills 16 bytes from a new SecureRandom created on each call.
     */
    public static byte[] randomIv() {
        byte[] workBuff = new byte[16];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < workBuff.length; i++) {
            workBuff[i] = (byte) random.nextInt(0xFF);
        }
        return workBuff;
    }

    /**
     * Returns the 16-byte MD5 of input; if hashing throws, it logs the stack trace and returns
     * random bytes instead, so the result is not repeatable in that case.
     */
    public static byte[] digestMd5Safe(byte[] input) {
        try {
            return md5(input);
        } catch (Exception e) {
            e.printStackTrace();
            return randomIv();
        }
    }

    /**
     * A missing MD5 provider is rethrown as IllegalStateException, which digestMd5Safe catches.
     */
    private static byte[] md5(byte[] data) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] result = digester.digest(data);
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
