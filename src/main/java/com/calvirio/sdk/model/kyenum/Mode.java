/*
 * Air conditioner modes, each paired with a one-letter key returned by getKey, for example COOL
 * gives r.
 */
package com.calvirio.sdk.model.kyenum;

/**
 * 空调模式
 */
public enum Mode {
    COOL("r"), HOT("h"), AUTO("a"), WIND("w"), DEHUMIDIFIER("d");

    private final String key;

    Mode(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
