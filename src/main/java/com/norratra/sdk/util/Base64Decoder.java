package com.norratra.sdk.util;

import android.util.Base64;

/**
 * Base64 解码；不是 Base64 的文本抛出 IllegalArgumentException
 */
public class Base64Decoder {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
