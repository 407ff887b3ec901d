package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A scene of an indoor unit and whether it is synchronised with the gateway ("1") or not ("0").
 */
public class IndoorUnitScene implements Serializable {

    private int ID;
    private String devId;
    private String name;
    private int syncState;

    public int getID() {
        return ID;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public int getSyncState() {
        return syncState;
    }
}
