package com.calletor.smarthomeforlinuxapp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tile of the desktop: a scene, a room, a camera, a device, or a heading. Obj holds the
 * thing it shows (a Scene, Room, Camera, Electric, or a list of items).
 */
public class DesktopItem implements Serializable {

    private int id;
    private String name;
    private String icon;
    private String deskType;
    private String deviceType;
    private int node;
    private int order;
    private Object obj;
    private ArrayList<Electric> slltcEleist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDeskType() {
        return deskType;
    }

    public void setDeskType(String deskType) {
        this.deskType = deskType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNode(int node) {
        this.node = node;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public ArrayList<Electric> getSlltcEleist() {
        return slltcEleist;
    }

    public void setSlltcEleist(ArrayList<Electric> slltcEleist) {
        this.slltcEleist = slltcEleist;
    }
}
