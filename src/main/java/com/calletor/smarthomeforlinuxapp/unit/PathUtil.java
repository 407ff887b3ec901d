package com.calletor.smarthomeforlinuxapp.unit;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paths of the app's files and the cipher of the messages exchanged with the gateway and the
 * cloud: AES (ECB, PKCS5 padding) under the instance's key, carried as Base64 text.
 */
public class PathUtil {

    /** The key of the default instance, the one AesUtils uses too. */
    private static final String DEFAULT_KEY = "YOUR_16BYTE_KEY!";
    /** The folders of the app's files on external storage. */
    private static final String[] DIRECTORIES = {"/boke/update/", "/boke/camera/", "/boke/roomico/"};

    private static PathUtil defaultInstance;

    private final SecretKeySpec keySpec;

    private PathUtil(String key) {
        // Keys shorter than 16 bytes are padded with zeros; longer ones are cut to 16.
        keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    public static synchronized PathUtil getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new PathUtil(DEFAULT_KEY);
        }
        return defaultInstance;
    }

    public static PathUtil getInstance(String key) {
        return new PathUtil(key);
    }

    /** Encrypts the text; returns null when it cannot. */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Decrypts the text; surrounding white space (the line end of a message) is ignored.
     * Returns an empty string when the text is not a message under this key. */
    public String decrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String encode(String text) {
        return encrypt(text);
    }

    /** As decrypt, but null (a cache miss) stays null. */
    public String decode(String text) {
        return text == null ? null : decrypt(text);
    }

    /** The text put into a QR code. */
    public String convert(String text) {
        return encrypt(text);
    }

    /** The gateway id as one segment of a file name or a server path. */
    public static String toPathSegment(String devId) {
        if (devId == null) {
            return "";
        }
        try {
            return URLEncoder.encode(devId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return devId;
        }
    }

    public static String formatDevId(String devId) {
        return toPathSegment(devId);
    }

    public static String encodeDevid(String devId) {
        return toPathSegment(devId);
    }

    /** The MD5 of the file's bytes in lower-case hex, or null when it cannot be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String getFileMd5(String path) {
        return path == null ? null : getFileMd5(new File(path));
    }

    /** Creates the app's folders on external storage. */
    public static void initDirectories() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String dir : DIRECTORIES) {
            File file = new File(root + dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
