package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A name in a list sorted by initial.
 */
public class NameString implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
