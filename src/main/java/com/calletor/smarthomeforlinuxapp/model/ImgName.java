package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;

/**
 * The picture of a room.
 */
public class ImgName implements Serializable {

    private Object port;
    private Object id;
    private Object devId;
    private String name;
    private String imgName;

    public Object getPort() {
        return port;
    }

    public void setPort(Object port) {
        this.port = port;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getDevId() {
        return devId;
    }

    public void setDevId(Object devId) {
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
