/*
 * Packs a list of numbers into a hex string and back, as a Crypt implementation. encode stores the
 * first number as one byte and the second as its thousands in one byte. Each later number takes
 * one byte, or a zero marker plus high and low bytes when it exceeds 255. decode reads the same
 * layout, and both methods return an error text instead of throwing when the input is empty or
 * fails the CryptUtils pattern.
 */
package com.calvirio.sdk.wifi;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

class OrdyCompressCrypt implements Crypt {
    private String hexValue = "0123456789ABCDEF";


    @Override
    public void init(Object key) {
    }

    @Override
    public String encode(String in) {
        /**
         * 普通压缩编码方法
         */
        if (in == null || in.length() == 0) {
            return "传入字符串为空";
        }
        if (!CryptUtils.matcherEncodeNum(in)) {
            return "传入格式字符串不匹配";
        }

        int[] temp = CryptUtils.String2Int(in);
        ByteBuffer buffer = ByteBuffer.allocate(2048);
        // len counts the bytes written and sizes the copy, since the 2048-byte buffer is longer
        // than the output.
        int len = 2;

        byte compress = (byte) temp[0];
        buffer.put(compress);
        // Only thousands survive: 38500 is stored as 38 and decodes as 38000.
        int h = temp[1] / 1000;
        buffer.put((byte) h);
        /* 从第三个数字开始循环排列*/
        for (int i = 2; i < temp.length; i++) {
            compress = (byte) temp[i];
            // Example: 9000 becomes 00 23 28, since 35 × 256 + 40 = 9000; values over 65535 lose
            // bits in the byte casts.
            if (temp[i] > 255) {
                buffer.put((byte) 0);
                int size1 = temp[i] / 256;
                int size2 = temp[i] % 256;
                buffer.put((byte) size1);
                buffer.put((byte) size2);
                len += 3;
            } else {
                buffer.put(compress);
                len++;
            }
        }
        byte[] bs = buffer.array();
        byte[] cs = new byte[len];
        System.arraycopy(bs, 0, cs, 0, cs.length);
        //转换成16进制编码
        return CryptUtils.bytesToHexString(cs);
    }

    @Override
    public String decode(String out) {
        /**
         * 普通压缩解码方法
         */
        if (out == null || out.length() == 0) {
            return "传入数据为空";
        }
        if (!CryptUtils.matcherDecodeNum(out)) {
            return "传入数据字符串不匹配";
        }
        int l = out.length() / 2;
        IntBuffer buffer = IntBuffer.allocate(4096);
        // hexValue holds only upper-case digits, so a lower-case character yields -1 here.
        int t1 = hexValue.indexOf(out.charAt(0)) * 16 + hexValue.indexOf(out.charAt(1));
        buffer.put(t1);
        int h = ((hexValue.indexOf(out.charAt(2))) * 16 + hexValue.indexOf(out.charAt(3))) * 1000;
        buffer.put(h);
        // len starts at 1 and gains one per value after the first two, so an array of len + 1
        // holds exactly all the values.
        int len = 1;
        for (int i = 2; i < l; i++) {
            char c1 = out.charAt(i * 2);
            char c2 = out.charAt(i * 2 + 1);
            byte ret = CryptUtils.getBufferValue(hexValue, c1, c2);
            if (ret == 0) {
                int big = CryptUtils.getBigValue(hexValue, out, i);
                // Skips the two bytes just consumed as the large value.
                i += 2;
                len++;
                buffer.put(big & 0X0000FFFF);
            } else {
                len++;
                buffer.put(ret & 0XFF);//当大于0xFF的时候unit会溢出
            }
        }
        int[] temp = buffer.array();
        int[] ints = new int[len + 1];
        System.arraycopy(temp, 0, ints, 0, ints.length);
        return CryptUtils.int2Str(ints);
    }

    @Override
    public void setFlag(String deviceDID) {
//用不上
    }
}
