/*
 * Groups four result callback interfaces. One takes a numeric code, a message and JSON, one takes
 * plain text, one takes a boolean status and one takes a JSON string.
 */
package com.norratra.sdk.callback;

/**
 * 结果回调
 */
public class Callbacks {
    /**
     * 包含 code
     */
    public interface CodeCallback {
        void onResult(int code, String message, String json);
    }

    /**
     * 仅回调结果
     */
    public interface TextCallback {
        void onResult(String text);
    }

    /**
     * 结果对错
     */
    public interface BooleanCallback {
        /**
         *
         * 返回值对错
         */
        void onStatus(boolean statu);
    }

    public interface JsonCallback {
        void onResult(String json);
    }

}
