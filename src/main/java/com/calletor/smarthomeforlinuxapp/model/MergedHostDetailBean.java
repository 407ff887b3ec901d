package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A gateway of a merged group; p is 1 when it is online.
 */
public class MergedHostDetailBean implements Serializable {

    private String devId;
    private String name;
    private String ip;
    private String version;
    private int p;

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getVersion() {
        return version;
    }

    public int getP() {
        return p;
    }
}
