/*
 * Fan speeds mapped to the keys s0 to s3, with AUTO as s0 and HIGH as s3.
 */
package com.calvirio.sdk.model.kyenum;

/**
 * 风速
 */
public enum Speed {
    AUTO("s0"), LOW("s1"), MIDDLE("s2"), HIGH("s3");

    private final String key;

    Speed(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
