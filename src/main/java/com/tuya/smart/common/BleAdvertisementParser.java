/*
 * Turns a raw BLE scan record into a BLEScanDevBean, or into null when the record matches none of
 * the recognised advertisement layouts. findFirstFieldOfType walks the record as a chain of
 * length-type-payload fields. parseScanDevice takes the manufacturer-specific field (type 0xFF),
 * reads its little-endian company id and hands the bytes to one of four private parsers. Three of
 * those parsers also need the 16-bit service UUID check in hasSupportedProductId. Each parser
 * slices the bytes at fixed offsets, may decrypt a 16-byte block, rejects blank identifiers
 * through isNotBlankPayload and fills the bean with setBLEDevBeanInfo.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleAdvertisementParser {

    /**
     * Walks every field and returns the payloads of all fields whose type byte equals type, joined
     * by ByteUtils.concat in record order, or null when none match. Each length byte counts the
     * type byte plus the payload, so a length of 3 means one type byte and two payload bytes. For
     * example {2,0x01,0x06,3,0xFF,0xAA,0xBB} with type 0xFF yields {0xAA,0xBB}. A length that runs
     * past the end underflows, and the whole result is then null, including matches already
     * gathered.
     */
    public static byte[] collectFieldsOfType(int type, byte[] advertisementData) {
        if (advertisementData == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(advertisementData);
        try {
            int fieldLength = buffer.get() & 0xFF;
            List<byte[]> matches = new ArrayList<>();
            while (fieldLength > 0) {
                int fieldType = buffer.get() & 0xFF;
                int payloadLength = fieldLength - 1;
                byte[] payload = new byte[payloadLength];
                if (fieldType == type) {
                    buffer.get(payload);
                    matches.add(payload);
                } else {
                    buffer.get(payload);
                }
                // hasRemaining lets a record without a trailing zero-length field end the loop
                // instead of underflowing.
                fieldLength = buffer.hasRemaining() ? buffer.get() & 0xFF : 0;
            }
            return matches.size() > 0 ? ByteUtils.concat(matches) : null;
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same field walk as collectFieldsOfType but returns only the payload of the first
     * matching field, so later fields of the same type are ignored. A length byte of 1 gives an
     * empty array rather than null.
     */
    public static byte[] findFirstFieldOfType(int type, byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(scanRecord);
        try {
            int fieldLength = buffer.get() & 0xFF;
            while (fieldLength > 0) {
                int fieldType = buffer.get() & 0xFF;
                int payloadLength = fieldLength - 1;
                byte[] payload = new byte[payloadLength];
                if (fieldType == type) {
                    buffer.get(payload);
                    return payload;
                }
                buffer.get(payload);
                // The next length is read without a remaining check; if no field matched and the
                // record ends here, the underflow is caught below, so the result is null, the same
                // as a missed match.
                fieldLength = buffer.get() & 0xFF;
            }
            return null;
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each company id branch enforces its own length rule. An unknown id, a failed service UUID
     * check or a parser rejection all give null. The bean is built before dispatch and is returned
     * only if the chosen parser fills it.
     */
    public static BLEScanDevBean parseScanDevice(String name, String address, int rssi, byte[] scanRecord) {
        byte[] manufacturerData = findFirstFieldOfType(0xFF, scanRecord);
        if (manufacturerData == null || manufacturerData.length < 2) {
            return null;
        }

        // Company id is stored little-endian in the first two bytes.
        int companyId = (manufacturerData[1] & 0xFF) << 8 | manufacturerData[0] & 0xFF;
        BLEScanDevBean device = new BLEScanDevBean(name, address, rssi, scanRecord);

        // Each pair of ids differs only in the top bit of the low byte: 22788 is 0x5904 and 22916
        // is 0x5984. parseKeyAdvertisement tells the two apart by comparing the id against 22916.
        if (companyId == 22788 || companyId == 22916) {
            return parseKeyAdvertisement(device, manufacturerData);
        }
        // 22786 is 0x5902 and 22914 is 0x5982, so the bind flag that parseVersionedAdvertisement
        // reads from bit 7 of manufacturerData[0] follows which of the two ids was sent.
        if (companyId == 22786 || companyId == 22914) {
            if (hasSupportedProductId(scanRecord) && manufacturerData.length >= 26) {
                return parseVersionedAdvertisement(device, manufacturerData, false);
            }
            return null;
        }
        // This pair uses the same 26-byte layout as the previous one; versionTwoAes only changes
        // the recorded device type.
        if (companyId == 26882 || companyId == 27010) {
            if (hasSupportedProductId(scanRecord) && manufacturerData.length >= 26) {
                return parseVersionedAdvertisement(device, manufacturerData, true);
            }
            return null;
        }
        if (companyId == 601) {
            // The field must be exactly 28 bytes: two company-id bytes, one flag byte, one length
            // byte, eight identifier bytes and sixteen encrypted bytes.
            if (hasSupportedProductId(scanRecord) && manufacturerData.length == 28) {
                return parseEncryptedAdvertisement(device, manufacturerData);
            }
            return null;
        }
        // 24 is the smallest size parseSecureAdvertisement can read: 2 + 1 + 1 + 1 + 2 + 1 + 16.
        if (companyId == 2000 && hasSupportedProductId(scanRecord) && manufacturerData.length >= 24) {
            return parseSecureAdvertisement(device, manufacturerData, scanRecord);
        }
        return null;
    }

    // Looks up the 16-bit service UUID list (incomplete, then complete).
    private static boolean hasSupportedProductId(byte[] scanRecord) {
        // The complete list (type 3) is consulted only when the record has no type-2 field at all,
        // not when the type-2 value fails to match.
        byte[] productId = BleAdvertisementParser.findFirstFieldOfType(2, scanRecord);
        if (productId == null) {
            productId = BleAdvertisementParser.findFirstFieldOfType(3, scanRecord);
        }
        return productId != null && ServiceUuidReader.readUInt16(productId) == 418;
    }

    /**
     * Layout is two company-id bytes, six MAC bytes, one device-type byte, then the rest as a
     * state payload. A device-type byte of 1 gives verify level 200; any other value gives 300. A
     * blank payload still rejects the bean after decoding and MAC reordering have run.
     */
    private static BLEScanDevBean parseKeyAdvertisement(BLEScanDevBean device, byte[] manufacturerData) {
        if (manufacturerData == null || manufacturerData.length < 18) {
            return null;
        }
        byte[] companyId = new byte[2];
        byte[] mac = new byte[6];
        // Payload size is the field length minus 9, which the check above keeps at 9 or more; an
        // 18-byte field leaves 9 bytes.
        byte[] payload = new byte[manufacturerData.length - companyId.length - mac.length - 1];
        ByteBuffer buffer = ByteBuffer.wrap(manufacturerData);
        buffer.get(companyId);
        buffer.get(mac);
        int deviceTypeValue = buffer.get() & 0xFF;
        int deviceVerify = deviceTypeValue == 1 ? 200 : 300;
        buffer.get(payload);
        boolean bindState = BleBytesDecoder.readUInt16(companyId) == 22916;
        String macHex = BleBytesDecoder.decodeMac(mac);
        String stateText = BleBytesDecoder.decodeString(payload);
        if (macHex != null) {
            // Stripping colons and lowercasing leaves plain hex, which the 12-character test below
            // requires.
            macHex = macHex.replace(":", "").toLowerCase();
        }
        // Payload text that starts with key sets the suuid flag and also turns on the MAC
        // reordering below.
        boolean suuid = stateText.startsWith("key");
        if (suuid && !TextUtils.isEmpty(macHex) && macHex.length() == 12) {
            // Reverse the byte order of the MAC address.
            StringBuilder reversedMac = new StringBuilder();
            List<char[]> macPairs = new ArrayList<>(6);
            // Splits the 12 hex characters into six pairs and appends them last to first, so
            // a1b2c3d4e5f6 becomes f6e5d4c3b2a1.
            for (int index = 0; index < 12; index += 2) {
                macPairs.add(new char[]{macHex.charAt(index), macHex.charAt(index + 1)});
            }
            for (int index = 5; index >= 0; index--) {
                reversedMac.append(macPairs.get(index));
            }
            macHex = reversedMac.toString();
        }
        if (!isNotBlankPayload(payload)) {
            return null;
        }
        device.setBLEDevBeanInfo(bindState, 1, stateText, payload, macHex, macHex, false, suuid,
                deviceVerify, BleDeviceType.KEY);
        return device;
    }

    /**
     * Reads a flag byte and a length byte that must equal 2, then an eight-byte identifier and a
     * sixteen-byte block. PacketCodec.digestMd5Safe turns the identifier into a digest, which is
     * passed as both of the first two arguments of AesCipher.decrypt. The bean is filled only when
     * BleByteUtils.isValid accepts the result and the identifier is not blank.
     */
    private static BLEScanDevBean parseEncryptedAdvertisement(BLEScanDevBean device, byte[] manufacturerData) {
        byte[] companyId = new byte[2];
        byte[] mac = new byte[8];
        byte[] encryptedPayload = new byte[16];
        ByteBuffer buffer = ByteBuffer.wrap(manufacturerData);
        buffer.get(companyId);
        // The shift and mask isolate bit 7, so a flag byte of 0x80 gives true and 0x7F gives
        // false.
        boolean bindState = ((buffer.get() >> 7) & 1) == 1;
        int payloadLength = buffer.get() & 0xFF;
        if (payloadLength != 2) {
            return null;
        }
        buffer.get(mac);
        buffer.get(encryptedPayload);
        byte[] key = PacketCodec.digestMd5Safe(mac);
        byte[] raw = AesCipher.decrypt(key, key, encryptedPayload);
        if (!BleByteUtils.isValid(raw) || !isNotBlankPayload(mac)) {
            return null;
        }
        device.setBLEDevBeanInfo(bindState, payloadLength, BleByteUtils.toHexString(mac), mac,
                BleByteUtils.toHexString(raw), 100, BleDeviceType.ENCRYPTED);
        return device;
    }

    /**
     * Uses the same company-id, eight-byte identifier and sixteen-byte block layout as the
     * encrypted form, but with no flag or length bytes. The block is stored as hex without
     * decryption.
     */
    private static BLEScanDevBean parseVersionedAdvertisement(BLEScanDevBean device,
            byte[] manufacturerData, boolean versionTwoAes) {
        if (manufacturerData == null || manufacturerData.length < 26) {
            return null;
        }
        // Bit 7 of the low company-id byte doubles as the bind flag.
        boolean bindState = ((manufacturerData[0] >> 7) & 1) == 1;
        byte[] companyId = new byte[2];
        byte[] mac = new byte[8];
        byte[] encryptedPayload = new byte[16];
        ByteBuffer buffer = ByteBuffer.wrap(manufacturerData);
        buffer.get(companyId);
        buffer.get(mac);
        buffer.get(encryptedPayload);
        if (!isNotBlankPayload(mac)) {
            return null;
        }
        device.setBLEDevBeanInfo(bindState, 1, BleByteUtils.toHexString(mac), mac,
                BleByteUtils.toHexString(encryptedPayload), 100,
                versionTwoAes ? BleDeviceType.VERSIONED_V2 : BleDeviceType.VERSIONED_V1);
        return device;
    }

    /**
     * After the company id come a flag byte, a length byte that must be 3, a scheme byte, two
     * capability bytes, a version byte and a sixteen-byte encrypted block. The decryption key
     * comes from the service data field (type 0x16) of the scan record, not from the manufacturer
     * bytes.
     */
    private static BLEScanDevBean parseSecureAdvertisement(BLEScanDevBean device,
            byte[] manufacturerData, byte[] scanRecord) {
        byte[] companyId = new byte[2];
        byte[] capabilityBits = new byte[2];
        ByteBuffer buffer = ByteBuffer.wrap(manufacturerData);
        buffer.get(companyId);
        boolean bindState = ((buffer.get() >> 7) & 1) == 1;
        int payloadLength = buffer.get() & 0xFF;
        if (payloadLength != 3) {
            return null;
        }

        int schemeType = buffer.get() & 0xFF;
        buffer.get(capabilityBits);
        int dataVersion = buffer.get() & 0xFF;
        // Scheme 3 switches the decrypted bytes to text decoding and skips the validity check
        // further down.
        if (schemeType != 0 && schemeType != 3) {
            return null;
        }

        boolean bridgeUtf8Payload = schemeType == 3;
        byte[] encryptedPayload = new byte[16];
        buffer.get(encryptedPayload);

        // Every flag comes from the second capability byte; any of the bits 0x02, 0x10 or 0x20
        // rejects the advertisement.
        boolean hasAutoECDH = (capabilityBits[1] & 0x1) != 0;
        boolean cloudSupport = (capabilityBits[1] & 0x4) != 0;
        boolean matterSupport = (capabilityBits[1] & 0x8) != 0;
        boolean directionProduct = (capabilityBits[1] & 0x20) != 0;
        boolean adStrengthSupport = (capabilityBits[1] & 0x10) != 0;
        boolean securitySupport = (capabilityBits[1] & 0x2) != 0;
        if (directionProduct || adStrengthSupport || securitySupport) {
            return null;
        }

        boolean supportLocalFind = matterSupport;
        int deviceVerify;
        int deviceType;
        // Auto ECDH with cloud or matter gives SECURE_B, and auto ECDH alone gives SECURE_A, both
        // at verify level 100. Without auto ECDH, cloud or matter is required and gives SECURE_C
        // at 200. For example a capability byte of 0x05 yields SECURE_B.
        if (hasAutoECDH) {
            if (cloudSupport || matterSupport) {
                deviceVerify = 100;
                deviceType = BleDeviceType.SECURE_B;
            } else {
                deviceVerify = 100;
                deviceType = BleDeviceType.SECURE_A;
            }
        } else {
            if (!cloudSupport && !matterSupport) {
                return null;
            }
            deviceVerify = 200;
            deviceType = BleDeviceType.SECURE_C;
        }

        byte[] serviceData = BleAdvertisementParser.findFirstFieldOfType(0x16, scanRecord);
        if (serviceData == null) {
            return null;
        }
        byte[] ecdhTuyaUuid;
        // The +1 restores the field's length byte, which counts the type byte. An 11-byte payload
        // is two skipped bytes, one key-type byte and an 8-byte identifier; a 19-byte payload
        // carries a 16-byte identifier.
        if (serviceData.length + 1 == 12) {
            ecdhTuyaUuid = new byte[8];
        } else if (serviceData.length + 1 == 20) {
            ecdhTuyaUuid = new byte[16];
        } else {
            return null;
        }

        ByteBuffer serviceBuffer = ByteBuffer.wrap(serviceData);
        serviceBuffer.get(new byte[2]);
        int keyType = serviceBuffer.get() & 0xFF;
        serviceBuffer.get(ecdhTuyaUuid);
        // Only key types 0 and 1 pass; type 1 sets the flag handed to the bean.
        if (keyType != 0 && keyType != 1) {
            return null;
        }
        boolean isKeyTypeOne = keyType == 1;

        byte[] key = PacketCodec.digestMd5Safe(ecdhTuyaUuid);
        byte[] raw = AesCipher.decrypt(key, key, encryptedPayload);
        if (!bridgeUtf8Payload && !BleByteUtils.isValid(raw)) {
            return null;
        }
        // Scheme 3 bypasses BleByteUtils.isValid and is decoded by BleStringDecoder instead of
        // being hex-encoded.
        String rawText = bridgeUtf8Payload ? BleStringDecoder.decode(raw) : BleByteUtils.toHexString(raw);

        if (!isNotBlankPayload(ecdhTuyaUuid)) {
            return null;
        }
        // supportLocalFind mirrors the matter bit. An empty string fills the sixth argument, where
        // parseKeyAdvertisement passes the MAC a second time.
        device.setBLEDevBeanInfo(bindState, payloadLength, BleByteUtils.toHexString(ecdhTuyaUuid),
                ecdhTuyaUuid, rawText, "", supportLocalFind, isKeyTypeOne, deviceVerify, deviceType);
        return device;
    }

    // False for null, empty, all-zero or all-'F' payloads.
    private static boolean isNotBlankPayload(byte[] payload) {
        // Byte 70 is ASCII F, so the second comparison looks for a run of 0x46 bytes, not 0xFF.
        if (payload == null || payload.length == 0) {
            return false;
        }
        byte[] zeros = new byte[payload.length];
        byte[] allFs = new byte[payload.length];
        Arrays.fill(zeros, (byte) 0);
        Arrays.fill(allFs, (byte) 70);
        return !Arrays.equals(payload, zeros) && !Arrays.equals(payload, allFs);
    }
}
