package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;

import com.calletor.smarthomeforlinuxapp.R;

/**
 * Texts built from names: the name of a device that stopped answering, and the questions a
 * user can tick in the feedback form.
 */
public class NameTranslator {

    /** The questions of the feedback form, in the order they are listed. */
    public static final int[] questionResIds = {
            R.string.common_question_connect,
            R.string.common_question_control,
            R.string.common_question_crash,
            R.string.common_question_other
    };

    /** The name of a device whose node failed, marked as offline. */
    public static String formatFailedName(String name, Context context) {
        return context.getString(R.string.common_failed_name, name == null ? "" : name);
    }

    public static String translate(String name, Context context) {
        return formatFailedName(name, context);
    }
}
