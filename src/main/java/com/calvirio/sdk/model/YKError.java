/*
 * Immutable wrapper for a failure message, and toString prints it in the form YKError [error=...]
 * for logs.
 */
package com.calvirio.sdk.model;

/**
 * 请求或匹配失败的原因
 */
public class YKError {
    private String error;

    public YKError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "YKError [error=" + error + "]";
    }
}
