// A stand-in for Espressif's EspTouch ByteUtil, written for this project: text as UTF-8 bytes.
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public final class ByteUtil {

    private ByteUtil() {
    }

    public static byte[] getBytesByString(String string) {
        return string == null ? new byte[0] : string.getBytes(StandardCharsets.UTF_8);
    }
}
