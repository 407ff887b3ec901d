/*
 * Converts an encrypted infrared code string into a byte frame, and wraps AES-CBC encryption and
 * decryption. getCmdBytes picks getZipOne for strings starting with "01" and getZipTwo otherwise.
 * Both Base64-decode everything after the first two characters, decrypt it with aesDecrypt, drop
 * two leading characters of the cleartext, and parse hex characters 2-4 into the frame's first
 * byte. getCmdBytes then places the result in a 900-byte buffer after a three-byte prefix.
 */
package com.calvirio.sdk.wifi;

import android.util.Base64;

import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.utils.Utility;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class NativeCrypt {
    /**
     * Key and IV text used by aesDecrypt and aesEncrypt; getBytes uses the platform default
     * charset.
     */
    String key = "YOUR_AES_KEY_16B";
    String iv = "YOUR_AES_IV_16B_";


    byte[] getZipOne(String irCodeStr, boolean available) {
        Logger.q("getZipOne", "rcd:" + irCodeStr);
        // The first two characters are not encrypted and are put back in front of the decrypted
        // text.
        String head = irCodeStr.substring(0, 2);
        String base64str = irCodeStr.substring(2);
        String one = aesDecrypt(Base64.decode(base64str, Base64.DEFAULT));
        one = one.substring(2);
        String remoteName = head + one;
        Logger.q("getZipOne", "oneValue:" + remoteName);
        // The suffix is added before the "ffff" replacement, and c1 is read after it, so a
        // replacement can change which characters form c1.
        remoteName = remoteName + (available ? "N" : "K");
        remoteName = remoteName.replaceAll("ffff", "Y");
        // Two hex characters become the frame's first byte, e.g. "1A" gives 26; a non-hex pair
        // throws NumberFormatException.
        int c1 = Integer.parseInt(remoteName.substring(2, 4), 16);
        remoteName = remoteName.substring(4);
        byte[] oneByte = remoteName.getBytes();
        byte[] data = new byte[oneByte.length + 2];
        data[0] = (byte) c1;
        data[1] = (byte) 0x01;

        // Each character byte is XORed with its position, keeping the low eight bits: '3' (0x33)
        // at index 1 becomes 0x32, and index 0 is unchanged.
        for (int i = 0; i < oneByte.length; i++) {
            oneByte[i] = (byte) (oneByte[i] ^ (i));
        }

        System.arraycopy(oneByte, 0, data, 2, oneByte.length);
        Logger.q("getZipOne", "data:" + new String(data));
        return data;
    }


    /**
     * 返回两个值
     * 1.遥控器名称数值
     * 2.无用的单字节(0)
     *
     * @param irCodeStr
     * @param hasController 添加后面是否包含2个0x0
     * @param deviceType    设备类型
     * @return 返回新的字节
     */
    byte[] getZipTwo(String irCodeStr, boolean hasController, int deviceType) {
        String header = "01";
        // The input's own first two characters are skipped, and "01" is placed before the
        // decrypted text instead.
        String base64str = irCodeStr.substring(2);
        String data = aesDecrypt(Base64.decode(base64str, Base64.DEFAULT));
        data = data.substring(2);
        data = header + data;
        int c1 = Integer.parseInt(data.subSequence(2, 4).toString(), 16);//获取遥控器码

        byte[] input = Utility.string2Byte(data.substring(4));//数值
        // Adds two header bytes, plus two trailing zero bytes when hasController is true: 10 data
        // bytes give 14, with the data at indices 2 to 11.
        int length = hasController ? input.length + 4 : input.length + 2;
        byte[] output = new byte[length];
        System.arraycopy(input, 0, output, 2, input.length);
        output[0] = (byte) c1;
        output[1] = (byte) 0x02;

        if (hasController) {
            output[output.length - 2] = (byte) 0x0;
            output[output.length - 1] = (byte) 0x0;
        }
        return output;
    }

    /**
     * AES128加密方式
     *
     * @param value
     * @return
     */
    String aesEncrypt2(String value) {
        try {
            // Uses its own key and IV pair, not the fields used by aesEncrypt and aesDecrypt.
            byte[] raw = "YOUR_AES_KEY2_16".getBytes();

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("YOUR_AES_IV2_16B".getBytes());//    密钥偏移量向量
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            // Base64.DEFAULT inserts line breaks, which the pattern strips; a null return signals
            // failure.
            return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8").replaceAll("[\\s*\t\n\r]", "");//加密
        } catch (Exception e) {
            Logger.d("NativeCrypt", "postMethod: e is " + e);
            return null;
        }
    }

    byte[] getCmdBytes(String in) {
        // Any prefix other than "01" is handled as the second format.
        int flag = (in.startsWith("01")) ? 1 : 2;

        byte[] value = null;
        if (flag == 1) {
            value = getZipOne(in, true);
        } else {
            value = getZipTwo(in, true, 0);
        }
        // Two zero bytes precede the payload, and the whole is copied to offset 3 of the 900-byte
        // buffer, leaving the rest zero. A 24-byte payload fills indices 3 to 28, and a payload
        // over 895 bytes makes arraycopy throw.
        byte[] bytes = new byte[value.length + 2];
        System.arraycopy(value, 0, bytes, 2, value.length);
        bytes[0] = 0x0;
        bytes[1] = 0x0;
        byte[] intro = new byte[900];
        intro[0] = (byte) 0x59;
        intro[1] = (byte) 0x4b;
        intro[2] = (byte) 0x11;
        System.arraycopy(bytes, 0, intro, 3, bytes.length);

        return intro;
    }


    /**
     * AES128解密
     *
     * @param encrypted 加密的字节数组
     * @return
     */
    String aesDecrypt(byte[] encrypted) {
        // Stays empty when both attempts fail, and callers' substring(2) then throws
        // StringIndexOutOfBoundsException.
        String cleartext = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),// key是加密密码
                    new IvParameterSpec(iv.getBytes()));// iv是加密向量
            byte[] decrypted = cipher.doFinal(encrypted);// 执行解密
            cleartext = new String(decrypted, "UTF-8");// 字节数组转换为字符串
            cleartext = cleartext.trim();

        } catch (Exception e) {
            Logger.d("NativeCrypt", "postMethod: e is " + e);
            // 带填充解密失败时改用无填充模式
            try {
                // NoPadding needs whole 16-byte blocks and leaves any padding bytes in the text;
                // trim removes them because PKCS5 padding values are 1 to 16, below U+0020.
                Cipher cipher2 = Cipher.getInstance("AES/CBC/NoPadding");
                cipher2.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),// key是加密密码
                        new IvParameterSpec(iv.getBytes()));// iv是加密向量

                byte[] decrypted = cipher2.doFinal(encrypted);// 执行解密
                cleartext = new String(decrypted, "UTF-8");// 字节数组转换为字符串
                cleartext = cleartext.trim();
            } catch (Exception e2) {
                Logger.d("NativeCrypt", "postMethod: e2 is " + e2);
            }
        }
        return cleartext;
    }

    public String aesEncrypt(String value) {
        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(this.iv.getBytes());//    密钥偏移量向量
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8").replaceAll("[\\s*\t\n\r]", "");//加密
        } catch (Exception e) {
            Logger.d("NativeCrypt", "postMethod: e is " + e);
            return null;
        }

    }

}
