/*
 * Splits a message into packets of at most 20 bytes. Each packet starts with its index in a
 * base-128 variable-length form, and the first packet also carries the total data length in the
 * same form plus a type byte with messageType in the high four bits.
 */
package com.tuya.smart.common;

import java.util.ArrayList;
import java.util.List;

public class PacketSplitter {
    public final static int PACKET_SIZE = 20;

    public static byte[][] splitPackets(int messageType, byte[] data, int lenData) {
        byte[][] result = new byte[0][];
        // Null data or a negative length gives an empty array, and a length above data.length is
        // capped to it.
        if (data == null || lenData < 0)
            return result;
        if (data.length <= lenData)
            lenData = data.length;
        byte[] newData = ByteUtils.subBytes(data, 0, lenData);
        int packageType = messageType;
        List<byte[]> packages = new ArrayList<>();
        int lenSent = 0;
        int index = 0;
        // A do-while, so a zero-length message still yields one header-only packet.
        do {
            //header = packet index
            byte[] header = new byte[0];
            header = ByteUtils.concat(header, encodeLength(index));
            if (index == 0) {
                //header = packet index + data length + type(1byte)
                int length = lenData;
                header = ByteUtils.concat(header, encodeLength(length));
                // messageType goes into the high nibble; for example type 3 gives 0x30.
                byte type = (byte) ((packageType << 4));
                header = ByteUtils.concat(header, new byte[]{type});
            }
            //header + as much data as fits into one packet
            byte[] reserve;
            int start = lenSent;
            // Payload room is 20 minus the header size; the first packet of a 100-byte message has
            // a 3-byte header and so carries 17 data bytes.
            int packetEnd = PACKET_SIZE - header.length;
            reserve = ByteUtils.subBytes(newData, start, packetEnd);
            byte[] newPackage;
            newPackage = ByteUtils.concat(header, reserve);
            packages.add(newPackage);
            lenSent += reserve.length;
            index++;
        } while (lenSent < lenData);
        result = ByteUtils.toByteArrays(packages);
        return result;
    }

    /**
     * Base-128 encoding with the low 7 bits first and 0x80 set on every byte except the last; 300
     * encodes as 0xAC 0x02, and 0 as a single 0x00.
     */
    private static byte[] encodeLength(int length) {
        byte[] encode = new byte[0];
        int lenth = length;
        int digit = 0;
        do {
            digit = lenth % 128;
            lenth = lenth / 128;
            if (lenth > 0) {
                digit = digit | 0x80;
            }
            byte type = (byte) (digit);
            encode = ByteUtils.concat(encode, new byte[]{type});
        } while (lenth > 0);
        return encode;
    }
}
