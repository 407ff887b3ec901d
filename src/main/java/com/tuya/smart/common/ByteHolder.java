/*
 * Keeps one byte array from setData; getPayload returns it for index 1 and null for every other
 * index.
 */
package com.tuya.smart.common;

/**
 * 存储 Class<br/>
 * 内部存储1个byte数组，仅在索引为1时返回<br/>
 */
public class ByteHolder extends BasePayload {

    private byte[] payload1;

    public void setData(byte[] payload1) {
        this.payload1 = payload1;
    }

    @Override
    byte[] getPayload(int payloadIndex) {
        if (payloadIndex == 1) {
            return payload1 != null ? payload1 : null;
        }
        return null;
    }
}
