/*
 * Checks that AesUtils output can be read by a plain JDK AES/CBC/PKCS5Padding cipher and that
 * decrypt passes through input that is not cipher text.
 */
package com.norratra.sdk.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AesUtilsTest {

    @Test
    public void linesAreAes128CbcWithAZeroIvInStandardBase64() throws Exception {
        // The non-ASCII device name makes the round trip cover multi-byte UTF-8 characters, not
        // just ASCII.
        String line = "setSwitch?nid=3&bit=0&value=255&devId=客厅&funcid=7";
        String sent = AesUtils.getInstance("0123456789abcdef").encrypt(line);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The 16 ASCII bytes of the key make this AES-128; decrypting with an independent cipher
        // pins the mode, padding and IV rather than only AesUtils' own round trip.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        assertEquals(line, new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));
        assertEquals(line, AesUtils.getInstance("0123456789abcdef").decrypt(sent));
    }

    @Test
    public void textThatIsNoCipherTextComesBackAsItIs() {
        // Plain JSON is not valid Base64 cipher text, and decrypt returns it unchanged instead of
        // failing.
        assertEquals("{\"status\":1,\"msg\":\"ok\"}", AesUtils.getInstance("0123456789abcdef").decrypt("{\"status\":1,\"msg\":\"ok\"}"));
    }
}
