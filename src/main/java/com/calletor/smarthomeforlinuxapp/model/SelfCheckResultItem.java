package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A line of the gateway self-check result.
 */
public class SelfCheckResultItem implements Serializable {

    private int status;
    private Object nodeId;
    private Object devId;
    private Object icon;
    private Object eleName;
    private Object count;
    private Object time;
    private String roomName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getNodeId() {
        return nodeId;
    }

    public void setNodeId(Object nodeId) {
        this.nodeId = nodeId;
    }

    public Object getDevId() {
        return devId;
    }

    public void setDevId(Object devId) {
        this.devId = devId;
    }

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public Object getEleName() {
        return eleName;
    }

    public void setEleName(Object eleName) {
        this.eleName = eleName;
    }

    public Object getCount() {
        return count;
    }

    public void setCount(Object count) {
        this.count = count;
    }

    public Object getTime() {
        return time;
    }

    public void setTime(Object time) {
        this.time = time;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
