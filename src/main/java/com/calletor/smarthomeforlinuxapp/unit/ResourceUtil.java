package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;

/**
 * Finds a resource of the app by its name.
 */
public class ResourceUtil {

    /** The id of the drawable with the given name, or 0 when there is none. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
