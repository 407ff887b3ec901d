package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A time span in which a device may run.
 */
public class EleExecTimeBean implements Serializable {

    private Object startTime;
    private Object endTime;

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }
}
