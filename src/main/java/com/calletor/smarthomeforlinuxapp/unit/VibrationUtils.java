/*
 * Vibrates the device once for the given number of milliseconds through the system vibrator
 * service, which requires the VIBRATE permission.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibrationUtils {
    public static void vibrate2(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}
