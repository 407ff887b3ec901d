// A stand-in for the sipphone SDK's SipCoreUtils, written for this project: formats call times.
package com.sipphone.sdk;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SipCoreUtils {

    private SipCoreUtils() {
    }

    /** A time in milliseconds since the epoch, in the given SimpleDateFormat pattern. */
    public static String timestampToHumanDate(Context context, long timestamp, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timestamp));
    }
}
