package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * An object kind of the gateway records.
 */
public class HostRecObj implements Serializable {

    private Object type;
    private Object name;

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }
}
