/*
 * Vertical swing off or on, mapped to the keys u0 and u1.
 */
package com.calvirio.sdk.model.kyenum;

/**
 * 上下扫风
 */
public enum WindV {
    OFF("u0"), ON("u1");

    private final String key;

    WindV(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
