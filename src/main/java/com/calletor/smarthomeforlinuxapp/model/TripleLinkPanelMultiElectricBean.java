/*
 * Holds one channel of a linked device as string fields. Only electricName and ZWavePort have
 * getters, and the rest are filled through setters alone. Every value, numeric or not, is kept as
 * a string, with no parsing or checking.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A channel of a device linked to a three-way panel.
 */
public class TripleLinkPanelMultiElectricBean implements Serializable {

    private String electricId;
    private String electricName;
    private String electricIcon;
    private String electricType;
    private String isFailed;
    private String nodeId;
    private String order;
    private String controlType;
    /**
     * ZWaveType and ZWavePort begin with capitals, unlike the other fields, and their accessors
     * keep that spelling: setZWaveType, getZWavePort and setZWavePort.
     */
    private String ZWaveType;
    /**
     * status has a setter only, so a value set here cannot be read back through this class.
     */
    private String status;
    private String authority;
    private String authorized;
    private String devId;
    /**
     * rid, like devId, is a plain string with a setter only.
     */
    private String rid;
    private String ZWavePort;

    public void setElectricId(String electricId) {
        this.electricId = electricId;
    }

    public String getElectricName() {
        return electricName;
    }

    public void setElectricName(String electricName) {
        this.electricName = electricName;
    }

    public void setElectricIcon(String electricIcon) {
        this.electricIcon = electricIcon;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public void setIsFailed(String isFailed) {
        this.isFailed = isFailed;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setZWaveType(String ZWaveType) {
        this.ZWaveType = ZWaveType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setAuthorized(String authorized) {
        this.authorized = authorized;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getZWavePort() {
        return ZWavePort;
    }

    public void setZWavePort(String ZWavePort) {
        this.ZWavePort = ZWavePort;
    }
}
