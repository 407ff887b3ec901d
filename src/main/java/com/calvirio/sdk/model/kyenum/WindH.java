/*
 * Horizontal swing off or on, mapped to the keys l0 and l1.
 */
package com.calvirio.sdk.model.kyenum;

/**
 * 左右扫风
 */
public enum WindH {
    OFF("l0"), ON("l1");

    private final String key;

    WindH(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
