/*
 * Counts calls in a private preferences file and reports true only for the first call ever made.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstRunChecker {

    public static boolean isFirstRun(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "TestSharedPreferences", Context.MODE_PRIVATE);
        int counter = sharedPref.getInt("counter", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("counter", ++counter);
        editor.commit();
        // The stored counter has already been incremented, so the first call sees 1; every later
        // call, even within the same run, returns false.
        return counter <= 1;
    }
}
