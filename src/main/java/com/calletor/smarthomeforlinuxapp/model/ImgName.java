/*
 * A Serializable record holding a port, an id, devId, a name and the image file name, with plain
 * getters and setters.
 */
package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * The picture of a room.
 */
public class ImgName implements Serializable {

    /**
     * port is kept as an int next to devId; the class does not check its range.
     */
    private int port;
    private int id;
    private String devId;
    private String name;
    private String imgName;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }
}
