/*
 * Holds one mutable name string behind a getter and setter; it reads as null until set.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity.air_condition_controller;

public class ControllerNameHolder {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;

    }
}
