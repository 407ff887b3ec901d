/*
 * Describes a gateway host: its name, IP and port, home and device ids, model and version text, an
 * online flag, a count in onLinePerson, a sort value and group fields. Through childHosts one
 * instance can hold further GateWayInfo objects, so gateways form a tree that both serialization
 * and toString walk recursively. Every accessor stores or returns the reference it is given, with
 * no defaults or checks, so unset strings and the child list stay null.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GateWayInfo implements Serializable{

    private String gatewayName;
    private String gatewayIp;
    private int gatewayPort;
    private String homeId;
    private String devId;
    private int remoteModel;
    /**
     * groupID, groupName, groupHomeId and groupDevId are set independently of homeId and devId;
     * nothing in this class keeps the two sets consistent.
     */
    private int groupID;
    private String groupName;
    private String groupHomeId;
    private String hostModel;
    private String hostVersion;
    private int sort;
    private boolean gatewayStatus;
    /**
     * Null until setChildHosts is called. The list must not contain this gateway or any of its
     * ancestors, because toString and serialization descend into every child.
     */
    private ArrayList<GateWayInfo> childHosts;
    private int onLinePerson;
    private String groupDevId;
    private int id;
    private boolean hasSocket;//是否包含socket控制通道


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupDevId() {
        return groupDevId;
    }

    public void setGroupDevId(String groudDevId) {
        this.groupDevId = groudDevId;
    }


    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from the result
     * changes this gateway's children directly; it may be null.
     */
    public ArrayList<GateWayInfo> getChildHosts() {
        return childHosts;
    }

    public void setChildHosts(ArrayList<GateWayInfo> childHosts) {
        this.childHosts = childHosts;
    }

    public String getHostVersion() {
        return hostVersion;
    }

    public void setHostVersion(String hostVersion) {
        this.hostVersion = hostVersion;
    }

    public String getHostModel() {
        return hostModel;
    }

    public void setHostModel(String hostModel) {
        this.hostModel = hostModel;
    }

    public int getOnLinePerson() {
        return onLinePerson;
    }

    public void setOnLinePerson(int onLinePerson) {
        this.onLinePerson = onLinePerson;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getGroupHomeId() {
        return groupHomeId;
    }

    public void setGroupHomeId(String groupHomeId) {
        this.groupHomeId = groupHomeId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getRemoteModel() {
        return remoteModel;
    }

    public void setRemoteModel(int remoteModel) {
        this.remoteModel = remoteModel;
    }

    public boolean isHasSocket() {
        return hasSocket;
    }

    public void setHasSocket(boolean hasSocket) {
        this.hasSocket = hasSocket;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isGatewayStatus() {
        return gatewayStatus;
    }

    public void setGatewayStatus(boolean gatewayStatus) {
        this.gatewayStatus = gatewayStatus;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }


    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }

    /**
     * childHosts is printed through ArrayList.toString, which calls this method on each child, so
     * the text nests one GateWayInfo{...} per descendant. gatewayStatus, sort, onLinePerson,
     * groupHomeId and hasSocket are left out of the text.
     */
    @Override
    public String toString() {
        return "GateWayInfo{" +
                "gatewayName='" + gatewayName + '\'' +
                ", gatewayIp='" + gatewayIp + '\'' +
                ", gatewayPort=" + gatewayPort +
                ", homeId='" + homeId + '\'' +
                ", devId='" + devId + '\'' +
                ", remoteModel=" + remoteModel +
                ", groupID=" + groupID +
                ", groupName='" + groupName + '\'' +
                ", hostModel='" + hostModel + '\'' +
                ", hostVersion='" + hostVersion + '\'' +
                ", childHosts=" + childHosts +
                ", groupDevId='" + groupDevId + '\'' +
                ", id=" + id +
                '}';
    }
}
