// A replacement for the LogWriter library, written for this project: appends each line to a log
// file in the process's temporary folder (on Android, the app's cache) and to logcat.
package com.logwriter.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class LogWriter {

    private static final String TAG = "LogWriter";
    public static final String FILE_NAME = "logwriter.log";

    private LogWriter() {
    }

    public static synchronized void write(String line) {
        Log.i(TAG, line);
        File file = new File(System.getProperty("java.io.tmpdir", "."), FILE_NAME);
        try (Writer out = new FileWriter(file, true)) {
            out.write(line);
            out.write('\n');
        } catch (IOException e) {
            Log.w(TAG, "can't write " + file, e);
        }
    }
}
