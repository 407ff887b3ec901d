/*
 * Power state, with getKey returning off or on.
 */
package com.calvirio.sdk.model.kyenum;

/**
 * 开关
 */
public enum Power {
    OFF("off"), ON("on");

    private final String key;

    Power(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
