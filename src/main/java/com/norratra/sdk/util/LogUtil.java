/*
 * Wraps Android Log output behind one static enabled switch. While it is false, every method
 * returns without logging.
 */
package com.norratra.sdk.util;

import android.util.Log;

public class LogUtil {
    private static boolean enabled = false;
    public static String tag = "";
    private static int maxChunkLength = 3000;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void infoChunked(String tag, String msg) {
        if (enabled) {
            int length = msg.length();
            // Logs a long message in 3000-character pieces, appending the piece index to the tag,
            // with at most 100 pieces. A 7000-character message logs [0,3000) as tag0, [3000,6000)
            // as tag1 and [6000,7000) as tag2. Text beyond 300000 characters is dropped.
            for (int i = 0, nextLength = maxChunkLength, postLength = 0; i < 100; i++) {
                if (length <= nextLength) {
                    Log.i(tag + i, msg.substring(postLength, length));
                    break;
                }
                Log.i(tag + i, msg.substring(postLength, nextLength));
                postLength = nextLength;
                nextLength += maxChunkLength;
            }
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
