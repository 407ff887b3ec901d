/*
 * Single-method callback; each delivery arrives as one whole byte array.
 */
package com.calvirio.sdk.ir;

/**
 * 设备透传上来的数据
 */
public interface OnTrunkReceiveListener {
    void onTrunkReceive(byte[] data);
}
