/*
 * Returns a new, default-configured Gson on every call; nothing is cached.
 */
package com.calletor.smarthomeforlinuxapp.util.json;

import com.google.gson.Gson;

public class GsonProvider {

    public static Gson getGson() {
        return new Gson();
    }
}
