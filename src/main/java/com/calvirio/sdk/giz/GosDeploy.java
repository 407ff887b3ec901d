/*
 * Loads the cloud platform settings once, in the constructor, from the assets file; the getters
 * then return the fields without reading the file again. A missing file or malformed JSON is only
 * logged and leaves the secret and both lists empty, so callers see the same shape either way.
 */
package com.calvirio.sdk.giz;

import android.content.Context;

import com.calvirio.sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 云平台配置：从 assets/UIConfig.json 读取
 * {"app_secret":"...","product_key":["..."],"product_secret":["..."]}，
 * product_key 与 product_secret 按位置一一对应；没有配置时列表为空。
 */
public class GosDeploy {
    private static final String TAG = "GosDeploy";
    private static final String FILE = "UIConfig.json";

    private String appSecret = "";
    private final List<String> productKeys = new ArrayList<String>();
    private final List<String> productSecrets = new ArrayList<String>();

    public GosDeploy(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            // Sizes the buffer by available() and reads once. The Math.max below turns a -1
            // end-of-stream count into zero, which gives an empty string that JSONObject rejects,
            // landing in the catch.
            byte[] buf = new byte[in.available()];
            int n = in.read(buf);
            JSONObject config = new JSONObject(new String(buf, 0, Math.max(n, 0), "UTF-8"));
            appSecret = config.optString("app_secret", "");
            readList(config.optJSONArray("product_key"), productKeys);
            readList(config.optJSONArray("product_secret"), productSecrets);
        } catch (Exception e) {
            Logger.d(TAG, "no config: " + e);
        }
    }

    private static void readList(JSONArray array, List<String> out) {
        if (array != null) {
            // Entries keep the file's order, which is what pairs productKeys[i] with
            // productSecrets[i].
            for (int i = 0; i < array.length(); i++) {
                out.add(array.optString(i));
            }
        }
    }

    /**
     * Returns the list field itself, so a change a caller makes is seen by every later caller.
     */
    public List<String> getProductKeyList() {
        return productKeys;
    }

    public List<String> getPrductSecret() {
        return productSecrets;
    }

    public String getGIZAppSecret() {
        return appSecret;
    }
}
