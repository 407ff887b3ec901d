package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A gateway found on the local network, as its search reply describes it (gid is -1 when it
 * belongs to no merged group).
 */
public class LocalHostBean implements Serializable {

    private String devId;
    private String name;
    private String ip;
    private String port;
    private int gid;
    private String groupName;
    private String groupDevId;
    private String homeId;
    private String version;

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public int getGid() {
        return gid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDevId() {
        return groupDevId;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getVersion() {
        return version;
    }
}
