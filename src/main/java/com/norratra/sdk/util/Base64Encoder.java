/*
 * Uses android.util.Base64 with DEFAULT flags, so output is padded and has line breaks.
 */
package com.norratra.sdk.util;

import android.util.Base64;

/**
 * Base64 编码（MIME 风格，每 76 个字符换行，调用方自行去掉换行）
 */
public class Base64Encoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
