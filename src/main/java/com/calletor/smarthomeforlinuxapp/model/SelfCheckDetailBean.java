/*
 * Holds one faulty device reported by the self-check: status, count, name, icon, node id, room,
 * time and devId. Only status, name, icon, node id and room can be read back; count, time and
 * devId have setters alone.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A device found faulty by the gateway self-check.
 */
public class SelfCheckDetailBean implements Serializable {

    private int status;
    private int count;
    private String eleName;
    private String icon;
    /**
     * nodeId is a long here, while SelfCheckResultItem keeps nodeId as an int, so copying from
     * that class into this one needs no cast but the reverse does.
     */
    private long nodeId;
    private String roomName;
    /**
     * time is an int here, unlike the long used for the field of the same name in
     * SelfCheckResultItem.
     */
    private int time;
    private String devId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getEleName() {
        return eleName;
    }

    public void setEleName(String eleName) {
        this.eleName = eleName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
