/*
 * Converts code data between bytes and uppercase hex, and between comma-separated numbers and int
 * arrays. It also provides checks for which form a string is in and helpers that read bytes out of
 * a hex string.
 */
package com.calvirio.sdk.wifi;

/**
 * 红外码的编解码工具：十六进制（大写）与字节、逗号分隔的数值串与整数数组
 */
public class CryptUtils {

    public static String bytesToHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xff turns a negative byte such as -1 into 255, which is printed as FF.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 十六进制串转字节，奇数长度时忽略最后一位
     */
    public static byte[] string2Byte(String hex) {
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A non-hex pair throws NumberFormatException, and for "0A1" len is 1, so the result
            // is the single byte 0x0A.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /** 逗号分隔的非负整数，如 "38,9000,4500,560" */
    public static boolean matcherEncodeNum(String in) {
        // The whole string must match, so "38,9000" passes while a trailing comma or a space
        // fails.
        return in.matches("\\d+(,\\d+)*");
    }

    /** 偶数长度的大写十六进制串 */
    public static boolean matcherDecodeNum(String out) {
        return out.length() % 2 == 0 && out.matches("[0-9A-F]+");
    }

    public static int[] String2Int(String in) {
        String[] parts = in.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // trim allows spaces around values, so "1, 2" gives {1, 2}, while an empty piece
            // throws NumberFormatException.
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    public static String int2Str(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** 两个十六进制字符组成的字节 */
    public static byte getBufferValue(String hexValue, char c1, char c2) {
        // Each character's value is its position in hexValue, so with "0123456789ABCDEF", 'A' and
        // '5' give 10*16+5=165, which is cast to the byte -91.
        return (byte) (hexValue.indexOf(c1) * 16 + hexValue.indexOf(c2));
    }

    /**
     * 压缩码中 0x00 之后的两个字节组成的大数：第 i+1 字节为高位，第 i+2 字节为低位
     */
    public static int getBigValue(String hexValue, String out, int i) {
        // Bytes are counted two characters each from the start of out, so for i=3 the high byte is
        // chars 8-9 and the low byte chars 10-11, and high 0x01 with low 0x2C gives 300.
        int high = getBufferValue(hexValue, out.charAt((i + 1) * 2), out.charAt((i + 1) * 2 + 1)) & 0xff;
        int low = getBufferValue(hexValue, out.charAt((i + 2) * 2), out.charAt((i + 2) * 2 + 1)) & 0xff;
        return high * 256 + low;
    }
}
