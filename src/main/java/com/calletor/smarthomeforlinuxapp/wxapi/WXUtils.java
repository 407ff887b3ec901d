package com.calletor.smarthomeforlinuxapp.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtils {
    /**
     * Encodes the bitmap as PNG bytes, optionally recycling the bitmap afterwards.
     */
    public static byte[] toPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens only after compress has read the pixels. The caller must not use
            // the bitmap afterwards.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the given prefix followed by the current time in milliseconds,
     * or only the time when the prefix is null.
     */
    public static String appendTimestamp(String type) {
        // Example: "img" gives "img1234567890123", and null gives "1234567890123".
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }
}
