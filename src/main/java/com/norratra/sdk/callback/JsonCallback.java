package com.norratra.sdk.callback;

/**
 * 命令应答的回调，同 {@link Callbacks.JsonCallback}
 */
public interface JsonCallback extends Callbacks.JsonCallback {
}
