/*
 * Holds one log line as two strings, its time and its text, each with a plain getter and setter.
 */
package com.calletor.smarthomeforlinuxapp.model.air_condition_controller;

import java.io.Serializable;

/**
 * A line of the air conditioner controller log.
 */
public class AirConditionControllerLogBean implements Serializable {

    /**
     * The time is text, not a parsed date, so comparing two entries compares strings.
     */
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
