/*
 * A Serializable row of control counts: an event, a start and end, a ratio, a run count, and the
 * object's name, type, room and device type. The class has getters only, so nothing in it sets
 * these fields.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A line of the gateway control statistics: how often an object was run in a time range.
 */
public class HostCtrlCountBean implements Serializable {

    private String event;
    private String start;
    private String end;
    /**
     * ratio is an int while execTimes, the run count, is kept as a string.
     */
    private int ratio;
    private String execTimes;
    private String objectName;
    private int objectType;
    private String roomName;
    private String electricType;

    public String getEvent() {
        return event;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getRatio() {
        return ratio;
    }

    public String getExecTimes() {
        return execTimes;
    }

    public String getObjectName() {
        return objectName;
    }

    public int getObjectType() {
        return objectType;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getElectricType() {
        return electricType;
    }
}
