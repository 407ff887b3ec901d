package com.norratra.sdk.callback;

/**
 * 网关推送消息的回调，同 {@link Callbacks.TextCallback}
 */
public interface TextCallback extends Callbacks.TextCallback {
}
