/*
 * Callbacks for one request: its start, each response, and failure with a code.
 */
package com.cydara.subscribers;

/**
 * 接口请求的订阅回调
 */
public interface SubscriberListener {
    void onStart();

    void onNext(Object response);

    void onError(String errorCode, Throwable e);
}
