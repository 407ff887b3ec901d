package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A thing of the gateway named by id, name and gateway id.
 */
public class BaseModel implements Serializable {

    private int ID;
    private String name;
    private String devId;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
