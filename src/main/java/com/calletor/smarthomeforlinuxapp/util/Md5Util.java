/*
 * Returns the MD5 digest of a string as 32 upper-case hex characters, or an empty string for null
 * or empty input or when MD5 is unavailable.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String text) {
        //加密后的字符串
        String encodeStr = "";
        if (TextUtils.isEmpty(text)) {
            return encodeStr;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes());
            for (byte b : digest) {
                // Masking turns the signed byte into a value from 0 to 255: for example, -1
                // becomes 255 ("ff"), and 10 becomes "a", which is padded below to "0a" so that
                // every byte gives two characters.
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                if (hexString.length() < 2) {
                    //补0
                    hexString = "0" + hexString;
                }
                encodeStr += hexString;
            }
            encodeStr = encodeStr.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }
}
