package com.norratra.sdk.callback;

/**
 * 结果回调
 */
public interface StringCallback {
    /**
     * 结果
     *
     * @param jsonResp 返回值
     */
    void onResult(String jsonResp);
}
