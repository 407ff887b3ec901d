/*
 * Writes messages to LogWriter prefixed with the current time as yyyy-MM-dd HH:mm:ss, through one
 * lazily created shared instance. setMuted(true) stops all writes until it is set back to false.
 */
package com.norratra.sdk.util;

import com.logwriter.core.LogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampLogger {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static TimestampLogger instance;
    private boolean muted;

    public static TimestampLogger getInstance() {
        if (instance == null) {
            instance = new TimestampLogger();
        }
        return instance;
    }

    public void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    public void log(String msg) {
        if (!muted) {
            String times = dateFormat.format(new Date());
            LogWriter.write(new StringBuilder(times).append("").append(msg).toString());
        }
    }
}
