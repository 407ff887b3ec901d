/*
 * Fifteen constants from T16 to T30, and each key is the degree number as a string, so T24 gives
 * 24.
 */
package com.calvirio.sdk.model.kyenum;

/**
 * 温度 16-30
 */
public enum Temp {
    T16("16"),
    T17("17"),
    T18("18"),
    T19("19"),
    T20("20"),
    T21("21"),
    T22("22"),
    T23("23"),
    T24("24"),
    T25("25"),
    T26("26"),
    T27("27"),
    T28("28"),
    T29("29"),
    T30("30");

    private final String key;

    Temp(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
