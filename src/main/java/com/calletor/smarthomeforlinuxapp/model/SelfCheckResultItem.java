/*
 * Holds one self-check result line with status, node id, device id, icon, name, count, time and
 * room. Every field but roomName has a getter and a setter, and roomName is only written.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A line of the gateway self-check result.
 */
public class SelfCheckResultItem implements Serializable {

    private int status;
    /**
     * nodeId is an int, so a value copied into SelfCheckDetailBean's long nodeId widens without
     * loss.
     */
    private int nodeId;
    private String devId;
    private String icon;
    private String eleName;
    private int count;
    /**
     * time is a long with no unit stated here; putting it into SelfCheckDetailBean's int time
     * would need a cast that drops the high bits of large values.
     */
    private long time;
    private String roomName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getEleName() {
        return eleName;
    }

    public void setEleName(String eleName) {
        this.eleName = eleName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
