package com.norratra.sdk.callback;

/**
 * 网关命令应答的回调（{@link com.norratra.sdk.http.HttpClient}）
 */
public interface HttpCallback {
    /**
     * @param response 网关应答的 JSON 文本
     */
    void onResponse(String response);
}
