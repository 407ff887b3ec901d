package com.calvirio.sdk.api;

/**
 * SDK 初始化结果，code 为 1 表示成功
 */
public interface InitYkanListener {
    void onInitFinish(int code, String msg);
}
