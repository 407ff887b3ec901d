/*
 * A Serializable pair of an int type and a display name, with plain getters and setters.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * An object kind of the gateway records.
 */
public class HostRecObj implements Serializable {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
