/*
 * Static helpers that provide a general emptiness check and hex conversions that delegate to
 * CryptUtils.
 */
package com.calvirio.sdk.utils;

import com.calvirio.sdk.wifi.CryptUtils;

import java.util.Collection;
import java.util.Map;

/**
 * 通用工具
 */
public class Utility {
    /**
     * null、空字符串、空集合、空 Map、空数组为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof byte[]) {
            return ((byte[]) obj).length == 0;
        }
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        }
        // Any other object counts as non-empty, even an empty int[], because among arrays only
        // byte[] and object arrays are checked.
        return false;
    }

    public static String bytesToHexString(byte[] data) {
        return CryptUtils.bytesToHexString(data);
    }

    /**
     * Delegates to CryptUtils, so an odd-length input drops its last digit and a null input
     * throws.
     */
    public static byte[] string2Byte(String hex) {
        return CryptUtils.string2Byte(hex);
    }
}
