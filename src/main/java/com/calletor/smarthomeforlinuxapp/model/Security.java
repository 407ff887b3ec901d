/*
 * Serializable model of one device record, with a devId, relation type, id and name, index,
 * category, port, status, order, node id, name, type, image, a tip value and read and failed
 * markers. The class has only private fields and accessors and no explicit constructor, so ints
 * start at 0 and Strings at null until set. Because it implements Serializable without declaring
 * serialVersionUID, Java computes that id from the class structure. Adding, removing or retyping a
 * field therefore changes the id and makes previously serialized instances unreadable.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

public class Security implements Serializable {
    private String devId;
    /**
     * Kept as a String, while the port beside it is an int.
     */
    private String electricZWaveType;
    /**
     * Relation data is split across three fields: type and ID as ints here, and relaName as a
     * String further down.
     */
    private int electricRelaType;
    private int electricRelaID;
    private int electricIndex;
    private int electricTemplateCategory;
    private int electricZWavePort;
    /**
     * Integer value with no range check; the setter stores whatever it is given.
     */
    private int tip;
    private String relaName;
    private int electricStatus;
    private int electricOrder;
    private int electricNodeId;
    /**
     * The id is a String in this class, whereas SolaVoiceBean stores an electric id as an int.
     */
    private String electricId;
    private String electricName;
    private String electricType;
    private String electricImg;
    /**
     * Stored as an int rather than a boolean, so callers compare it against numeric values; the
     * same holds for electricIsFailed.
     */
    private int isRead;
    private int electricIsFailed;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getElectricZWaveType() {
        return electricZWaveType;
    }

    public void setElectricZWaveType(String electricZWaveType) {
        this.electricZWaveType = electricZWaveType;
    }

    public int getElectricRelaType() {
        return electricRelaType;
    }

    public void setElectricRelaType(int electricRelaType) {
        this.electricRelaType = electricRelaType;
    }

    public int getElectricRelaID() {
        return electricRelaID;
    }

    public void setElectricRelaID(int electricRelaID) {
        this.electricRelaID = electricRelaID;
    }

    public int getElectricIndex() {
        return electricIndex;
    }

    public void setElectricIndex(int electricIndex) {
        this.electricIndex = electricIndex;
    }

    public int getElectricTemplateCategory() {
        return electricTemplateCategory;
    }

    public void setElectricTemplateCategory(int electricTemplateCategory) {
        this.electricTemplateCategory = electricTemplateCategory;
    }

    public int getElectricZWavePort() {
        return electricZWavePort;
    }

    public void setElectricZWavePort(int electricZWavePort) {
        this.electricZWavePort = electricZWavePort;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public String getRelaName() {
        return relaName;
    }

    public void setRelaName(String relaName) {
        this.relaName = relaName;
    }

    public int getElectricStatus() {
        return electricStatus;
    }

    public void setElectricStatus(int electricStatus) {
        this.electricStatus = electricStatus;
    }

    public int getElectricOrder() {
        return electricOrder;
    }

    public void setElectricOrder(int electricOrder) {
        this.electricOrder = electricOrder;
    }

    public int getElectricNodeId() {
        return electricNodeId;
    }

    public void setElectricNodeId(int electricNodeId) {
        this.electricNodeId = electricNodeId;
    }

    public String getElectricId() {
        return electricId;
    }

    public void setElectricId(String electricId) {
        this.electricId = electricId;
    }

    public String getElectricName() {
        return electricName;
    }

    public void setElectricName(String electricName) {
        this.electricName = electricName;
    }

    public String getElectricType() {
        return electricType;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public String getElectricImg() {
        return electricImg;
    }

    public void setElectricImg(String electricImg) {
        this.electricImg = electricImg;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getElectricIsFailed() {
        return electricIsFailed;
    }

    public void setElectricIsFailed(int electricIsFailed) {
        this.electricIsFailed = electricIsFailed;
    }

}
