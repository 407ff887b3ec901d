/*
 * A Serializable reading with its user, device, record id, value, type, parameter name and read
 * flag. Time is held both as an int timestamp and as a date string, through plain getters and
 * setters.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A reading of a health device (blood pressure, weight, ...).
 */
public class HealthRecord implements Serializable {

    /**
     * Stored as an int, so it is limited to the int range.
     */
    private int timestamp;
    private String user;
    private int recordId;
    private String devId;
    /**
     * The read flag is an int rather than a boolean; the class gives no meaning to its values.
     */
    private int isRead;
    /**
     * date and timestamp are set independently; nothing keeps them in step.
     */
    private String date;
    private String value;
    private String type;
    private String paramName;

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }
}
