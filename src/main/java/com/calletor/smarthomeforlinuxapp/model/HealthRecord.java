package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A reading of a health device (blood pressure, weight, ...).
 */
public class HealthRecord implements Serializable {

    private Object timestamp;
    private String user;
    private Object recordId;
    private Object devId;
    private int isRead;
    private String date;
    private String value;
    private String type;
    private Object paramName;

    public Object getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Object getRecordId() {
        return recordId;
    }

    public void setRecordId(Object recordId) {
        this.recordId = recordId;
    }

    public Object getDevId() {
        return devId;
    }

    public void setDevId(Object devId) {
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

    public Object getParamName() {
        return paramName;
    }

    public void setParamName(Object paramName) {
        this.paramName = paramName;
    }
}
