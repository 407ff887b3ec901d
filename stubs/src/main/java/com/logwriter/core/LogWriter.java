package com.logwriter.core;

import android.util.Log;

/**
 * Stand-in for the log-writer library that no registry serves: writes each line to the Android log.
 */
public class LogWriter {
    private static final String TAG = "LogWriter";

    public static void write(String line) {
        Log.i(TAG, line);
    }
}
