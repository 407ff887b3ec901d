/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and exchanges ciphertext
 * as Base64. One shared instance is kept, tied to the static key field. getInstance and getDefault
 * rebuild it whenever the requested key differs, so callers that alternate keys replace each
 * other's instance. The key string's bytes form the secret key, and every instance builds its IV
 * the same way.
 */
package com.norratra.sdk.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private final SecretKeySpec secretKey;
    private final IvParameterSpec iv;
    private static String defaultKey = "YOUR_16_BYTE_KEY";
    private static String key = "";
    protected static char[] emptyChars = new char[0];
    private static AesUtils instance;
    public final String tag = "AESUtils";

    /**
     * Both constructors write the static key. The factory methods compare against it to decide
     * whether the shared instance can be reused.
     */
    private AesUtils() {
        key = defaultKey;
        secretKey = new SecretKeySpec(key.getBytes(), "AES");
        byte[] ivBytes = new byte[16];
        iv = new IvParameterSpec(ivBytes);
    }

    private AesUtils(String key) {
        AesUtils.key = key;
        secretKey = new SecretKeySpec(AesUtils.key.getBytes(), "AES");
        byte[] ivBytes = new byte[16];
        iv = new IvParameterSpec(ivBytes);
    }

    public static AesUtils getDefault() {
        if (instance == null || !key.equals(defaultKey)) {
            instance = new AesUtils();
        }
        return instance;
    }

    public static AesUtils getInstance(String key) {
        if (instance == null || !AesUtils.key.equals(key)) {
            instance = new AesUtils(key);
        }
        return instance;
    }


    /**
     * Line breaks are stripped so the Base64 text stays on one line.
     */
    public String encrypt(String s) {
        byte[] b = null;
        try {
            b = encryptBytes(s.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64Encoder.encode(b).replace("\r", "").replace("\n", "");
    }

    /**
     * Synchronized because the instance is shared. A null input gives null. Any failure, such as
     * bad Base64, a key of the wrong length or bad padding, logs the input and returns it
     * unchanged.
     */
    public synchronized String decrypt(String s) {
        String value;
        if (s == null) {
            value = null;
        } else {
            try {
                byte[] b = decryptBytes(Base64Decoder.decode(s));
                value = new String(b, "utf-8");
            } catch (Exception e) {
                Log.d(tag, s);
                value = s;
            }
        }
        return value;
    }

    private byte[] encryptBytes(byte[] s) throws Exception {
        byte b[] = null;
        // A new Cipher is created on each call, so no cipher state is shared between calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        b = cipher.doFinal(s);
        return b;
    }

    private byte[] decryptBytes(byte[] s) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byte b[] = cipher.doFinal(s);
        return b;
    }
}
