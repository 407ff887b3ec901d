/*
 * A package-private interface for a code codec, where init takes a key and setFlag takes a device
 * id.
 */
package com.calvirio.sdk.wifi;

/**
 * 红外码的编解码方式
 */
interface Crypt {
    void init(Object key);

    String encode(String in);

    String decode(String out);

    void setFlag(String deviceDID);
}
