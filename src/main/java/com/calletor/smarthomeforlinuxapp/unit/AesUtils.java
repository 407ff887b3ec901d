/*
 * Encrypts and decrypts strings with AES in CBC mode under a fixed key and a fixed IV, and
 * exchanges ciphertext as hex text. encrypt encodes the text as GB2312 bytes, passes them to
 * encryptBytes and hex-encodes the result through HexUtils. decrypt takes the opposite path:
 * HexUtils.hexToBytes, then decryptBytes, then GB2312 decoding. Both public methods return a null
 * or empty input unchanged, and they report failures through the return value instead of throwing.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.text.TextUtils;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /**
     * 加密
     *
     * @param src 数据源
     */
    public static String encrypt(String src) {
        // Starting from src means a null or empty input comes back as is, and the cipher is never
        // touched.
        String returnDate = src;
        if (!TextUtils.isEmpty(src)) {
            //加密并转换16进制
            try {
                returnDate = HexUtils.bytesToHex(encryptBytes("YOUR_16BYTE_KEY!", src.getBytes("GB2312")));
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure (charset, key or cipher setup) encrypt yields null, whereas
                // decrypt yields an empty string.
                returnDate = null;
            }
        }
        return returnDate;
    }

    /**
     * 加密
     *
     * @param seed    key
     * @param cleartext 明文
     */
    private static byte[] encryptBytes(String seed, byte[] cleartext) throws Exception {
        // The IV must be exactly 16 bytes, the AES block size. decryptBytes builds the same IV,
        // and both sides must match for decryption to recover the text.
        IvParameterSpec zeroIv = new IvParameterSpec("1111111111111111".getBytes("GB2312"));
        // AES accepts only 16, 24 or 32 byte keys, so the seed's GB2312 encoding must have one of
        // those lengths or cipher.init throws.
        SecretKeySpec key = new SecretKeySpec(seed.getBytes("GB2312"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        return cipher.doFinal(cleartext);
    }

    /**
     * 解密
     *
     * @param src 源数据
     * @return string
     */
    public static String decrypt(String src) {
        String returnDate = src;
        if (!TextUtils.isEmpty(src)) {
            try {
                //将源数据转换
                byte[] encryptedData = HexUtils.hexToBytes(src);
                //解密
                returnDate = new String(decryptBytes("YOUR_16BYTE_KEY!", encryptedData), "GB2312");
            } catch (Exception e) {
                e.printStackTrace();
                // A bad hex string or a cipher setup failure yields an empty string rather than
                // null.
                returnDate = "";
            }
        }
        return returnDate;
    }

    /**
     * 解密
     *
     * @param src 密钥
     * @param encryptedData  源数据
     * @return 解密后的数据
     * @throws Exception 异常
     */
    private static byte[] decryptBytes(String src, byte[] encryptedData) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec("1111111111111111".getBytes("GB2312"));
        byte[] seedBytes = src.getBytes("GB2312");
        SecretKeySpec key = new SecretKeySpec(seedBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        // If doFinal rejects the data, this empty array is returned after logging, and decrypt
        // turns it into an empty string. For example, 20 bytes of input is not a multiple of 16
        // and fails this way.
        byte[] decryptedData = new byte[0];
        try {
            decryptedData = cipher.doFinal(encryptedData);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return decryptedData;
    }

}
