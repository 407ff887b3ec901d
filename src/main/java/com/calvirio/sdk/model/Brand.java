/*
 * Holds one brand entry from the code library as a numeric id and a display name, both read-only.
 */
package com.calvirio.sdk.model;

import java.io.Serializable;

/**
 * 品牌
 */
public class Brand implements Serializable {
    private int bid;
    private String name;

    public int getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }
}
