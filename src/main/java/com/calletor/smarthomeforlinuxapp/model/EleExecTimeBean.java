/*
 * A Serializable pair of start and end times, both kept as strings with plain getters and setters.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A time span in which a device may run.
 */
public class EleExecTimeBean implements Serializable {

    /**
     * Nothing here checks the format of either time or that the end comes after the start.
     */
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
