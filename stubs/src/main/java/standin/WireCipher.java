/*
 * Stand-in support, written for this project: the ciphers that the app's code puts on the wire to its
 * hosts (the home gateway, the cloud), so that the stand-ins in this package can read and answer them.
 * Plain JDK; no Android classes.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One text cipher: AES with PKCS5 padding, carried as Base64 text. The keys are the ones the app's
 * code names (the SDK's AesUtils default key, unit.PathUtil's default key, CloudSoapApi's key, the air
 * conditioner controller screen's key, the Wi-Fi infrared SDK's code key); each
 * can be overridden by a system property, so a stand-in follows the app if those change.
 */
public final class WireCipher {

    /** The SDK's socket cipher (com.norratra.sdk.util.AesUtils.getDefault()): CBC, zero IV. */
    public static WireCipher sdk() {
        return new WireCipher(System.getProperty("standin.sdkKey", "YOUR_16_BYTE_KEY"), true);
    }

    /** The app's own socket and UDP cipher (unit.PathUtil.getInstance()): ECB. */
    public static WireCipher app() {
        return new WireCipher(System.getProperty("standin.appKey", "YOUR_16BYTE_KEY!"), false);
    }

    /** The cipher of the SOAP fields and replies (PathUtil.getInstance(key) in CloudSoapApi): ECB. */
    public static WireCipher cloud() {
        return new WireCipher(System.getProperty("standin.cloudKey", "CIPHER_KEY_HERE_"), false);
    }

    /** The cipher of the air conditioner controller's family-id call (PathUtil.getInstance(key)): ECB. */
    public static WireCipher zw() {
        return new WireCipher(System.getProperty("standin.zwKey", "YOUR_AES_KEY"), false);
    }

    /**
     * The cipher of a learned infrared code (com.calvirio.sdk.wifi.NativeCrypt.aesEncrypt, after the code's
     * "02"): CBC with that class's IV.
     */
    public static WireCipher ir() {
        return new WireCipher(System.getProperty("standin.irKey", "YOUR_AES_KEY_16B"), true,
                System.getProperty("standin.irIv", "YOUR_AES_IV_16B_").getBytes(StandardCharsets.UTF_8));
    }

    private final SecretKeySpec key;
    private final boolean cbc;
    private final byte[] iv;

    public WireCipher(String key, boolean cbc) {
        this(key, cbc, new byte[16]);
    }

    private WireCipher(String key, boolean cbc, byte[] iv) {
        // As PathUtil does: shorter keys are padded with zeros, longer ones cut to 16 bytes.
        this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
        this.cbc = cbc;
        this.iv = Arrays.copyOf(iv, 16);
    }

    private Cipher cipher(int mode) throws Exception {
        if (cbc) {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, key, new IvParameterSpec(iv));
            return c;
        }
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, key);
        return c;
    }

    public String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the text is not a message under this cipher. */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(text.trim());
            if (data.length == 0 || data.length % 16 != 0) {
                return null;
            }
            String text2 = new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
            // A wrong key now and then gives valid padding: such text is not a message.
            for (int i = 0; i < text2.length(); i++) {
                char c = text2.charAt(i);
                if (c == '\uFFFD' || (c < 0x20 && c != '\r' && c != '\n' && c != '\t')) {
                    return null;
                }
            }
            return text2;
        } catch (Exception e) {
            return null;
        }
    }
}
