/*
 * Holds a room's identity and display data. devId, name and ID can be read back, while imgSource,
 * order and eleCount have setters but no getters here.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * A room, as the room lists show it.
 */
public class RoomItem implements Serializable {

    private String devId;
    private String name;
    private int ID;
    private String imgSource;
    /**
     * order and eleCount are plain ints that stay 0 until set.
     */
    private int order;
    private int eleCount;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setImgSource(String imgSource) {
        this.imgSource = imgSource;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setEleCount(int eleCount) {
        this.eleCount = eleCount;
    }
}
