/*
 * Receives a JSONArray result through its single onResult method.
 */
package com.norratra.sdk.listener;

import org.json.JSONArray;

/**
 * 返回 JSON 数组的回调（局域网网关搜索结果）
 */
public interface ArrayCallback {
    void onResult(JSONArray result);
}
